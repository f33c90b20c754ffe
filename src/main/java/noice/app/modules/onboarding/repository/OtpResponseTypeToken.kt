/*
 * Holds the full generic type BaseModel<OtpResponse?>? so Gson can deserialize into it.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.OtpResponse

class OtpResponseTypeToken : TypeToken<BaseModel<OtpResponse?>?>() {}
