package noice.app.modules.profile.repository

import com.google.gson.reflect.TypeToken
import noice.app.modules.profile.model.BaseAggregatedModel

/**
 * The type of the aggregated profile that profileDataFlow caches, so Gson reads it back as that.
 */
class ProfileDataTypeToken: TypeToken<BaseAggregatedModel>()
