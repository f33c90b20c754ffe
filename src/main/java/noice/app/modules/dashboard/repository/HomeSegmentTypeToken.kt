/*
 * Declares a reusable Gson type token for decoding a BaseModel that wraps a list of HomeSegment.
 */
package noice.app.modules.dashboard.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment

class HomeSegmentTypeToken : TypeToken<BaseModel<List<HomeSegment>>>()
