/*
 * Edits an existing playlist's title, visibility, cover image and item order, then uploads the
 * changes as one multipart request. onCreate reads the playlist from the intent, copies its
 * contents into the items list that backs the adapter, and fills the form. Drag moves and
 * deletions change items first and then rebuild playlist.playlistContent from it, which keeps the
 * two in the same order. On submit the form fields become request parts, and a bitmap, if present,
 * is saved to a file first. On success the updated playlist is posted on EventBus with code 126
 * and the screen closes.
 */
package noice.app.modules.dashboard.home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.home.model.PlayListWeight
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.media.model.PlayListData
import noice.app.modules.media.model.PlayListDataItem
import noice.app.modules.media.model.Playlist
import noice.app.modules.podcast.model.Content
import unnamed.ActivityEditPlaylistBinding
import unnamed.AppBottomSheet
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.DraggableAdapter
import unnamed.ImageLoader
import unnamed.PlaylistContentAdapter
import unnamed.ResourceStatus
import unnamed.SelectionListener
import unnamed.TouchHelperCompat

class EditPlaylistActivity : BaseActivity() {

    private lateinit var binding: ActivityEditPlaylistBinding
    private val viewModel by viewModels<DashboardViewModel>()

    private var playlist: Playlist? = null
    private var bitmap: Bitmap? = null
    private var imageUri: Uri? = null
    private var adapter: PlaylistContentAdapter? = null
    /**
     * Shared with the adapter through setData, so the adapter and the move/remove helpers all work
     * on this same list.
     */
    private val items: MutableList<PlayListDataItem> = mutableListOf()
    private var itemTouchHelper: TouchHelperCompat? = null
    private var source: String = ""

