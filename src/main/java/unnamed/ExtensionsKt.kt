/*
 * Delegate-style accessors that ignore both arguments and return the receiver's invoke() result.
 */
package unnamed

fun ValueProvider.invokeFirst(param: Any?, p: PropertyRef): Any? {
    return invoke()
}

fun ValueSupplier.invokeSecond(param: Any?, p: PropertyRef): Any?  {
    return invoke()
}
