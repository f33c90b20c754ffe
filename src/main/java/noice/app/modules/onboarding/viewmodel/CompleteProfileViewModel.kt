/*
 * Holds the profile being completed, a birth date and a name, turns it into a request, and passes
 * the profile update and name checks to the onboarding repository. buildRequest reads both fields,
 * so callers set them before calling it. String events travel through a shared flow. emitEvent
 * sends them on a private IO scope and collectEvents delivers them within the caller's lifecycle.
 * Clearing the view model cancels that scope.
 */
package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import unnamed.DateFormatter
import androidx.lifecycle.ViewModel
import noice.app.model.generics.BaseModel
import noice.app.rest.Resource

class CompleteProfileViewModel(private val repository: OnBoardingApiRepository) : ViewModel() {

    /**
     * With no replay or buffer, an event emitted while nothing is collecting is dropped.
     */
    private val events = MutableSharedFlow<String>()

    private val scope = CoroutineScope(Dispatchers.IO)

    var birthDate: Date? = null

    var name: String = ""

    companion object {
        const val MAX_LENGTH = 8
    }


    @Suppress("UNCHECKED_CAST")
    fun completeProfile(completeProfileRequest: CompleteProfileRequest) =
        repository.updateOnBoardingDetails(completeProfileRequest) as LiveData<Resource<BaseModel<Boolean>?>?>

    fun buildRequest(): CompleteProfileRequest {
        val formattedDate = DateFormatter.formatDate(this.birthDate, "yyyy-MM-dd")
        return CompleteProfileRequest(formattedDate, this.name, true)
    }

    fun emitEvent(event: String) {
        // Emitting on its own scope lets a caller outside a coroutine fire events; emits still
        // pending at onCleared are cancelled.
        scope.launch { events.emit(event) }
    }

    fun collectEvents(lifecycleOwner: LifecycleOwner, action: suspend (String) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an action still running when the next event arrives.
            events.collectLatest(action)
        }
    }

    fun checkName(name: String) = repository.validateUserName(name)

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
