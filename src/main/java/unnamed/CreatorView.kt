/*
 * Inflates a creator card layout into this frame and binds one user to it. Construction inflates
 * the layout and keeps its child views in a ViewHolder, so bind can fill the display name, handle,
 * role label and avatar. bind also installs a click handler. A click logs a screen_view analytics
 * event and then posts an OpenIndexEvent on the default EventBus carrying the user id and the page
 * the view was shown on. bind can be called again to rebind, and each call replaces the previous
 * click listener.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

class CreatorView(context: Context, private val callback: SelectionListener<Any?>?) : FrameLayout(context) {

    private lateinit var ctx: Context

    lateinit var viewHolder: ViewHolder

    init {
        initView(context)

    }

    private fun initView(context: Context) {
        ctx = context
        // Wrap-content in both directions lets the card size itself to its content unless the
        // parent sets other params.
        this.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Inflating with this frame as root attaches the layout's views as children, which is what
        // lets ViewHolder(this) find them by id.
        inflate(context, R.layout.creator_view, this)
        viewHolder = ViewHolder(this)

    }

    fun bind(artist: User, sourcePage: String) {
        viewHolder.displayNameText.text = artist.displayName

        viewHolder.userNameText.text = "@${artist.userName}"
        viewHolder.typeText.visibility = View.VISIBLE
        ImageLoader.loadImage(viewHolder.artistImage, artist.smallImage, true, R.drawable.ic_user_profile, artist.originalImage)
        // userType is matched ignoring case, so "HOST" gives R.string.host; a null or unrecognised
        // value gives an empty label while typeText stays visible.
        val type = when {
            artist.userType.equals("host", true) -> ctx.getString(R.string.host)
            artist.userType.equals("voiceover", true) -> ctx.getString(R.string.voiceover)
            artist.userType.equals("author", true) -> ctx.getString(R.string.author)
            artist.userType.equals("contributor", true) -> ctx.getString(R.string.contributor)
            artist.userType.equals("channel", true) -> ctx.getString(R.string.channel)
            else -> ""
        }
        viewHolder.typeText.text = type

        // itemView is this frame, so the whole card is clickable and a second bind overwrites the
        // listener rather than adding one.
        viewHolder.itemView.setOnClickListener {
            AnalyticsLogger.logEvent("screen_view", Bundle().apply {
                putString("screen_name", "Profile_Page")
                putString("previousScreen", sourcePage)
                // A null userName is logged as an empty string.
                putString("hostName", artist.userName ?: "")
                putString("entitySubtype", "user")
            })
            EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE", artist.id, sourcePage))

        }

    }

    /**
     * RecyclerView.ViewHolder is used here only to look up the child views once after inflation.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val creatorView = view.findViewById<ConstraintLayout>(R.id.creatorView)
        val artistImage = view.findViewById<ImageView>(R.id.imgArtist)
        val userNameText = view.findViewById<TextView>(R.id.userName)
        val typeText = view.findViewById<TextView>(R.id.txtType)
        val displayNameText = view.findViewById<TextView>(R.id.txtName)
    }
}
