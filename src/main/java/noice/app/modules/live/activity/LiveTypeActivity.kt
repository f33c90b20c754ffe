/*
 * Lets the user choose whether a room is private and whether it is ticketed, and hands both flags
 * back to the caller. `createIntent` sends the starting values. `onCreate` copies them into two
 * fields and onto the switches. The switches keep those fields up to date. Leaving by toolbar or
 * system back returns the fields as the result under the same keys.
 */
package noice.app.modules.live.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import noice.app.R
import unnamed.LiveTypeBinding

class LiveTypeActivity : AppCompatActivity() {
    private lateinit var binding: LiveTypeBinding

    private var isPrivate: Boolean = false
    private var isTicketed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LiveTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        readIntentExtras()
        bindViews()
    }

    private fun readIntentExtras() {
        // Missing extras default to false.
        isPrivate = intent.getBooleanExtra("isPrivate", false)
        isTicketed = intent.getBooleanExtra("isTicketed", false)
    }

    private fun bindViews() {
        binding.toolbar.setToolbarTitle(getString(R.string.vip_room))
        binding.privateSwitch.isChecked = isPrivate
        binding.ticketedSwitch.isChecked = isTicketed

        // The fields are the only state, so the result always reflects the last switch positions.
        binding.privateSwitch.setOnCheckedChangeListener { _, b -> isPrivate = b }
        binding.ticketedSwitch.setOnCheckedChangeListener { _, b -> isTicketed = b }

        binding.toolbar.setBackClick { onBackPressed() }
    }

    /**
     * Every exit through back reports RESULT_OK, so the caller always receives both flags.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isPrivate", isPrivate)
        intent.putExtra("isTicketed", isTicketed)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Keys match the ones `readIntentExtras` reads and `onBackPressed` returns.
         */
        fun createIntent(ctx: Context, isPrivate: Boolean, isTicketed: Boolean): Intent {
            val intent = Intent(ctx, LiveTypeActivity::class.java)
            intent.putExtra("isPrivate", isPrivate)
            intent.putExtra("isTicketed", isTicketed)
            return intent
        }
    }
}
