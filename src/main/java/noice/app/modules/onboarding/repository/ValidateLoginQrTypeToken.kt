/*
 * Captures the generic type BaseModel<QrLoginValidate> so Gson can deserialize it.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.model.qrLogin.QrLoginValidate

class ValidateLoginQrTypeToken : TypeToken<BaseModel<QrLoginValidate>>()
