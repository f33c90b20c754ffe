/*
 * Shows the community guidelines, read from a bundled text asset, on a screen whose toolbar back
 * button acts like system back.
 */
package noice.app.modules.live.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.nio.charset.StandardCharsets
import unnamed.ActivityCommunityGuidelinesBinding

class CommunityGuidelinesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCommunityGuidelinesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCommunityGuidelinesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBackClick()
        // Both setup steps use the binding, so they must run after it is inflated and set as
        // content.
        loadGuidelines()
    }

    private fun setupBackClick() {
        binding.toolbar.setBackClick { onBackPressed() }
    }

    private fun loadGuidelines() {
        // Reads the whole asset into memory and decodes it as UTF-8, and `use` closes the stream
        // even if reading throws.
        val text = String(
            applicationContext.assets.open("communityguidelines.txt").use { it.readBytes() },
            StandardCharsets.UTF_8
        )
        binding.guidelinesText.setText(text)
    }

    companion object {
        /**
         * Starts the screen with an explicit intent that carries no extras.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CommunityGuidelinesActivity::class.java))
        }

    }
}
