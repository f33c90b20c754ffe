/*
 * Builds a function type from a suspend function type by appending one extra argument built on
 * fakeContinuationDescriptor. It keeps the original annotations, receiver, context receivers and
 * parameter types. The descriptor is created once, when the object is first used, and is shared by
 * every call.
 */
package unnamed

object SuspendFunctionTypeCreator {

    /**
     * Declared as an interface with abstract modality and one type parameter, T, at index 0 with
     * IN variance. G0() is called last, after the type parameter list is set.
     */
    val fakeContinuationDescriptor: Br1 = Br1(
        ah0(Fj0.a.i(), Ar2.l),
        BF.INTERFACE,
        false,
        false,
        Ar2.o.g(),
        Pp2.a,
        oc1.e
    ).apply {
        I0(Hp1.ABSTRACT)
        K0(B70.e_3)
        val typeParameter = QM2.N0(
            this,
            Db.o.b(),
            false,
            gU2.IN_VARIANCE,
            vs1.g("T"),
            0,
            oc1.e
        )
        J0(listOf(typeParameter))
        G0()
    }

    fun createSuspendFunctionType(suspendFunType: I21): om2 {
        Az0.q(suspendFunType)
        val builtIns = vN2.i(suspendFunType)
        val annotations = suspendFunType.annotations
        val receiverType = Az0.j(suspendFunType)
        val contextReceiversTypes = Az0.e(suspendFunType)
        val parameterTypes = Az0.l(suspendFunType).map { it.type }
        val continuationType =
            K21.i(
                iM2.b.h(),
                fakeContinuationDescriptor.i(),
                listOf(vN2.a(Az0.k(suspendFunType))),
                false
            )
        // The extra type goes last, so parameters Int and String yield three argument types: Int,
        // String and the continuation type.
        val argumentTypes = parameterTypes + continuationType
        val returnType = vN2.i(suspendFunType).I()

        val result = Az0.c(
            builtIns,
            annotations,
            receiverType,
            contextReceiversTypes,
            argumentTypes,
            null,
            returnType
        )

        return result.Q0(suspendFunType.K0())
    }
}
