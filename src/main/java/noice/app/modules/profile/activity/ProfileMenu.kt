/*
 * Shows a small profile card for another user, with actions to report or block them. launch passes
 * the user as a parcelable along with USER_MODE; onCreate reads it back, wires the toolbar, report
 * and block views, then fills the card. Reporting and blocking both stop at a login prompt when
 * the viewer is signed out. Blocking goes through a confirmation bottom sheet and then the profile
 * view model's block use case, whose outcome appears as a snackbar at the top.
 */
package noice.app.modules.profile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels

import noice.app.R
import noice.app.model.user.User
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils

import unnamed.ActivityProfileMenuBinding
import unnamed.AppBottomSheet
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.ImageLoader
import unnamed.LoginDialogHelper
import unnamed.ResourceStatus
import unnamed.SelectionListener

class ProfileMenu : BaseActivity() {
    private lateinit var binding: ActivityProfileMenuBinding
    private var user: User? = null
    /**
     * Only USER_MODE loads and binds a user; any other MODE value leaves user null and the card
     * unfilled.
     */
    private var mode: String = "USER_MODE"

    companion object {
        fun launch(ctx: Context, user: User) {
            val intent = Intent(ctx, ProfileMenu::class.java)
            intent.putExtra("MODE", "USER_MODE")
            intent.putExtra("PROFILE_DATA", user)
            ctx.startActivity(intent)
        }
    }

    private val viewModel by viewModels<UserProfileViewModel>()

    private fun loadModeAndUser() {
        mode = intent.getStringExtra("MODE") ?: "USER_MODE"
        if (mode == "USER_MODE") {
            // On API 33 and above the class-typed getParcelableExtra overload is used; older
            // releases fall back to the untyped call.
            user = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("PROFILE_DATA", User::class.java)
            } else {
                intent.getParcelableExtra("PROFILE_DATA")
            }
        }
    }
    private fun bindClickListeners() {
        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }
        binding.reportView.setOnClickListener { onReportClick(it) }
        binding.blockView.setOnClickListener { onBlockClick(it) }
    }
    private fun onBackClick(view: View) {
        onBackPressed()
    }
    private fun onReportClick(view: View) {
        if (!PrefUtils.isLoggedIn()) {
            LoginDialogHelper.showLoginPrompt(
                this,
                source = "profile menu",
                experimentValue = ExperimentUtils.getLoginDialogData("login-on-report-content")
            )
            return
        }
        // The report screen gets the user's id, which is null if no user was loaded, and an entity
        // type fixed to user.
        val intent = Intent(this, ReportActivity::class.java)
        intent.putExtra("ENTITY_ID", user?.id)
        intent.putExtra("ENTITY_TYPE", "user")
        startActivity(intent)
    }
    private fun onBlockClick(view: View) {
        if (!PrefUtils.isLoggedIn()) {
            // Uses the same login-dialog experiment key as the report action.
            LoginDialogHelper.showLoginPrompt(
                this,
                source = "profile menu",
                experimentValue = ExperimentUtils.getLoginDialogData("login-on-report-content")
            )
            return
        }
        AppBottomSheet.AppBottomSheetBuilder()
            .setTitle(getString(R.string.block_user))
            .setMessage(getString(R.string.block_user_dialog_title))
            .setPositiveButtonText(getString(R.string.yes))
            .setNegativeButtonText(getString(R.string.not))
            .setListener(object : SelectionListener<Boolean> {
                override fun onItemClicked(obj: Boolean, pos: Int) {
                    // Only a pos of 88 starts the block, and every other value is ignored. If no
                    // user was loaded, the request carries an empty id.
                    when (pos) {
                        88 -> {
                            blockUser(user?.id ?: "")
                        }
                    }
                }
            })
            .show(supportFragmentManager)
    }

    private fun bindUserProfile() {
        if (mode == "USER_MODE") {
            ImageLoader.loadUrl(
                binding.profileImage,
                user?.smallImage, true,
                R.drawable.ic_user_profile,
                user?.smallImage
            )
            binding.displayName.text = user?.displayName
            // The verified tag is drawn at the end of the name, and the else branch clears every
            // compound drawable so only verified users show one.
            if (user?.isVerified == true)
                binding.displayName.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_verified_tag, 0
                )
            else
                binding.displayName.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0
                )
            binding.userName.text = user?.userName
            // The bio appears only when it is non-empty; null or empty hides it with GONE so it
            // takes up no space.
            if (user?.bio.isNullOrEmpty().not()) {
                binding.bio.text = user?.bio
                binding.bio.visibility = View.VISIBLE
            } else binding.bio.visibility = View.GONE
        }
    }

    private fun blockUser(userId: String) {
        val blockUserRequest = BlockUserRequest(userId, true)
        // The result LiveData is observed with this activity as its lifecycle owner, so updates
        // stop once the activity is destroyed. Any status other than SUCCESS shows the resource's
        // message, or a generic error text when there is none.
        viewModel.useCases().blockUser.blockUser(blockUserRequest).observe(this) {
            if (it?.status == ResourceStatus.SUCCESS) {
                AppUtils.showSnackbarAtTop(binding.root, getString(R.string.msg_user_block))
            } else {
                AppUtils.showSnackbarAtTop(
                    binding.root, it.message ?: getString(R.string.something_is_wrong)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before bindUserProfile, which reads mode and user, and after inflation, because
        // the later calls use binding.
        loadModeAndUser()
        bindClickListeners()
        bindUserProfile()
    }
}
