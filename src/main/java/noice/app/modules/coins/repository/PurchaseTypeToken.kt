package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.PurchaseResponse

/**
 * TypeToken for BaseModel<PurchaseResponse>
 */
class PurchaseTypeToken : TypeToken<BaseModel<PurchaseResponse>>()
