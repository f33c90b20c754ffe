/*
 * Wraps a single text block of home content in a full-width frame that comes with its own
 * RecyclerView view holder. The binding and the holder are created once, in the constructor.
 * bindText then fills the text view, rendering HTML only when the content declares it.
 */
package unnamed

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent

class HomeContentTextView(context: Context) : FrameLayout(context) {
    private lateinit var ctx: Context
    private lateinit var binding: HomeContentTextBinding
    private var extraData: ExtraData? = null
    lateinit var viewHolder: HomeContentViewHolder

    init {
        initView(context)
    }



    private fun initView(context: Context) {
        ctx = context
        // Full width and content height, so the block stretches across its row and grows with the
        // text.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        binding = HomeContentTextBinding.inflate(LayoutInflater.from(ctx), this, true)
        // Created during construction, so the holder can be read as soon as the view exists.
        viewHolder = HomeContentViewHolder(this)
    }

    fun bindText(homeContent: HomeContent, sectionType: String?) {
        binding.textHtml.apply {
            // Only the textType value "html" is parsed into styled text. Any other type, or a null
            // type, shows the raw string.
            text = if (homeContent.textType == "html") {
                HtmlCompat.fromHtml(homeContent.text.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                homeContent.text
            }
            // Makes link spans in the text respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            // This always gets the raw, unparsed text along with sectionType, whichever branch set
            // the text above.
            setHtmlWithLinks(homeContent.text.orEmpty(), true, sectionType)
        }
    }

    fun setExtraData(extraData: ExtraData?) {
        this.extraData = extraData
    }

    class HomeContentViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
