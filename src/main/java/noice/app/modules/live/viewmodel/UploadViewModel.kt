/*
 * Keeps the state of a cover-photo upload and runs the upload through the repository. Events
 * passed to onEvent either overwrite the URL or start an upload. The upload collects the
 * repository's flow and sets the uploading flag on loading. On success or any other status it
 * clears the flag. A success also stores the returned URL and deletes the local file. State starts
 * from the stored user's original image, which isUrlChanged also uses as its default comparison.
 */
package noice.app.modules.live.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.utils.PrefUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import unnamed.ResourceStatus

class UploadViewModel(
    private val repository: LiveApiRepository
) : ViewModel() {

    val state = MutableStateFlow(State())

    val currentUrl get() = state.value.url

    /**
     * With no argument this reports whether the URL in state differs from the stored user's
     * original image, and null on both sides counts as unchanged.
     */
    fun isUrlChanged(url: String? = PrefUtils.getUser()?.originalImage) = url != state.value.url

    fun onEvent(event: Event) {
        if (event is Event.ResetUrl) {
            resetUrl(event.url)
        } else if (event is Event.UploadCoverPhoto) {
            uploadCoverPhoto(event.file)
        }
    }

    fun resetUrl(url: String?) {
        setState(state.value.copy(url = url))
    }

    /**
     * A null argument leaves state untouched and returns null; otherwise the whole state value is
     * replaced.
     */
    private fun setState(state: State?): Unit? = state?.let { newState ->
        this.state.update { newState }
    }

    fun uploadCoverPhoto(file: File) = viewModelScope.launch {
        val part = MultipartBody.Part.createFormData(
            "cover", file.name, file.asRequestBody("image/*".toMediaType())
        )
        repository.uploadCoverPhoto(part).collect {
            // A null emission falls through to the else branch, so the uploading flag is still
            // cleared.
            when(it?.status) {
                ResourceStatus.LOADING -> {
                    setState(state.value.copy(uploading = true))
                }
                ResourceStatus.SUCCESS -> {
                    setState(state.value.copy(uploading = false))
                    // The response carries the uploaded image URL as its data
                    ((it.data as? noice.app.model.generics.BaseModel<*>)?.data as? String)?.also { url ->
                        setState(state.value.copy(url = url))
                    }
                    // The local file is deleted only after a success, so a failed upload leaves it
                    // in place.
                    if (file.exists()) {
                        file.delete()
                    }
                }
                else -> {
                    setState(state.value.copy(uploading = false))
                }
            }
        }
    }

    sealed class Event {
        data class UploadCoverPhoto(val file: File) : Event()
        data class ResetUrl(val url: String?) : Event()
    }

    /**
     * The url default is read from the stored user each time a State is built without a url, while
     * copy keeps the existing value.
     */
    data class State(val uploading: Boolean = false, val url: String? = PrefUtils.getUser()?.originalImage)
}
