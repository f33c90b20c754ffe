/*
 * Renders one purchase benefit as a single horizontal row: optional leading icons, a one-line
 * label, then optional trailing icons. For benefits of type "status" the description is treated as
 * a timestamp and reformatted before display. A non-empty redirection URL makes the label
 * underlined and clickable, and the click passes that URL to benefitClick.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import noice.app.R
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel
import unnamed.DateFormatter
import unnamed.ImageLoader

@Composable
fun PurchaseBenefitsView(
    benefit: PurchaseEntityViewModel.PurchaseProposal.Benefits,
    benefitClick: (url: String?) -> Unit,
) {

    // Used as both the width and height of every icon.
    val iconPadding = 16.dp

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
    ) {

        // The remote start icons win whenever getIconStart() is non-null, even if that list is
        // empty. The local resources are used only when it returns null, and no icon is drawn when
        // both are null.
        val logoImage = benefit.getIconStart() ?: benefit.getLocalIconResStart()

        logoImage?.let {

            it.forEach {

                ImageLoader.GlideImageView(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(iconPadding)
                        .align(Alignment.CenterVertically),
                    model = it
                )

            }

        }

        val date = if (benefit.getType() == "status") {
            // A timestamp falling on today is parsed with the ISO UTC pattern and shown as "Hari
            // ini - " followed by its hours and minutes.
            if (DateFormatter.isTodayString(benefit.getDesc())) {
                "Hari ini - ${DateFormatter.convertDateFormat(benefit.getDesc(), inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", outputFormat = "HH:mm")}"
            } else {
                val date = DateFormatter.formatDateTimeShort(benefit.getDesc())
                // When short formatting yields an empty string, the raw description is shown
                // unchanged.
                date.ifEmpty {
                    benefit.getDesc()
                }
            }
        } else {
            benefit.getDesc()
        }

        Text(
            modifier = Modifier.align(Alignment.CenterVertically).padding(end = 4.dp).clickable {
                // A null or empty URL makes the click a no-op, matching the plain, non-underlined
                // style chosen below.
                benefit.getRedirectionUrl()?.let {
                    if(it.isNotEmpty()){
                        benefitClick(benefit.getRedirectionUrl())
                    }
                }
            },
            maxLines = 1,
            style = benefit.getRedirectionUrl()?.let {
                if(it.isNotEmpty()){
                    androidx.compose.ui.text.TextStyle(textDecoration = TextDecoration.Underline )
                } else {
                    androidx.compose.ui.text.TextStyle()
                }
            } ?: androidx.compose.ui.text.TextStyle(),
            color = colorResource(R.color.white_600),
            fontSize = 12.sp,
            text = (date) ?: (
                    "Demo"),
            fontFamily = FontFamily(Font(R.font.readex_pro)),
            letterSpacing = 0.5.sp,
            overflow = TextOverflow.Ellipsis,

            )

        (benefit.getIconEnd() ?: benefit.getLocalIconResEnd())?.let {

            // Trailing icons follow the same rule as leading ones: remote end icons first, falling
            // back to local resources only on null.
            it.forEach {

                ImageLoader.GlideImageView(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(iconPadding)
                        .align(Alignment.CenterVertically),
                    model = it
                )

            }

        }

    }

}
