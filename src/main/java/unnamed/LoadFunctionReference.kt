/*
 * Acts as a two-argument function reference to MemberLoader.loadFunction. It reports its name,
 * owner class and JVM signature for reflection, and forwards invoke calls to the loader.
 */
package unnamed

object LoadFunctionReference : FunctionReferenceBase(2),
    BinaryFunction {
    override fun getName(): String {
        return "loadFunction"
    }

    override fun getOwner(): DeclarationContainer {
        return ReflectionFactory.getOrCreateClass(MemberLoader::class.java)
    }

    override fun getSignature(): String {
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"
    }

    /**
     * Both arguments are cast without checks, so a wrong loader or proto type throws
     * ClassCastException.
     */
    override fun invoke(loader: Any?, proto: Any?): Any? {
        return loadFunction(loader as MemberLoader, proto as FunctionProto)
    }

    fun loadFunction(loader: MemberLoader, proto: FunctionProto): DeserializedFunction {
        return loader.loadFunction(proto)
    }
}
