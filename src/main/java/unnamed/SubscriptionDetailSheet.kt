/*
 * Shows one user subscription in a bottom sheet. show() adds the sheet with the id in its
 * arguments, and onCreate reads the id back. onViewCreated asks HomeFragmentViewModel for all of
 * the user's subscriptions and observes the result; the sheet then picks the entry whose id
 * matches. On a match it fills the text views and enables the open button; otherwise it shows a
 * not-found message.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.dashboard.home.viewmodel.HomeFragmentViewModel
import noice.app.modules.subscription.activity.PackageDetailActivity
import noice.app.rest.Resource

/**
 * One subscription of the user (a subscription transaction or a "sub detail" link opens it by id):
 * its package, status and end, loaded from the user's subscriptions, with a button to the
 * subscription's management page (PackageDetailActivity).
 */
class SubscriptionDetailSheet : BaseBottomSheetFragment() {

    private val viewModel: HomeFragmentViewModel by viewModels()
    private var subscriptionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        subscriptionId = arguments?.getString("SUBSCRIPTION_ID")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.subscription_detail_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadSubscriptions gets an empty query map. The unchecked cast is not checked at runtime,
        // so a different element type would only fail once an element is used.
        @Suppress("UNCHECKED_CAST")
        (viewModel.loadSubscriptions(hashMapOf()) as LiveData<Resource<BaseModel<List<UserSubscription>>?>?>)
            .observe(viewLifecycleOwner) { resource ->
                when (resource?.status) {
                    // LOADING changes nothing, so the progress view stays as it is. A null
                    // resource or any status other than LOADING or SUCCESS shows the not-found
                    // text.
                    ResourceStatus.LOADING -> Unit
                    // A missing list, missing data or no matching id all pass null and end as not
                    // found.
                    ResourceStatus.SUCCESS -> showSubscription(resource.data?.data?.firstOrNull { it.id == subscriptionId })
                    else -> showSubscription(null)
                }
            }
    }

    private fun showSubscription(subscription: UserSubscription?) {
        // Returns without touching anything when the sheet currently has no view.
        val view = view ?: return
        view.findViewById<View>(R.id.subDetailProgress).visibility = View.GONE
        if (subscription == null) {
            view.findViewById<TextView>(R.id.tvSubDetailPackage).text = getString(R.string.subscription_detail_not_found)
            return
        }
        view.findViewById<TextView>(R.id.tvSubDetailPackage).text = subscription.packageName
        view.findViewById<TextView>(R.id.tvSubDetailStatus).text = subscription.status
        view.findViewById<TextView>(R.id.tvSubDetailEnd).text = subscription.endTime
        // The button is made visible and given its handler only when a subscription is found.
        view.findViewById<View>(R.id.btnSubDetailOpen).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                PackageDetailActivity.start(requireContext(), subscription, null)
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once state
                // has been saved.
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager, subscriptionId: String): SubscriptionDetailSheet =
            SubscriptionDetailSheet().also {
                it.arguments = Bundle().apply { putString("SUBSCRIPTION_ID", subscriptionId) }
                // commit is asynchronous, so the sheet is returned before it is actually added; it
                // is tagged with its class's simple name.
                fragmentManager.beginTransaction().apply {
                    add(it, SubscriptionDetailSheet::class.java.simpleName)
                    commit()
                }
            }
    }
}
