/*
 * Sends the multipart part through uploadCoverPhoto, then lets handleApiResponse cache, wrap or
 * throw exactly as uploadCoverPhotoApiCall does.
 */
package noice.app.modules.live.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.GsonHolder
import noice.app.rest.Resource

import unnamed.AuthRepository
import okhttp3.MultipartBody as MultipartContent

suspend fun uploadCoverPhotoApiCallB(
  cacheKey: String?,
  cacheStrategy: Int,
  gsonHolder: GsonHolder,
  fromCache: Boolean,
  partBody: MultipartContent.Part
):Resource<BaseModel<String>>? = handleApiResponse(AuthRepository.instance.uploadCoverPhoto(partBody),cacheKey, cacheStrategy, gsonHolder, fromCache)
