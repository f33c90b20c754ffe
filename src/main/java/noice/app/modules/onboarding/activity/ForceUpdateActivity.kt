/*
 * Shows an update prompt and reports the user's choice back as an activity result. Tapping the
 * update button returns RESULT_OK, and pressing back returns RESULT_CANCELED. The caller launches
 * the screen through its own ActivityResultLauncher and acts on that result.
 */
package noice.app.modules.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import unnamed.ActivityForceUpdateBinding
import unnamed.ForceUpdateBaseActivity

class ForceUpdateActivity : ForceUpdateBaseActivity() {

    lateinit var binding : ActivityForceUpdateBinding

    companion object Launcher {
        /**
         * ctx must be an AppCompatActivity, because it is cast to one to turn off the opening
         * animation.
         */
        fun start(ctx: Context, forceUpdateLauncher: ActivityResultLauncher<Intent>) {
            forceUpdateLauncher.launch(Intent(ctx, ForceUpdateActivity::class.java))
            (ctx as AppCompatActivity).overridePendingTransition(0, 0) // Disable activity transition animation
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForceUpdateBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.updateButton.setOnClickListener {
            onUpdateClicked(it)
        }
    }

    private fun onUpdateClicked(it: View) {
        setResult(RESULT_OK)
        finish()
        overridePendingTransition(0, 0) // Disable finish transition animation
    }

    /**
     * This replaces the default back handling, so back sets an explicit cancel result and skips
     * the closing animation.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
        overridePendingTransition(0, 0) // Disable finish transition animation
    }
}
