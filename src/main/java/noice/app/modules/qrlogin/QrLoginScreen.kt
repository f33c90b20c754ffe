/*
 * Renders the QR login screen from a QrLoginState and reacts to a stream of one-off QrLoginEvents
 * by showing toasts and snackbars, navigating home, or reporting login and user details to
 * analytics, AppsFlyer and Crashlytics. The only call back to the caller is the retry button,
 * which sends StartQrTimeout through onIntent. Two pieces of local state link the event handler to
 * the layout: the snackbar host state and the isLoading flag, which picks the snackbar background
 * colour. The busy overlay is driven by state.isLoading from the caller, not by that local flag.
 */
package noice.app.modules.qrlogin

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.appsflyer.AppsFlyerLib
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import java.util.HashMap
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.qrlogin.component.QrCodeImage
import noice.app.modules.qrlogin.component.QrLoginContent
import noice.app.utils.PrefUtils
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppFontFamily
import unnamed.AppSnackbarHost
import unnamed.Dimens
import unnamed.Fonts
import unnamed.NetworkUtils
import unnamed.PrimaryTextColor

/**
 * QR login screen: renders [state], handles the one-off [event]s and forwards user intents.
 *
 * @param state State driving every visual.
 * @param event Hot event stream; toasts, snackbars, navigation and analytics are handled here.
 * @param onIntent Lambda fired by the retry action.
 */
