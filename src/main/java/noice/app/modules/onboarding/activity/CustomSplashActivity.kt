/*
 * Shows a splash chosen from the CDN config. If the config marks it animated and gives a non-empty
 * animation URL, a Lottie composition is loaded from that URL and played. Otherwise a static image
 * is shown for three seconds. Each path ends in finishWithResult, which returns RESULT_OK and
 * closes the activity. Launcher.start opens the activity through an ActivityResultLauncher with no
 * transition animation, and back presses are ignored, so the user cannot dismiss the splash early.
 */
package noice.app.modules.onboarding.activity

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil.setContentView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import noice.app.R
import noice.app.utils.PrefUtils
import unnamed.BaseActivity
import unnamed.Utils
import unnamed.CustomSplashBinding
import unnamed.ImageLoader
import unnamed.isTrue
import unnamed.setVisibleOrGone

class CustomSplashActivity : BaseActivity() {
    private lateinit var binding: CustomSplashBinding

    fun playAnimation(composition: LottieComposition) {
        binding.lottieView.setComposition(composition)
        binding.lottieView.playAnimation()
    }

    private fun setupSplash() {
        val isAnimated = PrefUtils.getCdnConfig()?.splash_config?.isAnimated.isTrue()
        val animationUrl =
            if (isAnimated) PrefUtils.getCdnConfig()?.splash_config?.animationUrl else null
        // A null or empty URL, or a config not marked animated, falls through to the static image
        // branch.
        if (animationUrl?.isNotEmpty() == true) {
            binding.lottieView.setVisibleOrGone(true)
            binding.imgSplash.setVisibleOrGone(false)
            // If the composition fails to load, the splash closes at once instead of staying
            // blank.
            LottieCompositionFactory.fromUrl(this, animationUrl).addListener { playAnimation(it) }
                .addFailureListener { finishWithResult() }
        } else {
            binding.lottieView.setVisibleOrGone(false)
            binding.imgSplash.setVisibleOrGone(true)
            ImageLoader.loadUrl(
                binding.imgSplash,
                PrefUtils.getCdnConfig()?.splash_config?.imageUrl,
                true,
                R.mipmap.ic_launcher_round,
                PrefUtils.getCdnConfig()?.splash_config?.imageUrl
            )
            // The static splash closes after a fixed 3000 ms, whether or not the image has
            // finished loading.
            binding.imgSplash.postDelayed({ finishWithResult() }, 3000)
        }
        // Attached in both branches, but it only has an effect once the Lottie view plays an
        // animation.
        binding.lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            // Both end and cancel close the splash, so an interrupted animation still returns a
            // result.
            override fun onAnimationEnd(animator: Animator) {
                binding.lottieView.clearAnimation()
                binding.lottieView.setVisibleOrGone(false)
                finishWithResult()
            }

            override fun onAnimationCancel(animator: Animator) {
                finishWithResult()
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }

    private fun finishWithResult() {
        // RESULT_OK goes back to the ActivityResultLauncher passed to start.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Left empty so the back button cannot close the splash.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentView(this, R.layout.activity_splash)
        setupSplash()
    }

    companion object Launcher {
        fun start(ctx: Context, splashLauncher: ActivityResultLauncher<Intent>) {
            // After launching, suppresses the transition animation on the calling activity. ctx
            // must unwrap to an AppCompatActivity, or the cast throws ClassCastException.
            splashLauncher.launch(Intent(ctx, CustomSplashActivity::class.java))
            (Utils.unwrapContextBase(ctx) as AppCompatActivity).overridePendingTransition(0, 0)
        }
    }

}
