/*
 * Wraps one nullable challenge string, so callers must handle null.
 */
package noice.app.model.user

data class ChallengeResponse(val challenge: String?)
