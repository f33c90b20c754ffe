/*
 * Gson type token for deserializing a BaseModel that wraps a Boolean.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

class UpdateOnBoardingDetailsTypeToken : TypeToken<BaseModel<Boolean>>()
