/*
 * After a successful login response, saves the user to preferences. It then updates the stored
 * activation event on the IO dispatcher.
 */
package noice.app.modules.dashboard.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ResourceStatus

internal object UserLoginCallback : (Resource<*>?) -> Unit {
    override fun invoke(result: Resource<*>?) {
        if (result?.status == ResourceStatus.SUCCESS && result.data != null) {
            // The user is saved before the coroutine starts, because the coroutine reads it back
            // from preferences.
            PrefUtils.saveUser((result.data as BaseModel<User>).data)
            CoroutineScope(Dispatchers.IO).launch {
                val eventDao = BaseApplication.getApplication()
                    .appDatabase.activationDao()
                val user = PrefUtils.getUser()
                // When no user is saved, user?.id.toString() yields the text "null", and that text
                // becomes the lookup key.
                val existingEvent = eventDao.getEvent(user?.id.toString())
                if (existingEvent != null) {
                    // Integer division by 60 gives tslMin, so a value of 150 becomes 2. A missing
                    // user, meta or aggregation gives 0.
                    val listeningTime = PrefUtils.getUser()?.meta?.aggregations?.listeningTime ?: 0
                    existingEvent.tslMin = listeningTime / 60L
                    // The updated event is written back through addEvent. When no existing event
                    // is found, nothing is written.
                    BaseApplication.getApplication().appDatabase.activationDao().addEvent(existingEvent)
                }
            }
        }
    }
}
