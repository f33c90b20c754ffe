/*
 * Carries ArrayList<Genre> so Gson keeps the element type when parsing.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.modules.onboarding.models.Genre

class GenreListTypeToken : TypeToken<ArrayList<Genre>>()
