/*
 * Carries a single nullable integrityFlag string, which readers must null-check.
 */
package noice.app.model.user

data class IntegrityResponse(
    val integrityFlag : String?
)
