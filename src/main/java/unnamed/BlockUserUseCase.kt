/*
 * Passes a block or unblock request to the profile repository and returns its LiveData, retyped.
 */
package unnamed

import noice.app.rest.Resource
import androidx.lifecycle.LiveData
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.profile.repository.ProfileRepository

/** Blocks or unblocks a user (BlockUserRequest.block). */
class BlockUserUseCase(private val repository: ProfileRepository) {

    /**
     * The cast is unchecked, so the element type is not verified at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    fun blockUser(request: BlockUserRequest) = repository.blockUser(request) as LiveData<Resource<Any?>>
}
