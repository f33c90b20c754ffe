package unnamed

object NullSafe {
    /** A missing flag counts as false. */
    fun orFalse(value: Boolean?): Boolean = value ?: false

    fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()
}
