/*
 * Resolves a ClassId to a descriptor in a module by looking up the outermost name in the package
 * scope, then each nested name in the enclosing class's inner-classes scope. A resolution anchor,
 * when present, is searched the same way first, and any miss there falls back to the module
 * itself. The typed helpers cast the result of findClassifier.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.NotFoundClasses

fun ModuleDescriptor.findClassifier(classId: ClassId): ClassifierDescriptor? {
    val anchor = resolutionAnchorIfAny()
    if (anchor != null) {
        // Look the class up in the resolution anchor first
        val anchorPackageView = anchor.getPackage(classId.packageFqName)
        val anchorSegments = classId.relativeClassName.pathSegments()
        var anchorResult: ClassifierDescriptor? = anchorPackageView.memberScope.getContributedClassifier(
            anchorSegments.first(),
            NoLookupLocation.FROM_DESERIALIZATION
        )
        if (anchorResult != null) {
            for (name in anchorSegments.subList(1, anchorSegments.size)) {
                // Only a class can contain nested classifiers, so a type alias or other classifier
                // in the middle of the path ends the anchor lookup as a miss.
                if (anchorResult !is ClassDescriptor) {
                    anchorResult = null
                    break
                }
                anchorResult = anchorResult.unsubstitutedInnerClassesScope.getContributedClassifier(
                    name,
                    NoLookupLocation.FROM_DESERIALIZATION
                ) as? ClassDescriptor
                if (anchorResult == null) break
            }
        }
        if (anchorResult != null) return anchorResult
    }

    val packageView = getPackage(classId.packageFqName)
    val segments = classId.relativeClassName.pathSegments()
    var descriptor: ClassifierDescriptor = packageView.memberScope.getContributedClassifier(
        segments.first(),
        NoLookupLocation.FROM_DESERIALIZATION
    ) ?: return null

    for (nameSegment in segments.subList(1, segments.size)) {
        // For Outer.Inner the segments are [Outer, Inner]; Outer must be a ClassDescriptor and
        // Inner is then read from its inner-classes scope, so only an unnested name can resolve to
        // a type alias.
        if (descriptor !is ClassDescriptor) return null
        descriptor = descriptor.unsubstitutedInnerClassesScope.getContributedClassifier(
            nameSegment,
            NoLookupLocation.FROM_DESERIALIZATION
        ) as? ClassDescriptor ?: return null
    }

    return descriptor
}

fun ModuleDescriptor.findClass(classId: ClassId): ClassDescriptor? =
    findClassifier(classId) as? ClassDescriptor

fun ModuleDescriptor.findTypeAlias(classId: ClassId): TypeAliasDescriptor? =
    findClassifier(classId) as? TypeAliasDescriptor

fun ModuleDescriptor.findClassOrNotFound(classId: ClassId, notFoundClasses: NotFoundClasses): ClassDescriptor = findClass(classId) ?:
notFoundClasses.d(classId,
    generateSequence(classId, ClassId::getOuterClassId)
        .map { 0 }
        .toList()
)
