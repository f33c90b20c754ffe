/*
 * Holds a parcelable feed entry whose raw item is turned into a post or action model according to
 * its type string. Reading data converts the item through AppUtils.convertObject and stores the
 * result back in item, so later reads skip the conversion. Two entries are equal when both hold
 * action models with the same id.
 */
package noice.app.modules.profile.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import unnamed.AppUtils

@Parcelize
data class UserActivity(
        val type: String?,
        private var item: @RawValue Any?,
        var isLoader: Boolean = false,
        var loading: Boolean = false
) : Parcelable {

    /**
     * Builds a placeholder whose type stays null; equals and hashCode reach its model through
     * item, so all loader entries compare equal by the id "loader".
     */
    constructor(isLoader: Boolean) : this(null, null, isLoader, false) {
        data = UserActionModel("loader", null, null)
    }

    // Converts the raw item into the model matching its type on first access
    @IgnoredOnParcel
    var data: Any?
        get() {
            if (item == null) return null
            if (type == "post") {
                if (item !is UserPostModel) {
                    // A null conversion result leaves item unchanged, so the safe cast below
                    // yields null.
                    val model = AppUtils.instance.convertObject(item, UserPostModel::class.java) as UserPostModel?
                    if (model != null) {
                        item = model
                    }
                }
                return item as? UserPostModel
            } else if (type == "action") {
                if (item !is UserActionModel) {
                    val actionModel = AppUtils.instance.convertObject(item, UserActionModel::class.java) as UserActionModel?
                    if (actionModel != null) {
                        item = actionModel
                    }
                }
                return item as? UserActionModel
            }
            // Any other type, including null, yields null even when item is set.
            return null
        }
        set(value) {
            item = value
        }

    override fun equals(other: Any?): Boolean {
        if (other is UserActivity) {
            // Reading data here may convert and cache both items as a side effect.
            if (other.data is UserActionModel && data is UserActionModel) {
                return (other.data as UserActionModel).id == (data as UserActionModel).id
            } else if (other.item is UserActionModel && item is UserActionModel) {
                return (other.item as UserActionModel).id == (item as UserActionModel).id
            }
        }
        // super is Any's equals, so this falls back to reference identity.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        val action = (data as? UserActionModel) ?: (item as? UserActionModel)
        // Non-action entries hash by identity, matching the identity-based equals fallback.
        return if (action != null) action.id.hashCode() else System.identityHashCode(this)
    }

}
