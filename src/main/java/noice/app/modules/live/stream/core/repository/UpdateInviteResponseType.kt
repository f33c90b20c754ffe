package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken

import noice.app.model.generics.BaseModel

// Gson type of the update-invite response.
class UpdateInviteResponseType: TypeToken<BaseModel<Boolean>>()
