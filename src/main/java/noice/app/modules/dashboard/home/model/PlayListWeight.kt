/*
 * Pairs a content id with an integer weight as one immutable value.
 */
package noice.app.modules.dashboard.home.model

data class PlayListWeight(val contentId: String, val weight: Int)
