/*
 * Wraps an existing BaseInAppData together with the Activity it belongs to; toString reports the
 * activity's class name rather than the whole object.
 */
package unnamed

import android.app.Activity

class ActivityInAppData(
    val activity : Activity,
    baseData : BaseInAppData
) : BaseInAppData(baseData){
    override fun toString(): String {
        return "InAppData(activity='${activity::class.java.name}', campaignData=$campaignData," +
                "accountMeta=${accountMeta})"
    }
}
