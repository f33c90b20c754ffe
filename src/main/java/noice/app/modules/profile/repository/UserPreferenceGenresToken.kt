/*
 * Gson type token for parsing a BaseModel that wraps a list of genres.
 */
package noice.app.modules.profile.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.Genre

class UserPreferenceGenresToken : TypeToken<BaseModel<List<Genre>>>()
