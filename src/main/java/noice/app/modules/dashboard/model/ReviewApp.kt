/*
 * Holds two nullable flags; reviewed is a var, so it can change after construction.
 */
package noice.app.modules.dashboard.model

data class ReviewApp(
    val reviewApp: Boolean?,
    var reviewed: Boolean?
)
