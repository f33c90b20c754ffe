/*
 * Gives Gson Pair<String, Int>, keeping both type arguments past erasure.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken

class LastAddedQueueContentTypeToken : TypeToken<Pair<String, Int>>()
