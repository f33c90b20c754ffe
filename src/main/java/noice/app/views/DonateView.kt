/*
 * Inflates a donate button whose click opens the in-app browser at a URL supplied through
 * setRedirectionUrl, titled with the donate string. Until a non-empty URL is set, clicks do
 * nothing.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import unnamed.DonateViewBinding

class DonateView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Read on every tap, so setting it before or after the view appears both work.
     */
    private var redirectionUrl: String = ""

    private lateinit var binding: DonateViewBinding

    private lateinit var ctx: Context

    private fun onDonateClick(view: View) {
        if (redirectionUrl.length > 0) {
            InAppBrowserActivity.start(
                ctx,
                redirectionUrl,
                ctx.getString(R.string.donate)
            )
        }
    }


    fun initView(context: Context) {
        // Kept for launching the browser; binding and listener are set up once per construction.
        this.ctx = context
        binding = DonateViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        binding.donateButton.setOnClickListener {
            onDonateClick(it)
        }
    }

    fun setRedirectionUrl(redirectionUrl: String) {
        this.redirectionUrl = redirectionUrl
    }
}
