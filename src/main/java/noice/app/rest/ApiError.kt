/*
 * An Exception that carries an optional numeric code, a message and the raw error body, and is
 * Parcelable so it can travel in a Bundle or Intent. The body is turned into an ErrorService with
 * Gson only when errorService is first read. writeToParcel and CREATOR must keep the same field
 * order.
 */
package noice.app.rest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.model.generics.ErrorService

class ApiError(
        val code: Int? = 0,
        override val message: String = "",
        val body: String? = null) : Exception(message), Parcelable {

    /**
     * Takes the message first; a null message becomes an empty string, because the primary message
     * parameter is non-null.
     */
    constructor(message: String?, errorCode: Int, errorBody: String?) : this(errorCode, message.orEmpty(), errorBody)

    var errorService: ErrorService? = null
        get() {
            // A parsed result is kept in the backing field, but a null result (no body, bad JSON
            // or no error_service) is parsed again on the next read.
            if (field == null) {
                val accountServiceError =
                    if (body != null && body.isNotEmpty()) try {
                        // The anonymous TypeToken keeps the generic BaseModel<ErrorService?> type,
                        // which erasure would otherwise lose.
                        Gson().fromJson<BaseModel<ErrorService?>>(body, object : TypeToken<BaseModel<ErrorService?>?>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } else null
                field = accountServiceError?.error_service
            }
            return field
        }

    companion object {

        fun connectionError(): ApiError {
            return ApiError(8080, Resource.getConnectionError())
        }

        fun ofMessage(message: String): ApiError {
            return ApiError(8081, message)
        }

        // Other names callers use for ofMessage.
        fun fromMessage(message: String): ApiError = ofMessage(message)

        fun withMessage(message: String): ApiError = ofMessage(message)

        @JvmField
        val CREATOR: Parcelable.Creator<ApiError> = object : Parcelable.Creator<ApiError> {
            override fun createFromParcel(parcel: Parcel): ApiError {
                // Reads in writeToParcel's order: the flag, then the code only when the flag is 1,
                // then message and body.
                return ApiError(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ApiError?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag tells whether a code follows
        if (code == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(code)
        }
        parcel.writeString(message)
        parcel.writeString(body)
    }
}
