/*
 * Plain value holder for two nullable strings, and it is not Parcelable.
 */
package noice.app.model

data class ServerApiConfig(val serverPublicKey: String?, val iv: String?)
