/*
 * Holds a template name with its card and widget ids, with a readable toString.
 */
package unnamed

// Template tracking metadata
class TemplateTrackingMeta(
    val templateName: String,
    val cardId: Int,
    val widgetId: Int
) {
    @Override
    override fun toString(): String =
        "TemplateTrackingMeta(templateName='$templateName', cardId=$cardId, widgetId=$widgetId)"
}
