/*
 * Carries Set<CoinPurchase> so Gson builds a set of typed elements.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.modules.coins.model.CoinPurchase

class PendingPurchasesTypeToken : TypeToken<Set<CoinPurchase>>()
