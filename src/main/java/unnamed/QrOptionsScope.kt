/*
 * Implements the QrScope DSL over one QrVectorOptions.Builder: padding goes straight to it, and
 * each nested block runs on a fresh scope wrapping that same builder, so every setting lands in
 * one builder.
 */
package unnamed

class QrOptionsScope(
    private val builder: QrVectorOptions.Builder
) : QrScope {

    override fun padding(pcnt: Float) {
        builder.padding(pcnt)
    }

    override fun colors(block: QrColorsScope.() -> Unit) {
        QrColorsScope(builder).block()
    }

    override fun logo(block: QrLogoScope.() -> Unit) {
        QrLogoScope(builder).block()
    }

    override fun background(block: QrBackgroundDrawableSetter.() -> Unit) {
        QrBackgroundDrawableSetter(builder).block()
    }

    override fun fourthEyeEnabled(enabled: Boolean, block: QrFourthEyeScope.() -> Unit) {
        builder.fourthEyeEnabled(enabled)
        QrFourthEyeScope(builder, enabled).block()
    }
}
