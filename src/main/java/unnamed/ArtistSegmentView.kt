/*
 * Binds a home-content item through SegmentItemView's bindHomeContent. It answers the base class's
 * openHomeContent hook by posting an event on the default EventBus rather than navigating itself.
 */
package unnamed

import android.content.Context
import android.view.View
import org.greenrobot.eventbus.EventBus
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent

/** A creator in an "artist" segment: round photo and name; a tap opens the creator's profile. */
class ArtistSegmentView(context: Context, sectionName: String?, pageSource: String?, previousScreen: String) :
    SegmentItemView(context, sectionName, pageSource, previousScreen) {

    lateinit var viewHolder: ViewHolder

    init {
        // The holder is built once at construction, so setData can run any time after.
        viewHolder = ViewHolder(this)
    }

    class ViewHolder(view: View) : ItemViewHolder(view)

    fun setData(content: HomeContent) {
        bindHomeContent(viewHolder, content, R.drawable.ic_user_profile, circle = true)
    }

    override fun openHomeContent(content: HomeContent) {
        // A null pageSource is sent as an empty string.
        EventBus.getDefault().post(
            OpenIndexEvent(OpenIndexEvent.OPEN_USER_PAGE, content.id, previousScreen, pageSource.orEmpty(), extraData = extraData)
        )
    }
}
