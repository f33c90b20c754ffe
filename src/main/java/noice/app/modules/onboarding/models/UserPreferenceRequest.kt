/*
 * Pairs an optional entity type with an optional list of entity ids, both null by default.
 */
package noice.app.modules.onboarding.models

data class UserPreferenceRequest(
    val entityType: String ? = null,
    val entityIds : List<String>? = null)
