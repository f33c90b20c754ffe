/*
 * Supplies the BitmovinFilterState type to Gson as a reusable token.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.modules.onboarding.models.BitmovinFilterState

class BitmovinFilterStateTypeToken : TypeToken<BitmovinFilterState>()
