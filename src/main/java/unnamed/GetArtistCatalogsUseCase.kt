package unnamed

import noice.app.rest.Resource
import androidx.lifecycle.LiveData
import noice.app.modules.profile.repository.ProfileRepository

/** Pages through the catalogs (channels) a creator made, e.g. page/limit/includeEntities. */
class GetArtistCatalogsUseCase(private val repository: ProfileRepository) {

    @Suppress("UNCHECKED_CAST")
    fun getChannels(userId: String, params: HashMap<String, String>) =
        repository.fetchCatalog(userId, HashMap<String, Any?>(params)) as LiveData<Resource<Any?>?>
}
