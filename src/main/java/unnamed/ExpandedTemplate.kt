/*
 * Holds an expanded template's settings; only cards can be reassigned after construction.
 */
package unnamed

open class ExpandedTemplate(
    val type: String,
    val layoutStyle: LayoutStyle?,
    val actionButtonList: List<*>,
    var cards: List<*>,
    val isAutoStart: Boolean
) {
    /**
     * Copies field by field, so the copy shares the source's list objects.
     */
    constructor(template: ExpandedTemplate) :
            this(template.type, template.layoutStyle, template.actionButtonList, template.cards, template.isAutoStart)

    override fun toString(): String {
        return "ExpandedTemplate(type='$type', layoutStyle=$layoutStyle, actionButtonList=$actionButtonList, cards=$cards, autoStart=$isAutoStart)"
    }
}
