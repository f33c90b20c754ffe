/*
 * Ignores the type converter and always wraps the stored float decay spec in VectorFloatDecay.
 */
package unnamed

class FloatDecayConverterFactory(private val floatDecaySpec: DecaySpec<Float>) :
    DecayConverterFactory<VectorDecaySpec> {
    override fun <T, V : AnimationVector> create(
        typeConverter: TwoWayConverter<T, V>,
    ): VectorDecaySpec {
        return VectorFloatDecay(floatDecaySpec)
    }
}
