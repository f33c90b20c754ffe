/*
 * Plays one YouTube video full screen, taking the video id and a source tag from the extras of the
 * launching intent. onCreate inflates the layout and wires back handling, the close button, the
 * player, its full-screen listener, inset handling and an orientation sensor listener, then hides
 * the status bar. Full screen and orientation are kept in step: entering full screen requests
 * landscape, leaving it requests portrait, and a configuration change to landscape enters full
 * screen. Play and pause state changes, and destruction, send analytics events carrying the video
 * id and source.
 */
package noice.app.modules.themedpages.fragment

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ActivityVideoPlayerBinding
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import unnamed.EventTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

class VideoPlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVideoPlayerBinding
    private var videoId: String? = null
    private var source: String? = null
    /**
     * Holds -1 while no orientation unlock is pending. Otherwise it holds 1 for portrait or 0 for
     * landscape, set by the first matching sensor reading and reset once rotation is handed back
     * to the sensor.
     */
    private var pendingOrientation: Int = -1
    private var orientationListener: OrientationEventListener? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        videoId = intent.extras?.getString("video_id")
        source = intent.extras?.getString("source")
        setupUi()
        hideStatusBars()
    }

    private fun setupUi() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // In landscape, back drops to portrait and shows the status bar instead of
                // closing. Only a back press in portrait finishes the activity.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    applyPortrait()
                    showStatusBars()
                } else {
                    finish()
                }
            }
        })

        binding.closeButton.setOnClickListener { finish() }
        setupPlayer()
        setupPlayerListener()
        setupWindowInsets()
        setupOrientationListener()
    }

    private fun setupPlayer() {
        // The player view observes the activity lifecycle so the library can follow it.
        lifecycle.addObserver(binding.youtubePlayerView)

        val listener = object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                val playerUi = DefaultPlayerUiController(binding.youtubePlayerView, youTubePlayer)
                binding.youtubePlayerView.setCustomPlayerUi(playerUi.rootView)
                // loadOrCueVideo starts playback at 0 seconds when the lifecycle is resumed and
                // otherwise only cues the video. A null id is passed as an empty string.
                youTubePlayer.loadOrCueVideo(lifecycle, videoId ?: "", 0f)
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    trackAnalyticsEvent("video played")
                } else if (state == PlayerConstants.PlayerState.PAUSED) {
                    trackAnalyticsEvent("video paused")
                }
            }
        }

        // Sets controls and rel to 0 for the IFrame player. The DefaultPlayerUiController attached
        // in onReady draws the on-screen UI.
        val options = IFramePlayerOptions.Builder()
            .controls(0)
            .rel(0)
            .build()

        binding.youtubePlayerView.initialize(listener, options)
    }

    private fun setupPlayerListener() {
        // Full-screen toggles from the player UI drive the requested orientation, so the screen
        // rotates to match.
        binding.youtubePlayerView.addFullScreenListener(object : YouTubePlayerFullScreenListener {
            override fun onYouTubePlayerExitFullScreen() {
                applyPortrait()
            }

            override fun onYouTubePlayerEnterFullScreen() {
                applyLandscape()
            }
        })
    }

    private fun setupWindowInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.setSystemBarsBehavior(2)

            // On API 30 and above, each inset dispatch toggles the status bar. It is hidden when a
            // status or navigation bar is visible and shown when neither is, and the insets still
            // go to the view's default handling.
            window.decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
                val hasSystemBars =
                    windowInsets.isVisible(WindowInsetsCompat.Type.statusBars()) ||
                        windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())
                if (!hasSystemBars) {
                    showStatusBars()
                } else {
                    hideStatusBars()
                }
                view.onApplyWindowInsets(windowInsets)
            }
        } else {
            // Below API 30 the visibility flags are used: when the fullscreen flag is cleared, the
            // bar is hidden again.
            window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideStatusBars()
                } else {
                    showStatusBars()
                }
            }
        }
    }

    private fun setupOrientationListener() {
        val listener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Once the device is held in the requested orientation, hand rotation back to the sensor
                val shouldApplyPortrait =
                    (orientation > 340 || orientation < 20 || (orientation >= 160 && orientation < 201)) &&
                        requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                // Portrait readings are above 340, below 20, or 160 to 200 degrees. Landscape
                // readings are 250 to 290 or 70 to 110 degrees. Either counts only while that
                // orientation is already requested; for example, a reading of 270 with landscape
                // requested sets shouldApplyLandscape.
                val shouldApplyLandscape =
                    ((orientation >= 250 && orientation < 291) || (orientation >= 70 && orientation < 111)) &&
                        requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                if (shouldApplyPortrait || shouldApplyLandscape) {
                    lifecycleScope.launch {
                        // Only the first matching reading records pendingOrientation. Later
                        // readings launch more coroutines that reapply the orientation but leave
                        // the recorded value unchanged.
                        if (pendingOrientation == -1) {
                            pendingOrientation = if (shouldApplyPortrait) 1 else 0
                        }

                        if (shouldApplyPortrait) {
                            applyPortrait()
                        } else {
                            applyLandscape()
                        }

                        delay(700)

                        val orientationToCheck = if (shouldApplyPortrait) 1 else 0
                        // After 700 ms, the first coroutine whose orientation matches the pending
                        // value resets it and unlocks rotation to the sensor. Later coroutines
                        // then see -1 and do nothing, so the unlock happens once per lock.
                        if (pendingOrientation == orientationToCheck) {
                            pendingOrientation = -1
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        }
                    }
                }
            }
        }

        orientationListener = listener

        // The sensor listener runs only if the system auto-rotate setting is on at creation. A
        // missing setting reads as 0, which leaves it disabled.
        if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            listener.enable()
        } else {
            listener.disable()
        }
    }

    private fun hideStatusBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            // Assigning this value replaces any other system UI visibility flags on the decor
            // view.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    private fun applyLandscape() {
        binding.youtubePlayerView.enterFullScreen()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun applyPortrait() {
        binding.youtubePlayerView.exitFullScreen()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Each event carries the video id inside a player address, plus the intent's source. A null id
     * appears as the text null, and source may be null.
     */
    private fun trackAnalyticsEvent(eventName: String) {
        val builder = EventTracker.instance.create()
        builder.addParam("video ad link", "https://www.youtube.com/embed/$videoId")
        builder.addParam("source", source)
        builder.send(eventName)
    }

    /**
     * Below API 30 this does nothing, so the fullscreen flag set by hideStatusBars stays in place.
     */
    private fun showStatusBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.show(WindowInsets.Type.statusBars())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // When a configuration change reaches this activity, full-screen mode follows the new
        // orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.youtubePlayerView.enterFullScreen()
        } else {
            binding.youtubePlayerView.exitFullScreen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disabling the listener stops further sensor callbacks. Coroutines already launched end
        // with lifecycleScope.
        orientationListener?.disable()
        orientationListener = null
        binding.youtubePlayerView.release()
        // Closing the activity always sends a video paused event, even if playback was already
        // paused.
        trackAnalyticsEvent("video paused")
    }
}
