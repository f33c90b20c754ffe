package noice.app.modules.clips.activities

import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.EventPost
import noice.app.rest.ApiError
import unnamed.ApiCallback
import unnamed.AppUtils

class PostEventCallback(private val post: EventPost) : ApiCallback<BaseModel> {
    override fun onSuccess(data: BaseModel, isNew: Boolean) {}

    /**
     * API failures and thrown errors get the same failure handling, while success needs no action.
     */
    override fun onFailure(e: ApiError) {
        AppUtils.handlePostFailure(post)
    }

    override fun onError(e: Throwable) {
        AppUtils.handlePostFailure(post)
    }
}
