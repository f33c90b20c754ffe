/*
 * Decodes the function proto and name resolver from the metadata strings and builds a version
 * descriptor. It deserializes with LoadFunctionReference as the loader callback and wraps the
 * result in a reflect function on the local container.
 */
package unnamed

// Rebuilds a reflected function from the Kotlin metadata attached to the lambda's class
fun LambdaFunction.readMetadata(): ReflectMember? {
    val metadata = javaClass.getAnnotation(Metadata::class.java) ?: return null
    // An empty data1 array leaves no proto to decode, so it yields null just as a missing
    // annotation does.
    val data1 = metadata.data1.takeIf { it.isNotEmpty() } ?: return null
    val (nameResolver, proto) = ProtoDataReader.readFunctionData(data1, metadata.data2)

    val metadataVersion = MetadataVersionInfo(
        metadata.metadataVersion,
        (metadata.extraInt and 8) != 0,
    )
    val functionClass = this.javaClass

    // The cast relies on the deserializer returning a DeserializedFunction for a function proto.
    val descriptor = DescriptorDeserializer.deserialize(
        functionClass,
        proto,
        nameResolver,
        ResolvedTypeTable(proto.typeTable),
        metadataVersion,
        LoadFunctionReference,
    ) as DeserializedFunction
    return ReflectFunctionImpl(LocalContainer, descriptor)
}
