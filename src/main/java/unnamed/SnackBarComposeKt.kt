/*
 * Renders Material 3 snackbars driven by a SnackbarHostState that the caller shares with the code
 * that shows them. SnackBarCompose reads the current snackbar's message and action label from that
 * state and hands them to CustomSnackBar. CustomSnackBar lays out the message text and, when one
 * is present, an action button. SnackBarMinimal reads the same state but shows only the message,
 * beside a tinted icon, with a close icon that dismisses the current snackbar.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import noice.app.R
import noice.app.ui.utils.debounceClickable
import noice.app.ui.utils.painterFromRes

@Composable
private fun CustomSnackBar(
    modifier: Modifier = Modifier,
    message: String,
    actionLabel: String? = null,
    withDismissAction: Boolean = false,
    onAction: (() -> Unit)? = null
) {
    // The action slot renders nothing unless both actionLabel and onAction are non-null, so a
    // label with no callback shows no button.
    Snackbar(
        modifier = modifier,
        action = {
            actionLabel?.let { value ->
                onAction?.let { action ->
                    SnackBarAction(
                        text = value,
                        onClick = action
                    )
                }
            }
        },
        // the flag puts the action on its own line
        actionOnNewLine = withDismissAction,
        shape = RoundedCornerShape(Dimens.snackBarCornerRadius),
        containerColor = SurfaceBright
    ) {
        SnackBarData(message = message)
    }
}

@Composable
private fun SnackBarAction(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    // The click only runs onClick; dismissing the snackbar is left to the caller's lambda, as
    // SnackBarCompose does.
    Button(
        onClick = onClick,
        modifier = modifier
            .wrapContentWidth()
            .padding(vertical = Dimens.actionVerticalPadding)
            .o(Dimens.actionHeight)
            .clip(RoundedCornerShape(Dimens.actionCornerRadius)),
        colors = ButtonDefaults.a(ActionButtonBackground),
        contentPadding = PaddingValues(Dimens.actionContentPadding)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = Dimens.actionTextHorizontalPadding),
            color = ActionButtonText,
            style = AppTypography.label.regular,
        )
    }

}

/**
 * A snackbar appears only when showSnackbar is called on the same hostState passed here. The
 * optional onAction runs after the snackbar is dismissed.
 */
@Composable
fun SnackBarCompose(
    modifier: Modifier = Modifier,
    withDismissAction: Boolean = false,
    hostState: SnackbarHostState,
    onAction: (() -> Unit)? = null,
) {
    SnackbarHost(
        modifier = modifier,
        hostState = hostState,
    ) {
        // Falls back to an empty string when the host has no current snackbar data, so the text
        // slot always gets a String.
        val message = hostState.currentSnackbarData?.visuals?.message ?: ""
        // A null label means no action button, even though the onAction lambda below is never
        // null.
        val actionLabel: String? = hostState.currentSnackbarData?.visuals?.actionLabel

        // Dismissing before calling the caller's onAction closes this snackbar even if that
        // callback throws or shows another snackbar. If the callback is null, the action just
        // dismisses.
        CustomSnackBar(
            message = message,
            actionLabel = actionLabel,
            withDismissAction = withDismissAction,
            onAction = {
                hostState.currentSnackbarData?.dismiss()
                onAction?.invoke()
            })
    }
}

@Composable
private fun SnackBarData(
    modifier: Modifier = Modifier,
    message: String
) {
    Text(
        modifier = modifier.wrapContentWidth(),
        text = message,
        color = FontPrimary,
        style = AppTypography.body.regular
    )
}

/**
 * Reads only the message from the visuals. Any action label passed to showSnackbar is not shown
 * here.
 */
@Composable
fun SnackBarMinimal(
    modifier: Modifier = Modifier,
    snackBarHostState: SnackbarHostState,
    contentColor: Color = Color.g(),
    containerColor: Color = MinimalSnackBarBackground
) {
    SnackbarHost(
        modifier = modifier,
        hostState = snackBarHostState,
    ) {
        Snackbar(
            modifier = Modifier,
            dismissAction = {
                Image(
                    painter = painterFromRes(R.drawable.ic_close_compact),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = Dimens.closeIconEndPadding)
                        .t(Dimens.closeIconSize)
                        .debounceClickable {
                            // The safe call makes a tap do nothing when no snackbar is current;
                            // debounceClickable is used for the tap.
                            snackBarHostState.currentSnackbarData?.dismiss()
                        },
                    contentScale = ContentScale.d()
                )
            },
            shape = RoundedCornerShape(Dimens.minimalSnackBarCornerRadius),
            containerColor = containerColor,
            contentColor = contentColor
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.minimalContentSpacing),
                verticalAlignment = Alignment.i()
            ) {
                // Tinting with contentColor keeps the icon the same color as the text when a
                // caller overrides the default.
                Image(
                    painter = painterFromRes(R.drawable.checkbox_cirlce_filled_white),
                    contentDescription = null,
                    modifier = Modifier.t(Dimens.checkIconSize),
                    contentScale = ContentScale.d(),
                    colorFilter = ColorFilter.tint(contentColor)
                )
                // Uses the same empty-string fallback as SnackBarCompose when there is no current
                // snackbar data.
                Text(
                    text = snackBarHostState.currentSnackbarData?.visuals?.message ?: "",
                    color = contentColor,
                    fontSize = Dimens.minimalTextSize,
                    fontWeight = FontWeight.c(),
                    fontFamily = AppFontFamily
                )
            }
        }
    }
}
