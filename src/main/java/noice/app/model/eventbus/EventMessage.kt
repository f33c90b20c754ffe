/*
 * Event holder pairing an Int code with an optional payload, source text and optional second
 * payload.
 */
package noice.app.model.eventbus

class EventMessage(
    val data: Any?,
    val eventCode: Int,
    val source: String = "",
    val secondData: Any? = null
)
