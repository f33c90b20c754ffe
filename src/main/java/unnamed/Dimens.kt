/*
 * Fixed Compose dimensions shared by the app's screens: spacing and padding, component sizes and
 * corner radii in dp, and text sizes in sp. Many names hold equal values; for example, 16.dp
 * appears under eight of them. Changing one name affects only the code using that name.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The app's Compose spacing, size and text-size tokens.
 */
object Dimens {
    // spacing
    val PaddingMin = 4.dp
    val spacingSmall = 8.dp
    val paddingMedium = 16.dp
    val spacingLarge = 24.dp
    val horizontalPadding = 16.dp
    val verticalPadding = 12.dp
    val screenPadding = 16.dp
    val screenTopPadding = 16.dp
    val contentPadding = 16.dp
    val contentSpacing = 12.dp
    val contentTopPadding = 16.dp
    val minimalContentSpacing = 4.dp
    val sectionSpacing = 24.dp
    val sectionTopPadding = 20.dp
    val verticalSpacing = 8.dp
    val itemSpacing = 8.dp
    val iconPadding = 8.dp
    val avatarTextSpacing = 8.dp
    val bannerTopPadding = 12.dp
    /**
     * At 80.dp this is the largest spacing value, five times paddingMedium.
     */
    val listBottomPadding = 80.dp
    val roomsTopPadding = 12.dp
    val roomsBottomPadding = 24.dp
    val topMargin = 16.dp
    val closeIconEndPadding = 12.dp
    val actionContentPadding = 12.dp
    val actionTextHorizontalPadding = 16.dp
    val actionVerticalPadding = 8.dp
    val snackbarHorizontalPadding = 16.dp
    val snackbarVerticalPadding = 12.dp

    // sizes
    val MainButtonHeight = 48.dp
    /**
     * Same 48.dp as MainButtonHeight, but a separate value, so editing one leaves the other
     * unchanged.
     */
    val buttonHeight = 48.dp
    val actionHeight = 40.dp
    val topBarHeight = 56.dp
    val infoRowHeight = 40.dp
    val avatarSize = 40.dp
    val profileImageSize = 88.dp
    val IndicatorSizes24 = 24.dp
    val checkIconSize = 20.dp
    val closeIconSize = 24.dp
    val handleThickness = 4.dp
    val StrokeWidths_1 = 1.dp
    val progressStrokeWidth = 2.dp

    // corners
    val CornerShape = 24.dp
    /**
     * Equal to CornerShape and to half of buttonHeight, so a 48.dp-high button with this radius
     * has fully round ends.
     */
    val buttonCornerRadius = 24.dp
    val actionCornerRadius = 20.dp
    val sheetCornerRadius = 16.dp
    val snackBarCornerRadius = 8.dp
    val minimalSnackBarCornerRadius = 4.dp

    // text
    val titleTextSize = 18.sp
    /**
     * Text sizes use sp, so they scale with the user's font-size setting, unlike the dp values
     * above.
     */
    val badgeSize = 14.sp
    val infoTextSize = 14.sp
    val minimalTextSize = 12.sp
}
