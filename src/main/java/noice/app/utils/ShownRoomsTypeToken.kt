/*
 * Carries ArrayList<String> as a concrete type for Gson.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken

class ShownRoomsTypeToken : TypeToken<ArrayList<String>>()
