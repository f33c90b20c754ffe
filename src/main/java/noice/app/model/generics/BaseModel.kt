/*
 * Generic wrapper pairing optional data of type T with a message, status code, meta and error
 * details.
 */
package noice.app.model.generics

open class BaseModel <T>(
    var data: T? = null,
    val message: String? = null,
    val statusCode: Int? = null,
    val meta: BaseModelMeta? = null,
    val error_service: ErrorService? = null
)
