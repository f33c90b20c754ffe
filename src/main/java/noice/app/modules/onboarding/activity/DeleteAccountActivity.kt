/*
 * Runs a step-by-step delete-account flow in a pager whose pages change only through codes from
 * the view model's actionResult or through back presses. Code 2 moves one page forward, and code 1
 * goes through onBackPressed, which steps one page back. setupViewPager reads binding, so it must
 * run after inflation.
 */
package noice.app.modules.onboarding.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import noice.app.modules.onboarding.viewmodel.DeleteAccountViewModel
import unnamed.ActivityDeleteAccountBinding
import unnamed.BaseActivity
import unnamed.DeleteAccountPagerAdapter

class DeleteAccountActivity : BaseActivity() {
    companion object {}

    private val viewModel: DeleteAccountViewModel by viewModels()
    private lateinit var binding: ActivityDeleteAccountBinding
    private lateinit var adapter: DeleteAccountPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViewPager()
    }

    private fun setupViewPager() {
        adapter = DeleteAccountPagerAdapter(this)
        binding.viewPager.adapter = adapter
        // Swiping is turned off, so users can't skip steps by hand.
        binding.viewPager.isUserInputEnabled = false

        viewModel.actionResult.observe(
            this,
            Observer {
                // Any code other than 1 or 2 falls through handleAction and does nothing.
                handleAction(it)
            })
    }

    private fun handleAction(action: Int) {
        when (action) {
            // 1: go back one step, 2: go to the next step
            1 -> onBackPressed()
            2 -> {
                binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
            }
        }
    }

    override fun onBackPressed() {
        val currentItem = binding.viewPager.currentItem
        // Only on page 0 does the default back handling run. On page 2, for example, back shows
        // page 1.
        if (currentItem == 0) {
            return super.onBackPressed()
        }

        binding.viewPager.setCurrentItem(currentItem - 1)
    }
}
