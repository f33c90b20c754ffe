/*
 * A function check that passes only when a signature's return type equals Unit, Boolean or Int.
 * Each type is resolved from the built-ins looked up for that same function.
 */
package unnamed

public sealed class ReturnTypeCheck private constructor(
    public val typeName: String,
    public val typeProvider: BuiltIns.() -> ResolvedType
) : FunctionCheck {
    object UnitReturnChecker : ReturnTypeCheck("Unit", { unitType })
    object BooleanReturnChecker : ReturnTypeCheck("Boolean", { booleanType })
    object IntReturnChecker : ReturnTypeCheck("Int", { intType })


    override fun check(functionDescriptor: FunctionSignature): Boolean =
        functionDescriptor.returnType == typeProvider(BuiltInsLookup.forFunction(functionDescriptor))


    override val description: String = "must return $typeName"
}
