/*
 * Holds two boolean checks and one extension conversion, each delegating to other members.
 */
package unnamed

fun isMarkedMember(memberDescriptor: Vv): Boolean =
    memberDescriptor is vz0 && memberDescriptor.g0(iW0.O) == true

fun isStrict(javaTypeEnhancementState: WW0): Boolean =
    javaTypeEnhancementState.c().invoke(nW0.e()) == r62.STRICT

fun u03.toDescriptorVisibility(): C70 = XV0.g(this)
