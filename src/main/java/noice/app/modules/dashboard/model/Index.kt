/*
 * Wraps a single span value, which defaults to 1 when omitted.
 */
package noice.app.modules.dashboard.model

data class Index(
    val span: Int? = 1
)
