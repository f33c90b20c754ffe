/*
 * Captures the generic type BaseModel<PageName> so Gson can parse cached JSON.
 */
package noice.app.modules.dashboard.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.PageName

class PageNameTypeToken : TypeToken<BaseModel<PageName>>()
