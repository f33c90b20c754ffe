package noice.app.modules.qrlogin.component

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import noice.app.R
import unnamed.AppFontFamily
import unnamed.CanvasBadge
import unnamed.Dimens
import unnamed.Fonts

/*
 * Parts of the QR login screen (QrLoginScreen): the instructions column with its numbered steps,
 * and the QR code itself, drawn from the code's data with ZXing core.
 */

/**
 * Logo, title and two numbered steps: step one shows [url] (where to open the login page), step
 * two shows [code], or "Expired" once [isQrTimeout] is set (its colour then turns to the error
 * colour). A null url or code shows as an empty value.
 */
@Composable
fun QrLoginContent(
    modifier: Modifier = Modifier,
    url: String?,
    code: String?,
    isQrTimeout: Boolean,
) {
    val codeColor by animateColorAsState(
        targetValue = if (isQrTimeout) Fonts.getErrorColor() else Fonts.getHighlightColor(),
        animationSpec = tween(1000),
        label = "codeColorAsState",
    )
    Column(modifier = modifier) {
        Image(
            painter = painterResource(R.drawable.ic_noice_logo_insta),
            contentDescription = null,
            modifier = Modifier.width(166.dp).height(Dimens.spacingLarge),
        )
        Text(
            text = stringResource(R.string.qr_scan_code_title),
            color = Fonts.getPrimaryTextColor(),
            fontSize = Dimens.titleTextSize,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFontFamily,
        )
        Spacer(modifier = Modifier.height(Dimens.spacingLarge))
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.sectionSpacing)) {
            BulletItem(
                number = 1,
                title = stringResource(R.string.qr_code_step_one_title),
                value = url ?: "",
            )
            BulletItem(
                number = 2,
                title = stringResource(R.string.qr_code_step_second_title),
                value = if (isQrTimeout) stringResource(R.string.expired) else code ?: "",
                valueColor = codeColor,
            )
        }
    }
}

/**
 * One numbered step: a round badge with [number], then [title] above [value]; a tap on the value
 * calls [onValueClick].
 */
@Composable
fun BulletItem(
    modifier: Modifier = Modifier,
    number: Int,
    title: String,
    value: String,
    valueColor: Color = Fonts.getHighlightColor(),
    onValueClick: () -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CanvasBadge(
            count = number,
            textColor = Fonts.getPrimaryTextColor(),
            fontWeight = FontWeight.SemiBold,
            fontSize = Dimens.badgeSize,
            fontFamily = AppFontFamily,
            backgroundColor = Fonts.getBadgeColor(),
        )
        Column {
            Text(
                text = title,
                color = Fonts.getPrimaryTextColor(),
                fontSize = Dimens.titleTextSize,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFontFamily,
            )
            Text(
                text = value,
                modifier = Modifier.clickable(onClick = onValueClick),
                color = valueColor,
                fontSize = Dimens.infoTextSize,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFontFamily,
            )
        }
    }
}

/**
 * The QR code of [text] on a white square (nothing is drawn for an empty text). While
 * [isRetryVisible] a dark layer covers the code with a retry action that calls [onRetry].
 */
@Composable
fun QrCodeImage(
    modifier: Modifier = Modifier,
    text: String,
    isRetryVisible: Boolean,
    onRetry: () -> Unit,
) {
    val bitmap = remember(text) { encodeQrCode(text, QR_SIZE_PX) }
    Box(
        modifier = modifier.aspectRatio(1f).background(Color.White, RoundedCornerShape(Dimens.snackBarCornerRadius)),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize().padding(Dimens.spacingSmall),
            )
        }
        if (isRetryVisible) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.8f)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.try_again),
                    modifier = Modifier
                        .background(Fonts.getHighlightColor(), RoundedCornerShape(Dimens.buttonCornerRadius))
                        .clickable(onClick = onRetry)
                        .padding(horizontal = Dimens.actionTextHorizontalPadding, vertical = Dimens.actionVerticalPadding),
                    color = Color.Black,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFontFamily,
                )
            }
        }
    }
}

private const val QR_SIZE_PX = 512

/** [text] as a black-on-white QR code bitmap of [sizePx] square, or null for an empty text. */
private fun encodeQrCode(text: String, sizePx: Int): Bitmap? {
    if (text.isEmpty()) return null
    return try {
        val matrix = QRCodeWriter().encode(
            text, BarcodeFormat.QR_CODE, sizePx, sizePx, mapOf(EncodeHintType.MARGIN to 0)
        )
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) AndroidColor.BLACK else AndroidColor.WHITE
            }
        }
        Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    } catch (e: WriterException) {
        null
    }
}
