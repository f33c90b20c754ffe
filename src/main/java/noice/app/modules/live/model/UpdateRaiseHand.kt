/*
 * Carries an optional raise-hand status, which is null unless one is given.
 */
package noice.app.modules.live.model

data class UpdateRaiseHand(
    val status: String? = null
)
