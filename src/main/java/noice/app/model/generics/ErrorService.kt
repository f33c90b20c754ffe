/*
 * Holds an HTTP status code and raw body text, and decodes that body as JSON into HttpBody with
 * Gson when httpBodyParsed is read.
 */
package noice.app.model.generics

import com.google.gson.Gson

data class ErrorService(
    val http_status_code: Int?,
    val http_body: String?
) {
    data class HttpBody(
        val statusCode: Int?,
        val message: String?,
        val error: String?
    )

    // Parsed lazily from http_body on first access
    var httpBodyParsed: HttpBody? = null
        get() {
            // Only a non-null result is cached, so a null, empty or unparsable body is checked
            // again on every read.
            if(field == null) {
                field = if (http_body.isNullOrEmpty()) {
                    null
                } else {
                    try {
                        // The TypeToken subclass supplies the HttpBody type to Gson.
                        val token = HttpBodyTypeToken().type
                        val gSon = Gson()
                        gSon.fromJson<HttpBody>(http_body, token)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }

            return field
        }
}
