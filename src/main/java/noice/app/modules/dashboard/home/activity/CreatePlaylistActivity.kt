/*
 * Creates a playlist from a title, an optional image and a private flag. The request goes as
 * multipart data through the dashboard view model. A picked image is loaded into a bitmap and kept
 * until submit. On submit it is saved to a file and attached as the "image" part. On success the
 * screen logs analytics, posts the new playlist on EventBus with code 106 and closes. Otherwise it
 * shows the response message in a toast.
 */
package noice.app.modules.dashboard.home.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import noice.app.R
import noice.app.databinding.ActivityCreatePlaylistBinding
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.media.model.Playlist
import noice.app.utils.PrefUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import androidx.activity.result.contract.ActivityResultContracts
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.ImageLoader
import unnamed.ResourceStatus

class CreatePlaylistActivity : BaseActivity() {
    private lateinit var binding: ActivityCreatePlaylistBinding
    private val viewModel: DashboardViewModel by viewModels()
    /**
     * Holds the last picked image that loaded; while it is null, no image part is sent.
     */
    private var selectedImage: Bitmap? = null

    /**
     * The launcher is created as a property so it is registered before the activity starts, as the
     * result API requires.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        ImageLoader.loadUriBitmap(this, uri).observe(this) { bitmap ->
            if (bitmap != null) {
                // A failed load leaves any earlier picked image in place.
                selectedImage = bitmap
                ImageLoader.setBitmap(binding.playlistImage, bitmap)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreatePlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupClickListeners()

        val bundle = Bundle().apply {
            putString("screen_name", "Playlist_Create")
            putString("previousScreen", "Collection_Page")
        }
        AnalyticsLogger.logEvent("screen_view", bundle)
    }

    private fun setupClickListeners() {
        binding.toolbar.setBackClick { onBackPressed() }

        binding.uploadImageButton.setOnClickListener {
            ImageLoader.launchImagePicker(imagePickerLauncher)
        }

        binding.submitButton.setOnClickListener {
            AppUtils.hideKeyboardForView(binding.submitButton)

            // Check if title is empty
            if (binding.playlistTitle.text.isNullOrEmpty()) {
                // The error shows on the input layout, and nothing is sent.
                binding.titleLayout.error = getString(R.string.playlist_mandatory)
                return@setOnClickListener
            }
            submitForm()
        }
    }

    private fun submitForm() {
        // It is reset before sending and hidden once a create response arrives.
        binding.errorView.reset()

        val formData = HashMap<String, RequestBody>()
        formData["title"] = binding.playlistTitle.text.toString()
            .toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The checkbox means private, so the value sent is its negation: a checked box sends
        // "false".
        formData["isPublic"] = (!binding.privateCheckbox.isChecked).toString()
            .toRequestBody("multipart/form-data".toMediaTypeOrNull())

        if (selectedImage != null) {
            // If the bitmap cannot be saved, the playlist is still created, without an image.
            ImageLoader.saveBitmap(this, selectedImage!!).observe(this) { savedFile ->
                if (savedFile != null) {
                    val filePart = MultipartBody.Part.createFormData(
                        "image",
                        savedFile.name,
                        savedFile.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                    postPlaylist(filePart, formData)
                } else {
                    postPlaylist(null, formData)
                }
            }
        } else {
            postPlaylist(null, formData)
        }
    }

    private fun postPlaylist(
        imagePart: MultipartBody.Part?,
        formData: HashMap<String, RequestBody>
    ) {
        viewModel.createPlaylist(imagePart, formData).observe(this) {
            // The cast is checked before use: only a non-null Playlist with SUCCESS counts as
            // created.
            val data: Playlist? = it.data as Playlist?
            if (it.status == ResourceStatus.SUCCESS && data != null) {

                // Missing title, id or user values become empty strings, so the analytics calls
                // never receive nulls.
                AnalyticsLogger.logChannelPlaylistEvent(
                    entitySubType = "playlist",
                    eventName = "playlist_created",
                    playlistTitle = data.title ?: "",
                    playlistId = data.id ?: "",
                    playlistCreator = PrefUtils.getUser()?.displayName ?: ""
                )

                val bundle = Bundle().apply {
                    putString("playlist title", data.title ?: "")
                    putString("playlist id", data.id ?: "")
                    putString("playlist creator username", PrefUtils.getUser()?.userName ?: "")
                    putString("created at", data.createdAt ?: "")
                }
                AnalyticsEvents.trackBundleEvent(this, "playlist created", bundle)

                // The raw response data is posted with code 106 before the screen finishes.
                EventBus.getDefault().post(EventMessage(it.data, 106))
                finish()
            } else {
                // This branch also runs for a SUCCESS that carries no playlist, and for any other
                // status that is emitted.
                Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
            }
            // This runs after every emission, whatever the outcome.
            binding.errorView.hide()
        }
    }
}
