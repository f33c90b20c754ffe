/*
 * Captures the fully nullable home-segment list response type as a Gson TypeToken.
 */
package noice.app.modules.dashboard.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment

private class AllHomeSegmentsTypeToken : TypeToken<BaseModel<List<HomeSegment?>?>?>()