    companion object {
        /**
         * The playlist travels as a Parcelable extra under "PLAYLIST_DATA" and the source under
         * "SOURCE"; readIntentExtras reads both back with the same keys.
         */
        fun start(ctx: Context, playlist: Playlist, source: String) {
            val intent = Intent(ctx, EditPlaylistActivity::class.java)
            intent.putExtra("PLAYLIST_DATA", playlist)
            intent.putExtra("SOURCE", source)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditPlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before setupViews, so the adapter receives the already filled items, and before
        // bindPlaylist, which reads playlist.
        readIntentExtras()
        setupViews()
        bindPlaylist()
    }

    private fun readIntentExtras() {
        if (intent.hasExtra("SOURCE"))
            source = intent.getStringExtra("SOURCE") ?: ""

        if (intent.hasExtra("PLAYLIST_DATA")) {
            // From API 33 the typed getParcelableExtra overload is used; older versions fall back
            // to the untyped one.
            playlist = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("PLAYLIST_DATA", Playlist::class.java)
            } else {
                intent.getParcelableExtra("PLAYLIST_DATA")
            }
            loadItemsFromPlaylist()
        }
    }

    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts, as the Activity Result API requires. A null bitmap result, such as after a cancelled
     * pick, leaves the previous imageUri and bitmap unchanged.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        ImageLoader.loadUriBitmap(this, uri).observe(this) {
            if (it != null) {
                imageUri = uri
                bitmap = it
                ImageLoader.setBitmap(binding.imageView, it)
            }
        }
    }

    /**
     * Initialize the views of the screen.
     */
    private fun setupViews() {
        binding.toolbar.setBackClick { goBack() }
        binding.pickImageButton.setOnClickListener { onPickImageClick(it) }
        binding.submitButton.setOnClickListener { onSubmitClick(it) }

        adapter = PlaylistContentAdapter(R.layout.playlist_item, object : SelectionListener<Content> {
            override fun onItemSelected(data: Content) {
                AppBottomSheet.AppBottomSheetBuilder()
                    .setTitle(getString(R.string.delete_episode))
                    .setMessage(getString(R.string.delete_episode_msg))
                    .setListener(object : SelectionListener<Boolean> {
                        override fun onItemClicked(`object`: Boolean, id: Int) {
                            // Only the bottom-sheet click with id 88 removes the content; any
                            // other id is ignored.
                            if (id == 88) {
                                removeContent(data)
                            }
                        }
                    })
                    .show(supportFragmentManager)
            }
        })

        adapter?.setData(items)
        binding.playListRv.adapter = adapter

        adapter?.setMoveListener(object : DraggableAdapter.MoveListener<PlayListDataItem> {
            override fun onRemoved(item: PlayListDataItem, fromPosition: Int, toPosition: Int) {
            }

            // Rebuilding playlistContent after the move makes the weight array sent by submitForm
            // follow the new on-screen order.
            override fun onMoved(item: PlayListDataItem, fromPosition: Int, toPosition: Int) {
                movePlaylistItem(fromPosition, toPosition)
                val list = items.map { it.content }
                playlist?.playlistContent = list
                adapter?.notifyDataSetChanged()
            }
        })

        itemTouchHelper = TouchHelperCompat.Builder(binding.playListRv)
            .setLongPressDragEnabled(false)
            .setItemViewSwipeEnabled(true)
            .setSwipeFlags(12)
            .setDragFlags(3)
            .build()
    }

    private fun goBack() {
        onBackPressed()
    }

    private fun onPickImageClick(view: View) {
        ImageLoader.launchImagePicker(imagePickerLauncher)
    }

    private fun onSubmitClick(view: View) {
        AppUtils.hideKeyboardForView(binding.submitButton)
        // An empty title blocks submission and shows the error on the input layout instead.
        if (!binding.titleEdit.text.isNullOrEmpty()) {
            submitForm()
        } else {
            binding.titleInput.error = getString(R.string.playlist_mandatory)
        }
    }

    private fun submitForm() {
        binding.errorView.showLoading()

        val map = hashMapOf<String, RequestBody>()

        val title = binding.titleEdit.text.toString()
        playlist?.title = title
        map["title"] = title.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        // The switch is shown inverted: bindPlaylist sets isChecked to the opposite of isPublic,
        // and this line inverts it back. For example, isPublic true gives an unchecked switch, and
        // submitting unchanged sends "true".
        val public = !binding.publicSwitch.isChecked
        map["isPublic"] = public.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        playlist?.isPublic = public

        val order = mutableListOf<PlayListWeight>()
        // Weights are 1-based positions: contents A, B, C give [(A,1), (B,2), (C,3)]. A content
        // without an id is sent with an empty id.
        playlist?.playlistContent?.forEachIndexed { index, content ->
            order.add(PlayListWeight(content.id ?: "", index + 1))
        }
        map["weightArray"] = Gson().toJson(order).toRequestBody("multipart/form-data".toMediaTypeOrNull())

        // bitmap is set either by a picked image or by bindPlaylist when a size300 cover exists,
        // so an unchanged existing cover is uploaded again too. If saving fails, the request goes
        // out without an image part.
        if (bitmap != null) {
            ImageLoader.saveBitmap(this, bitmap!!).observe(this) {
                var filePart: MultipartBody.Part? = null
                if (it != null) {
                    filePart = MultipartBody.Part.createFormData(
                        "image", it.name,
                        it.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                    submitPlaylist(filePart, map)
                } else {
                    submitPlaylist(filePart, map)
                }
            }
        } else {
            submitPlaylist(null, map)
        }
    }

    private fun submitPlaylist(filePart: MultipartBody.Part?, map: HashMap<String, RequestBody>) {
        val image: MultipartBody.Part? = filePart
        // A null playlist sends an empty id.
        val request = viewModel.editPlaylist(image, map, playlist?.id ?: "")
        request.observe(this) {
            // Success needs both the SUCCESS status and non-null data; anything else shows the
            // message as a toast. The loading view is hidden in both cases.
            if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                // Stays null when no new image was picked during this edit.
                playlist?.localImageUri = imageUri
                EventBus.getDefault().post(EventMessage(playlist, 126))
                finish()
            } else {
                Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
            }
            binding.errorView.hide()
        }
    }

    private fun bindPlaylist() {
        val image = playlist?.imageMeta?.size300 ?: ""

        val request = ImageLoader.loadBitmapWithFallback(this, image, R.drawable.ic_thumb_default)
        request.observe(this) {
            // The bitmap is kept only when a real size300 URL exists, so a fallback default
            // thumbnail is shown but never uploaded as the cover.
            if (!playlist?.imageMeta?.size300.isNullOrEmpty()) {
                bitmap = it
            }
            ImageLoader.setBitmap(binding.imageView, it)
        }

        binding.titleEdit.setText(playlist?.title)
        binding.publicSwitch.isChecked = !(playlist?.isPublic ?: false)
    }

    fun loadItemsFromPlaylist() {
        // When the playlist has no contents, items is left as it is, which is empty on first
        // creation.
        if (!playlist?.playlistContent.isNullOrEmpty()) {
            items.clear()
            playlist?.playlistContent?.forEach {
                items.add(PlayListData(it))
            }
        }
    }

    fun movePlaylistItem(fromPosition: Int, toPosition: Int) {
        // Inserting before the source shifts the original item one place further
        if (fromPosition < toPosition) {
            items.add(toPosition + 1, items[fromPosition])
            items.removeAt(fromPosition)
        } else {
            items.add(toPosition, items[fromPosition])
            items.removeAt(fromPosition + 1)
        }
    }

    private fun removeContent(content: Content) {
        // Removes the first element equal to a new PlayListData wrapping the content, so it relies
        // on that class's equality. The list is then pushed to playlist and adapter as in onMoved.
        items.remove(PlayListData(content))
        val list = items.map { it.content }
        playlist?.playlistContent = list
        adapter?.setData(items)
        adapter?.notifyDataSetChanged()
    }
}
