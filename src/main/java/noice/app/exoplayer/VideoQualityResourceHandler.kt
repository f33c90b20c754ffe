package noice.app.exoplayer

import noice.app.model.generics.BaseModel
import noice.app.modules.media.model.VideoQuality
import noice.app.rest.Resource
import unnamed.PlaybackState
import unnamed.ResourceStatus

/**
 * Puts a loaded quality list in PlaybackState.getRecentItems(), in place of the one before, marking
 * items whose resolution matches quality.
 */
class VideoQualityResourceHandler(val quality: VideoQuality?) : Function1<Resource<*>?, Unit> {
    override operator fun invoke(p1: Resource<*>?): Unit {
        when {
            // LOADING, other statuses and a null resource all do nothing.
            p1?.status === ResourceStatus.LOADING -> Unit
            p1?.status === ResourceStatus.SUCCESS -> {
                (p1.data as BaseModel<List<VideoQuality>>?)?.data?.let {
                    // A null or empty list adds nothing.
                    if (it.isNotEmpty()) {
                        // Loads may overlap (the video tab, then the player's media update): the
                        // list holds the last one loaded, not each one added after the other.
                        PlaybackState.getRecentItems().clear()
                        val selectedQuality =
                            (p1.data as BaseModel<List<VideoQuality>>?)?.data?.firstOrNull { item ->
                                item.resolution == quality?.resolution
                            }
                        // With a match, default is set true only on matches; otherwise items are
                        // added with default untouched.
                        if (selectedQuality != null) {
                            (p1.data as BaseModel<List<VideoQuality>>?)?.data?.forEach {
                                it.isDefault = it.resolution == quality?.resolution
                                PlaybackState.getRecentItems().add(it)
                            }
                        } else (p1.data as BaseModel<List<VideoQuality>>?)?.data?.run {
                            PlaybackState.getRecentItems().addAll(this)
                        }
                    }
                }
            }
        }
    }
}
