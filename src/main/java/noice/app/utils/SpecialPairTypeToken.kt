/*
 * Gives Gson Pair<Int, Long> with both type arguments kept.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken

class SpecialPairTypeToken : TypeToken<Pair<Int, Long>>()
