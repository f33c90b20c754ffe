/*
 * Validation outcome: success, invalid with a message, or failure.
 */
package unnamed

sealed class ValidationResult(val isValid: Boolean){
    object Success : ValidationResult(true)
    class Invalid(val error: String) : ValidationResult(false)
    object Failure: ValidationResult(false)

}
