/*
 * Captures ErrorService.HttpBody as a Gson TypeToken, used when ErrorService parses its body.
 */
package noice.app.model.generics

import com.google.gson.reflect.TypeToken

internal class HttpBodyTypeToken : TypeToken<ErrorService.HttpBody>()
