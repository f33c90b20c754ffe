/*
 * Registered as a single shared callback, it hands a launched screen's returned data to EventBus
 * subscribers rather than back to the caller.
 */
package noice.app.modules.dashboard.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import noice.app.model.eventbus.EventMessage
import org.greenrobot.eventbus.EventBus

/*
  Posts the list returned in the "result" extra of a successful activity result as an event.
 */
object ActivityResultForwarder : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult)
    {
        // Cancelled results, a null intent or an intent without the extra post nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data!=null){
                if (data.hasExtra("result")) {
                    val list_data  = data.getParcelableArrayListExtra<Parcelable>("result")
                    // The list can be null if the extra holds another type, and it is still posted
                    // with code 173.
                    EventBus.getDefault().post(EventMessage(list_data, 173))
                }
            }
        }
    }
}
