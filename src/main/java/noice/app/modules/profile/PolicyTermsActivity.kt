/*
 * Shows the policy or the terms in a single fragment, chosen by the MODE extra. The launch helper
 * writes the extras, and onCreate reads them into fields before handing both to the fragment it
 * places in the container.
 */
package noice.app.modules.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import noice.app.R
import noice.app.modules.profile.fragment.PolicyTermsFragment

import unnamed.ActivityPolicyTermsBinding

class PolicyTermsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPolicyTermsBinding

    /**
     * This default applies only when the intent has no MODE key at all; a MODE key holding null
     * selects the terms mode instead.
     */
    private var mode: String = "TYPE_POLICY"
    private var sourceScreen: String? = null


    companion object {
        fun launch(
            ctx: Context,
            mode: String,
            sourceScreen: String
        ) {
            val intent = Intent(ctx, PolicyTermsActivity::class.java)
            intent.putExtra("MODE", mode)
            intent.putExtra("SOURCE_SCREEN", sourceScreen)
            ctx.startActivity(intent)
        }
    }

    /**
     * The fields change only when MODE is present, so an intent without extras keeps sourceScreen
     * null, while a present MODE turns a missing source into an empty string.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("MODE")) {
            mode = intent.getStringExtra("MODE") ?: "TYPE_TERMS_AND_CONDITION"
            sourceScreen = intent.getStringExtra("SOURCE_SCREEN") ?: ""
        }

    }

    private fun showFragment() {
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.container,
                PolicyTermsFragment.newInstance(mode, sourceScreen)
            )
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPolicyTermsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before showFragment, which passes these fields to the new fragment.
        readIntentExtras()

        showFragment()

    }
}
