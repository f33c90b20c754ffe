/*
 * Gives Gson the full generic type for parsing campaign-list responses.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.campaign.Campaign

/**
 * Subclassing keeps type arguments that erasure would drop.
 */
class CampaignsResponseToken : TypeToken<BaseModel<List<Campaign>>>()
