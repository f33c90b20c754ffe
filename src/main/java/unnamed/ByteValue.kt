/*
 * Integer constant that holds a Byte and takes the module's built-in byte type.
 */
package unnamed

class ByteValue(value: Byte) : IntegerConstant<Byte>(value) {
    override fun getType(module: ModuleContext): ResolvedType =
        module.builtIns.byteType

    override fun toString(): String = "${value.toInt()}.toByte()"
}
