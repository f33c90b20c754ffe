/*
 * Captures BaseModel<List<RandomTitle>> as a runtime Type for Gson.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.RandomTitle

class RandomTitlesTypeToken: TypeToken<BaseModel<List<RandomTitle>>>() {
}
