/*
 * Builds the custom collapsed and expanded RemoteViews for a stylized basic rich notification and
 * sets them on the notification builder held by metaData. Each build method first checks the
 * template's default text, then picks a layout based on whether decorated style is supported and,
 * for the expanded view, on buttons and progress bar. It then lets TemplateHelper apply layout
 * style, text, header and click actions. The two build methods do not depend on each other and
 * return true only after their view has been set. They return false when a template part or the
 * text is missing, or when anything throws, which is logged.
 */
package unnamed

import android.content.Context
import android.widget.RemoteViews

internal class StylizedBasicTemplateBuilder(
    private val context: Context, private val template: Template, private val metaData: NotificationMetaData, private val sdkInstance: SdkInstance
) {
    /**
     * Prefix for every log message from this class.
     */
    private val tag = "RichPush_5.0.1_StylizedBasicTemplateBuilder"

    fun buildCollapsedStylizedBasic(): Boolean {
        try {
            sdkInstance.logger.log { "$tag buildCollapsedStylizedBasic() : Will try to build collapsed stylised basic template" }
            // Checks the text before the collapsed template, so missing text is logged even when
            // there is no collapsed template.
            if (!RichPushEvaluator(sdkInstance.logger).hasNonBlankText(template.defaultText())) {
                sdkInstance.logger.log(1) { "$tag buildCollapsedStylizedBasic() : Does not have minimum text." }
                return false
            }

            val basicTemplate = template.collapsedTemplate() ?: return false
            //create views
            val collapsedRemoteViews = createCollapsedViews()
            val templateHelper = TemplateHelper(sdkInstance)
            templateHelper.applyLayoutStyle(basicTemplate.layoutStyle(), collapsedRemoteViews, ViewIds.collapsedRootView)
            templateHelper.setDefaultText(
                    collapsedRemoteViews, template.defaultText(), RichPushUtils.getAppName(context), template.headerStyle()
            )
            // On decorated devices the progress bar is not added here; on other devices it is
            // added only when the payload asks for one.
            if (RichPushUtils.supportsDecoratedStyle()) {
                templateHelper.updateDecoratedViews(collapsedRemoteViews, ViewIds.collapsedRootView, template, metaData)
            } else {
                templateHelper.updateNonDecoratedViews(context, collapsedRemoteViews, template, metaData)
                if (metaData.payload().addOnFeatures().hasProgressBar()) {
                    templateHelper.addProgressBar(collapsedRemoteViews, context, metaData)
                }
            }
            templateHelper.setHeaderViews(
                    collapsedRemoteViews, template, metaData.payload()
            )
            templateHelper.addClickActions(
                    context,
                    collapsedRemoteViews,
                    ViewIds.collapsedRootView,
                    template,
                    metaData
            )
            //update views
            metaData.notificationBuilder().setCollapsedView(collapsedRemoteViews)
            // setCollapsedView is the last step, so a failure at any earlier step leaves the
            // builder's collapsed view unchanged.
            return true

        } catch (e: Throwable) {
            // Any Throwable, errors included, is logged and turned into false.
            sdkInstance.logger.log(1, e) { "$tag buildCollapsedStylizedBasic() : " }
            return false
        }
    }

    /**
     * Passes a pair of layout ids to a RichPushUtils helper, which returns the one to inflate.
     * Decorated and non-decorated devices get different pairs.
     */
    fun createCollapsedViews(): RemoteViews {
        return if (RichPushUtils.supportsDecoratedStyle()) {
            RemoteViews(
                    context.packageName, RichPushUtils.decoratedLayout(
                    Layouts.moe_rich_push_stylized_basic_collapsed_small_layout_decorated_style,
                    Layouts.moe_rich_push_stylized_basic_collapsed_layout_decorated_style,
                    sdkInstance
            )
            )
        } else {
            RemoteViews(
                    context.packageName, RichPushUtils.deviceLayout(
                    Layouts.moe_rich_push_stylized_basic_collapsed,
                    Layouts.moe_rich_push_stylized_basic_collapsed_layout_big, sdkInstance
            )
            )
        }
    }


    fun buildExpandedStylizedBasic(): Boolean {
        try {
            // The expanded template is checked before the text, the reverse of the collapsed
            // order, so a missing template returns false without logging.
            val expandedTemplate = template.expandedTemplate() ?: return false
            if (!RichPushEvaluator(sdkInstance.logger).hasNonBlankText(template.defaultText())) {
                sdkInstance.logger.log(1) { "$tag buildExpandedStylizedBasic() : Does not have minimum text." }
                return false
            }
            sdkInstance.logger.log { "$tag buildExpandedStylizedBasic() : Will build stylized basic template." }
            sdkInstance.logger.log { "$tag buildExpandedStylizedBasic() : Template: " + template.expandedTemplate() }

            // The layout is inflated before the emptiness check below, so it can be built and then
            // discarded.
            val expandedTemplateRemoteView = createExpandedViews(expandedTemplate.actionButtons().isNotEmpty(), metaData.payload().addOnFeatures().hasProgressBar())
            // Gives up when there are no cards and no buttons, unless the device is decorated and
            // a progress bar is wanted. Example: no cards, no buttons, progress bar wanted: on a
            // decorated device it carries on, and otherwise it returns false.
            if (expandedTemplate.cards().isEmpty() && expandedTemplate.actionButtons().isEmpty() && (!RichPushUtils.supportsDecoratedStyle() || !metaData.payload().addOnFeatures().hasProgressBar())) {
                return false
            }
            val templateHelper = TemplateHelper(sdkInstance)
            templateHelper.applyLayoutStyle(
                    expandedTemplate.layoutStyle(),
                    expandedTemplateRemoteView,
                    ViewIds.expandedRootView
            )
            templateHelper.setDefaultText(
                    expandedTemplateRemoteView, template.defaultText(), RichPushUtils.getAppName(context), template.headerStyle()
            )
            // showImage stays false when there are no cards or when addCardImage reports failure.
            // It then decides the message line limits.
            var showImage = false
            if (expandedTemplate.cards().isEmpty().not()) {
                showImage = templateHelper.addCardImage(context, metaData, template, expandedTemplateRemoteView)
            } else {
                templateHelper.hideCardViews(expandedTemplateRemoteView)
            }
            // The decorated branch calls applyCollapsedMaxLines on the expanded view; each helper
            // ends with the matching decorated or non-decorated view update.
            if (RichPushUtils.supportsDecoratedStyle()) {
                applyCollapsedMaxLines(
                        metaData.payload().addOnFeatures().hasProgressBar(), template, expandedTemplateRemoteView, templateHelper, showImage
                )
            } else {
                applyExpandedMaxLines(template, expandedTemplateRemoteView, templateHelper, showImage)
            }
            templateHelper.setHeaderViews(
                    expandedTemplateRemoteView, template, metaData.payload()
            )
            // A progress bar alone is enough to go through addActionButtons, which receives the
            // flag together with a button list that may be empty.
            if (expandedTemplate.actionButtons().isNotEmpty() || metaData.payload().addOnFeatures().hasProgressBar()) {
                templateHelper.addActionButtons(
                        context, metaData, template, expandedTemplateRemoteView, expandedTemplate.actionButtons(), metaData.payload().addOnFeatures().hasProgressBar()
                )
            }
            templateHelper.addClickActions(
                    context, expandedTemplateRemoteView, ViewIds.collapsedRootView, template, metaData
            )
            //Update Views
            metaData.notificationBuilder().setExpandedView(expandedTemplateRemoteView)

        } catch (e: Throwable) {
            // As in the collapsed build, setExpandedView is the last step, so an exception leaves
            // the expanded view unset and returns false.
            sdkInstance.logger.log(1, e) { "$tag buildExpandedStylizedBasic() : Exception " }
            return false
        }
        return true
    }

    /**
     * Sets the message's max lines for decorated devices. With cards and an image shown it is 2.
     * Otherwise, with no buttons and no progress bar it is 11, and in all remaining cases it is 9.
     * Example: cards whose image failed, plus buttons, gives 9. A null expanded template returns
     * with nothing set.
     */
    fun applyCollapsedMaxLines(
        hasProgressBar: Boolean,
        template: Template,
        expandedTemplateRemoteView: RemoteViews,
        templateHelper: TemplateHelper,
        showImage: Boolean
    ) {
        val expandedTemplate = template.expandedTemplate() ?: return

        when {
            expandedTemplate.cards().isNotEmpty() && showImage -> {
                expandedTemplateRemoteView.setInt(ViewIds.message, "setMaxLines", 2)
            }

            expandedTemplate.actionButtons().isEmpty() && !hasProgressBar -> {
                expandedTemplateRemoteView.setInt(ViewIds.message, "setMaxLines", 11)
            }

            else -> {
                expandedTemplateRemoteView.setInt(ViewIds.message, "setMaxLines", 9)
            }
        }

        templateHelper.updateDecoratedViews(expandedTemplateRemoteView, ViewIds.expandedRootView, template, metaData)
    }

    /**
     * Sets the message's line limits for non-decorated devices, without regard to the progress
     * bar. With cards and an image shown it is one single line; with buttons it is 10; otherwise
     * it is 13. Each branch sets setSingleLine explicitly, so the line mode never rests on the
     * layout default. Example: cards whose image failed and no buttons gives 13.
     */
    fun applyExpandedMaxLines(
        template: Template,
        expandedTemplateRemoteView: RemoteViews,
        templateHelper: TemplateHelper,
        showImage: Boolean
    ) {
        val expandedTemplate = template.expandedTemplate() ?: return

        when {
            expandedTemplate.cards().isNotEmpty() && showImage -> {
                expandedTemplateRemoteView.setBoolean(ViewIds.message, "setSingleLine", true)
                expandedTemplateRemoteView.setInt(ViewIds.message, "setMaxLines", 1)
            }

            expandedTemplate.actionButtons().isNotEmpty() -> {
                expandedTemplateRemoteView.setBoolean(ViewIds.message, "setSingleLine", false)
                expandedTemplateRemoteView.setInt(ViewIds.message, "setMaxLines", 10)
            }

            else -> {
                expandedTemplateRemoteView.setBoolean(ViewIds.message, "setSingleLine", false)
                expandedTemplateRemoteView.setInt(ViewIds.message, "setMaxLines", 13)
            }
        }

        templateHelper.updateNonDecoratedViews(context, expandedTemplateRemoteView, template, metaData)
    }

    /**
     * On decorated devices the action-button layout is used when there are buttons or a progress
     * bar. On other devices only buttonAvailable decides, and the helper picks between the small
     * and big variants. Example: a non-decorated device with a progress bar but no buttons gets
     * the layout without action buttons.
     */
    fun createExpandedViews(buttonAvailable: Boolean, showProgress: Boolean): RemoteViews {

        return if (RichPushUtils.supportsDecoratedStyle()) {
            when {
                buttonAvailable || showProgress -> {
                    RemoteViews(context.packageName, Layouts.moe_rich_push_stylized_basic_big_picture_with_action_button_decorated_style)
                }

                else -> {
                    RemoteViews(context.packageName, Layouts.moe_rich_push_stylized_basic_big_picture_without_action_button_decorated_style)
                }
            }
        } else if (buttonAvailable) {
            RemoteViews(
                    context.packageName, RichPushUtils.deviceLayout(
                    Layouts.moe_rich_push_stylized_basic_big_picture_with_action_button,
                    Layouts.moe_rich_push_stylized_basic_big_picture_with_action_button_layout_big,
                    sdkInstance
            )
            )
        } else {
            RemoteViews(
                    context.packageName, RichPushUtils.deviceLayout(
                    Layouts.moe_rich_push_stylized_basic_big_picture_without_action_button,
                    Layouts.moe_rich_push_stylized_basic_big_picture_without_action_button_layout_big,
                    sdkInstance
            )
            )
        }
    }

}
