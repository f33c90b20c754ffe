/*
 * Custom frame layout that shows one radio schedule entry. On construction it inflates its layout
 * and captures the child views in a ViewHolder. setData then fills those views from a Content
 * item: the title, description, a start–end time range shown in local time with a WIB suffix, and
 * an image.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.podcast.model.Content

class RadioScheduleView(context: Context) : FrameLayout(context) {

    lateinit var viewHolder: ViewHolder
    private var context: Context? = null

    init {
        initialize(context)
    }

    private fun initialize(context: Context) {
        this.context = context
        setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Passing this as the root attaches the inflated layout as children of this frame.
        inflate(context, R.layout.schedule_radio_view, this)
        // Must follow inflate, because the ViewHolder looks up its views among the children that
        // were just added.
        viewHolder = ViewHolder(this)
    }

    fun resetLayoutParams() {
        viewHolder.container.setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setData(content: Content) {
        // A null title becomes an empty string before it is capitalized, so no null reaches the
        // text view.
        viewHolder.title.text = AppUtils.capitalizeWords(content.title ?: "")
        viewHolder.description.text = content.description

        val startTime = content.contentSchedule?.startTime
        val endTime = content.contentSchedule?.endTime

        // The schedule text is written only when both times are present; otherwise the view keeps
        // whatever text it already had, which matters when the view is reused for other content.
        if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
            viewHolder.schedule.text = "${DateFormatter.convertUtcTimeToLocal(startTime)} WIB - ${DateFormatter.convertUtcTimeToLocal(endTime)} WIB"
        }

        val image = viewHolder.image
        val size300 = content.imageMeta?.size300
        var size500: String? = null
        content.imageMeta?.size500?.let {
            size500 = it
        }
        // The 300-size image is requested first, with the 500-size URL passed as the fallback;
        // either may be null.
        ImageLoader.loadImage(image, size300, fallbackUrl = size500)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView
        val description: TextView
        val title: TextView
        val schedule: TextView
        val container: ConstraintLayout

        init {
            image = view.findViewById(R.id.imgSchedule)
            // Clips the image drawing to its outline, so it follows the shape of the view's
            // background.
            image.setClipToOutline(true)
            description = view.findViewById(R.id.txtDesc)
            title = view.findViewById(R.id.txtTitle)
            schedule = view.findViewById(R.id.txtSchedule)
            container = view.findViewById(R.id.radioScheduleView)
        }
    }
}