@Composable
fun QrLoginScreen(
    modifier: Modifier = Modifier,
    state: QrLoginState,
    event: SharedFlow<QrLoginEvent>,
    onIntent: (QrLoginIntent) -> Unit,
) {
    // The context is captured once here and reused by the collector for toasts, string lookup,
    // starting activities and analytics calls.
    val context = LocalContext.current
    // Remembered so the same host survives recomposition; the collector shows messages on it and
    // AppSnackbarHost below displays them.
    val scaffoldState = remember { SnackbarHostState() }
    // Selects the error colour of the snackbar while the no-internet message is shown.
    var isLoading by remember { mutableStateOf(false) }

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves. It is not restarted if a different event flow is passed later.
    LaunchedEffect(Unit) {
        // With collectLatest, a new event cancels the handling of the previous one. A snackbar
        // still suspended in showSnackbar is therefore dropped when the next event arrives.
        event.collectLatest {
            when (it) {
                is QrLoginEvent.ShowToast -> Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                is QrLoginEvent.ShowMessage -> {
                    // Cleared before showing, so ordinary messages use the input background colour
                    // rather than the error colour.
                    isLoading = false
                    scaffoldState.showSnackbar(message = context.getString(it.res), duration = SnackbarDuration.Long)
                }
                // Opens HomeActivity on a fresh task. CLEAR_TASK removes the existing back stack,
                // so Back does not lead to this screen again; NEW_TASK is required for CLEAR_TASK
                // to apply.
                QrLoginEvent.Reset -> {
                    val intent = Intent(context, HomeActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                }
                is QrLoginEvent.Loading -> {
                    // A Loading event only produces visible output when there is no network;
                    // otherwise it is ignored here.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        isLoading = true
                        scaffoldState.showSnackbar(message = context.getString(R.string.no_internet_toast), duration = SnackbarDuration.Long)
                    }
                }
                is QrLoginEvent.LoginAnalytics -> {
                    // One login is reported to three sinks in turn: the app's logger with the
                    // login type and QR code, a tracked "logged in" property, and an AppsFlyer
                    // af_login event.
                    val bundle = Bundle().apply {
                        putString("loginType", it.loginType)
                        putString("qrCode", it.qrCode)
                    }
                    AnalyticsLogger.logEvent("login", bundle)

                    AnalyticsEvents.trackSingleProperty(
                        context,
                        "logged in",
                        "login type",
                        it.loginType
                    )

                    // AppsFlyer gets its own map keyed by its af_login_method parameter and is
                    // given the application context rather than the composable's context.
                    val eventValues = HashMap<String, Any>()
                    eventValues["af_login_method"] = it.loginType
                    AppsFlyerLib.getInstance().logEvent(
                        BaseApplication.getAppContext(),
                        "af_login",
                        eventValues,
                    )
                }
                is QrLoginEvent.UserDetailsAnalytics -> {
                    // Each field is read from PrefUtils again at the point of use. With no current
                    // user, AppsFlyer receives a null id and Crashlytics and identifyUser receive
                    // empty strings.
                    AppsFlyerLib.getInstance()
                        .setCustomerUserId(PrefUtils.getCurrentUser()?.id)
                    AppsFlyerLib.getInstance()
                        .setCustomerIdAndLogSession(
                            PrefUtils.getCurrentUser()?.id,
                            context,
                        )
                    Firebase.crashlytics.setCustomKeys {
                        key("userName", PrefUtils.getCurrentUser()?.userName ?: "")
                        key("displayName", PrefUtils.getCurrentUser()?.displayName ?: "")
                        key("userId", PrefUtils.getCurrentUser()?.id ?: "")
                    }
                    Firebase.crashlytics.setUserId(
                        PrefUtils.getCurrentUser()?.id ?: ""
                    )
                    AnalyticsEvents.identifyUser(
                        context,
                        PrefUtils.getCurrentUser()?.id ?: ""
                    )
                    AnalyticsEvents.setUserProfile(
                        context,
                        true
                    )
                    AnalyticsEvents.trackSingleProperty(
                        context,
                        "logged in",
                        "login type",
                        it.loginType,
                    )
                }
                // Completed only refreshes the user profile flag; it does not navigate.
                QrLoginEvent.Completed -> AnalyticsEvents.setUserProfile(context, true)
            }
        }
    }

    // Children are drawn in order: the content column, then the dimming overlay on top of it, then
    // the snackbar host above both.
    Box(modifier = modifier) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 154.dp)) {
            Spacer(modifier = Modifier.height(Dimens.verticalSpacing))
            Text(
                text = stringResource(R.string.qr_login_title),
                color = PrimaryTextColor,
                fontSize = Dimens.titleTextSize,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
            )
            // Weight lets this Box fill the height left below the spacer and title, so the row is
            // centred vertically in the remaining space.
            Box(modifier = Modifier.weight(1f)) {
                Row(
                    modifier = Modifier.align(Alignment.CenterStart).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.contentSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight makes the text content take the width the row has left after the
                    // fixed 380dp QR image and the spacing.
                    QrLoginContent(
                        modifier = Modifier.weight(1f),
                        url = state.qrData?.url,
                        code = state.qrData?.code,
                        isQrTimeout = state.isQrTimeout,
                    )
                    // While qrData is null the image receives an empty string. The retry button
                    // appears only once the QR has timed out.
                    QrCodeImage(
                        modifier = Modifier.width(380.dp),
                        text = state.qrData?.data ?: "",
                        isRetryVisible = state.isQrTimeout,
                        onRetry = { onIntent(QrLoginIntent.StartQrTimeout.instance) },
                    )
                }
            }
        }
        // The overlay fills the whole Box over the content and shows a 144dp square spinner at 40%
        // opacity of the base colour.
        if (state.isLoading) {
            Box(modifier = Modifier.fillMaxSize().background(Fonts.baseColor().copy(alpha = 0.4f))) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center).width(144.dp).aspectRatio(1f),
                    color = Fonts.themeColor,
                    strokeWidth = Dimens.progressStrokeWidth,
                )
            }
        }
        // Placed last so it draws above the overlay. The colour follows the local isLoading flag,
        // not state.isLoading.
        AppSnackbarHost(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = Dimens.verticalSpacing),
            hostState = scaffoldState,
            containerColor = if (isLoading) Fonts.getErrorColor() else Fonts.inputBackground,
        )
    }
}
