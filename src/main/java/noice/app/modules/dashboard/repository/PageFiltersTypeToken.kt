/*
 * Captures the full generic type of a page filter response so Gson can deserialize its nested list
 * elements.
 */
package noice.app.modules.dashboard.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.utils.filter.PageFilter

class PageFiltersTypeToken : TypeToken<BaseModel<List<PageFilter?>?>?>()
