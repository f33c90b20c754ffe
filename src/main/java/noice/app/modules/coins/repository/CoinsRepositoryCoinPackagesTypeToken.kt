/*
 * Gives Gson the full generic type of a BaseModel wrapping a list of coin packages.
 */
package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinPackage

class CoinsRepositoryCoinPackagesTypeToken : TypeToken<BaseModel<List<CoinPackage>>>() {}
