/*
 * Shows the privacy policy or the terms and conditions from bundled HTML in a WebView. newInstance
 * stores the mode and calling screen in arguments, and onCreate reads them back. onViewCreated
 * then uses the mode to pick the toolbar title, the asset and the analytics screen name. Tapped
 * links open in the in-app browser, and the toolbar back button goes back through the host
 * activity.
 */
package noice.app.modules.profile.fragment

import unnamed.Utils
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.PolicyTermsBinding

class PolicyTermsFragment : Fragment() {
    /**
     * Set in onAttach and used later by the link handler and goBack, so it is only valid once the
     * fragment is attached.
     */
    private lateinit var ctx: Context
    lateinit var binding: PolicyTermsBinding
    private var sourceScreen: String? = null

    /**
     * Defaults to the policy so the fragment still shows something if created without arguments.
     */
    private var mode: String = TYPE_POLICY

    companion object {
        private const val TYPE_POLICY = "TYPE_POLICY"
        private const val TYPE_TERMS_AND_CONDITION = "TYPE_TERMS_AND_CONDITION"
        private const val MODE = "MODE"
        private const val SOURCE_SCREEN = "SOURCE_SCREEN"
        /**
         * Arguments survive fragment recreation, so the mode and source screen are read back in
         * onCreate rather than kept in fields here.
         */
        fun newInstance(mode: String, sourceScreen: String?) = PolicyTermsFragment().apply {
            arguments = Bundle().apply {
                putString(MODE, mode)
                putString(SOURCE_SCREEN, sourceScreen)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key and a null bundle both resolve to the policy mode.
        mode = arguments?.getString(MODE, TYPE_POLICY) ?: TYPE_POLICY
        sourceScreen = arguments?.getString(SOURCE_SCREEN)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PolicyTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupWebView()
    }

    private fun setupToolbar() {
        // Any mode other than the policy, including unknown ones, gets the terms title.
        val title = if (mode == TYPE_POLICY) getString(R.string.privacy_policy) else getString(R.string.terms_and_condition)
        binding.toolbar.setToolbarTitle(title)
        binding.toolbar.setBackClick { goBack() }
    }

    private fun setupWebView() {
        binding.webView.apply {
            setBackgroundColor(Color.TRANSPARENT)
            settings.javaScriptEnabled = true

            webViewClient = object : WebViewClient() {
                // Returning true stops the WebView from loading the link itself; the URL is handed
                // to the in-app browser instead.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    InAppBrowserActivity.start(ctx,request?.url.toString() ,"")
                    return true
                }
            }
            // An unrecognised mode loads a third asset and logs no screen view.
            when (mode) {
                TYPE_POLICY -> {
                    loadUrl("file:///android_asset/privacypolicy.html")

                    /* Analytics */
                    val bundle = Bundle().apply {
                        putString("screen_name", "Settings_PrivacyPolicy")
                        putString("previousScreen", sourceScreen)
                    }
                    AnalyticsLogger.logEvent("screen_view", bundle)
                }
                TYPE_TERMS_AND_CONDITION -> {
                    loadUrl("file:///android_asset/termsandcondition.html")
                    /* Analytics */
                    val bundle = Bundle().apply {
                        putString("screen_name", "Settings_TermsAndCondition")
                        putString("previousScreen", sourceScreen)
                    }
                    AnalyticsLogger.logEvent("screen_view", bundle)
                }
                else -> {
                    loadUrl("file:///android_asset/ppcterms.html")
                }
            }
        }
    }

    private fun goBack() {
        // The keyboard is hidden before the back press is sent to the activity unwrapped from ctx.
        AppUtils.instance.hideKeyboardForView(binding.toolbar)
        (Utils.unwrapContextBase(ctx) as AppCompatActivity).onBackPressed()
    }
}
