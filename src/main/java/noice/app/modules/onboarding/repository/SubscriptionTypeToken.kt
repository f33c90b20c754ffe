/*
 * Captures BaseModel<Any> as a generic Type for Gson deserialization.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken

import noice.app.model.generics.BaseModel

class SubscriptionTypeToken : TypeToken<BaseModel<Any>>()
