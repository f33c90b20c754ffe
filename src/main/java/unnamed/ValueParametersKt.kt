/*
 * copyValueParameters pairs new types with old parameters by position and builds a YT2 for
 * newOwner. The YT2 keeps the old index, annotations, name and other values but takes the new
 * type. findEnclosingClass climbs through A70.p until a parent's i0() is a C51.
 */
@file:JvmName("ValueParametersKt")

package unnamed

fun copyValueParameters(
    newValueParameterTypes: Collection<I21>,
    oldValueParameters: Collection<XT2>,
    newOwner: Tv
): List<YT2> {
    // sizes are only read here, they are not compared
    newValueParameterTypes.size
    oldValueParameters.size
    // zip stops at the shorter collection, so 3 types and 2 parameters give 2 results.
    return newValueParameterTypes.zip(oldValueParameters).map { (newType, oldParameter) ->
        YT2(
            newOwner,
            null,
            oldParameter.index,
            oldParameter.annotations,
            oldParameter.name,
            newType,
            oldParameter.w0(),
            oldParameter.o0(),
            oldParameter.m0(),
            if (oldParameter.r0() != null) A70.l(newOwner).k().k(newType) else null,
            oldParameter.h()
        )
    }
}

fun tF.findEnclosingClass(): C51? {
    val parent = A70.p(this) ?: return null
    val scope = parent.i0()
    // The recursion ends with null once A70.p returns null.
    return scope as? C51 ?: parent.findEnclosingClass()
}
