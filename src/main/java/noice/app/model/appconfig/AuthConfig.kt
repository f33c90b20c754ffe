/*
 * Holds nullable auth settings: a JWT expiry number and a guest-entry flag.
 */
package noice.app.model.appconfig

data class AuthConfig(
  val jwt_expiry_time  : Int?,
  val enter_as_guest : Boolean?
)
