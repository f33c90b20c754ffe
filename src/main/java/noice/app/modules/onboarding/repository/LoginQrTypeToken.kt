/*
 * Keeps the full generic type BaseModel<QrData?> so Gson can deserialize into it without losing
 * the type argument.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.model.qrLogin.QrData

class LoginQrTypeToken : @JvmSuppressWildcards
    TypeToken<@JvmSuppressWildcards BaseModel<@JvmSuppressWildcards QrData?>>()
