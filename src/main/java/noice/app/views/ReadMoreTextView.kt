/*
 * Shows text collapsed to three lines with a See more / See less toggle, rendered as an HTML page
 * inside a WebView. If building the WebView throws, a plain AppCompatTextView is used instead.
 * init reads text size and color from styled attributes and creates the single child view. setText
 * then prepares the text and loads it into whichever child exists. Page script reports toggles and
 * @mention taps through a JavaScript interface named actionInterface, which forwards them to the
 * Listener and, for mentions, posts an EventBus event; setMentionList must come before setText,
 * because a mention list also turns on HTML escaping.
 */
package noice.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import noice.app.R
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.MentionUser
import androidx.core.text.HtmlCompat
import androidx.core.content.ContextCompat
import unnamed.StringCodec
import org.greenrobot.eventbus.EventBus

class ReadMoreTextView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    private var context: Context? = null
    private var contentView: View? = null
    private var listener: Listener? = null
    /**
     * Read once in init; the fallback text view uses it as is, and buildHtml drops its alpha for
     * the CSS color.
     */
    private var textColor: Int = 0
    /**
     * While null, mention taps in the page are ignored and setText treats its input as HTML; once
     * set, text is HTML-encoded and taps are checked against this map.
     */
    private var mentionList: Map<String, MentionUser>? = null

    init {
        init(context, attributeSet)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun init(context: Context, attrs: AttributeSet?) {
        this.context = context

        val attributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView, 0, 0)
        // Styleable index 0 gives the text size in pixels; when absent, the sp14 dimension is
        // used, truncated to an int.
        val customTextSize = attributes.getDimensionPixelSize(
            0,
            resources.getDimension(R.dimen.sp14).toInt()
        )

        // Styleable index 1 gives the text color, white when absent.
        textColor = attributes.getColor(
            1,
            ContextCompat.getColor(context, R.color.white)
        )
        // Recycled only after both values are read, since a recycled TypedArray must not be read
        // again.
        attributes.recycle()
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))

        // Any exception while creating the WebView is caught and the plain text view is built
        // instead, so the view still gets a child to show text.
        try {
            createWebView(context, customTextSize)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            createTextView(context, customTextSize)
        }
    }

    private fun createTextView(context: Context, customTextSize: Int) {
        // Clears any earlier child so that contentView and the only child view stay the same
        // object.
        removeAllViews()
        contentView = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, customTextSize.toFloat())
            addView(this)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(context: Context, textSize: Int) {
        var lastMentionedAccount: String? = null

        removeAllViews()
        contentView = WebView(context).apply {
            // Height wraps the rendered page, so the view grows when the text expands; the text
            // view fallback fills its parent instead.
            layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
            )

            // In the layout editor preview the settings are left alone and JavaScript stays off.
            if (!isInEditMode) {
                settings.defaultFixedFontSize = textSize
                settings.javaScriptEnabled = true
            }
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            // Every link navigation is intercepted: the listener hears of it first, the URL goes
            // to an ACTION_VIEW intent, and returning true keeps the WebView on the current page.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest?
                ): Boolean {
                    listener?.onLinkClicked(request?.url)
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse((request?.url ?: null).toString()))
                    )
                    return true
                }
            }

            // Page script reaches these methods as actionInterface.<name>; only
            // @JavascriptInterface methods are exposed, and WebView calls them on a background
            // thread, not the main thread.
            addJavascriptInterface(object {
                @JavascriptInterface
                fun actionCallback(isToggled: Boolean) {
                    // Receives true when the text has just been expanded and false when it is
                    // collapsed again.
                    listener?.onSeeMoreToggled(isToggled)
                }

                @JavascriptInterface
                fun onMentionClicked(mentionedText: String) {
                    // Without a mention list, taps on mentions do nothing.
                    mentionList?.let {
                        // strip the leading "@"
                        val mentionedName = mentionedText.drop(1)

                        // A tap is dropped while lastMentionedAccount still holds this name from a
                        // tap in the last second; for example, tapping @ana twice quickly posts
                        // one event.
                        if (
                            // black magic to remove any double click
                            lastMentionedAccount != (it[mentionedName]?.data?.artistId ?: "")
                            && lastMentionedAccount != mentionedName
                        ) {
                            lastMentionedAccount = mentionedName
                            // The event carries the name without the leading '@'.
                            EventBus.getDefault().post(
                                OpenIndexEvent(
                                    "OPEN_USER_PAGE_WITH_USER_NAME",
                                    mentionedName,
                                    "Comment"
                                )
                            )
                            listener?.onMentionClicked(mentionedName)
                            // Clearing after 1000 ms on the main looper lets the same name be
                            // opened again.
                            Handler(Looper.getMainLooper()).postDelayed(
                                { lastMentionedAccount = null },
                                1000
                            )
                        }
                    }
                }
            }, "actionInterface")
            // Added as a child only after it is fully configured.
            this@ReadMoreTextView.addView(this)
        }
    }

    private fun buildHtml(text: String): String {
        // Masks off the alpha and formats six hex digits: 0xFFFFFFFF gives #FFFFFF, and 0x80FF0000
        // gives #FF0000.
        val textColorStr = String.format("#%06X", 0xFFFFFF and this.textColor)
        // The first %s becomes the CSS color and the second the body text. The script shows See
        // more only when the three-line clamp hides content (offsetHeight < scrollHeight). It then
        // wraps each run starting with '@' in a clickable span; the Kotlin expression emits a
        // literal ${str} for the JavaScript template. actionFunction flips the label and the clamp
        // class and reports whether it expanded.
        return """
<!DOCTYPE html>
<html>
<head>
    <style>
        @font-face {
            font-family: 'ReadexPro';
            src: url('file:///android_res/font/readex_pro.ttf');
        }
        
        html,
        body,
        p {
            color: %s;
            margin: 0;
            padding: 0;
            user-select: none;
            word-wrap: break-word;
            font-family: ReadexPro, sans-serif
        }
        
        a {
            text-decoration: none;
            color: #FAD810;
        }

        #more {
            display: none;
        }

        .clamp {
            overflow: hidden;
            display: -webkit-box;
            -webkit-box-orient: vertical;
            /* truncate to 3 lines */
            -webkit-line-clamp: 3;
        }

        .link {
            color: #FAD810;
            width: fit-content;
        }

        .mention, a {
            color: #FAD810;
        }
        
        .ripple:active, .mention:active {
            background-color: rgb(255,255,255,0.3);
        }
    </style>
</head>

<body align='left'>
    <div>
        <span id="content" class="clamp">%s</span><span class="link ripple" id="actionBtn"
            onclick="actionFunction()">See more</span>
    </div>
    <script>
        var element = document.getElementById("content");
        var actionBtn = document.getElementById("actionBtn");
        
        if (element.offsetHeight < element.scrollHeight) {
            actionBtn.style.display = 'block'
        } else {
            actionBtn.style.display = 'none'
        }
        element.innerHTML = element.innerHTML.replace(
            new RegExp("@[a-zA-Z0-9@\\._]*", "g"),
            function (str) { return `<span class="mention link" onclick="actionInterface.onMentionClicked('${"\${str}"}')">${"\${str}"}</span>` }
        );
        
        function actionFunction() {
            element.classList.remove('clamp')
            var isSeeMore = actionBtn.innerHTML === "See more";
            if (isSeeMore) {
                actionBtn.innerHTML = "See less"
                element.classList.remove('clamp')
            } else {
                actionBtn.innerHTML = "See more"
                element.classList.add('clamp')
            }
            actionInterface.actionCallback(isSeeMore)
        }
    </script>
</body>
</html>
""".format(textColorStr, text)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Call before setText; the map is read when text is set and again on each mention tap.
     */
    fun setMentionList(mentions: Map<String, MentionUser>) {
        mentionList = mentions
    }

    fun setText(text: String?) {
        // Returns with no effect when no child view exists.
        if (contentView == null) return
        // Comments (shown with a mention list) are user text and are escaped; descriptions are HTML.
        val unescaped = StringCodec.unescape(text)
        // With a mention list, characters such as < and & are encoded so user text shows
        // literally; then line breaks become </br>, for example "a\r\nb" gives "a</br>b". CRLF is
        // replaced first so that no stray \r is left.
        val removeScape = (if (mentionList != null) TextUtils.htmlEncode(unescaped) else unescaped)
            .replace("\r\n", "</br>").replace("\n", "</br>")
        // The fallback parses the same markup with HtmlCompat, so it has no clamp or toggle.
        when (val contentView = contentView) {
            is AppCompatTextView -> contentView.text = HtmlCompat.fromHtml(removeScape, 0)
            is WebView ->
                contentView.loadDataWithBaseURL(null, buildHtml(removeScape), "text/html", "utf-8", null)
        }
    }

    /**
     * @param mentionText contains the username
     */
    interface Listener {
        /**
         * Has an empty default body, unlike the other two methods, which implementers must supply.
         */
        fun onMentionClicked(mentionText: String) {}

        fun onSeeMoreToggled(isToggled: Boolean)

        fun onLinkClicked(uri: Uri?)
    }
}
