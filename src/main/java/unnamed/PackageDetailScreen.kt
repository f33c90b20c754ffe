/*
 * Builds the subscription detail as one Compose column from the view model's current subscription
 * and its cancelled flag. A subscription counts as cancelled when either the flag is set or the
 * subscription itself says so. That choice picks the status text and the main button label, and
 * decides whether the survey link appears. Every action is a callback passed in, so the screen
 * itself changes nothing.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import noice.app.R
import noice.app.enums.MonthFormat

/**
 * The active subscription's package: name, until when it runs, and the actions. A cancelled
 * subscription offers the cancel-reason survey, and its main button only closes the screen.
 */
@Composable
fun PackageDetailScreen(
    viewModel: PackageDetailViewModel,
    onGoToSurvey: () -> Unit,
    onCompleteCallback: () -> Unit,
    onSupportClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    val subscription = viewModel.currentSubscription.value
    // Either source is enough. For example, cancelledState true with isCancelled false still gives
    // cancelled true, while a null subscription with the flag false counts as active.
    val cancelled = viewModel.cancelledState.value || subscription?.isCancelled == true
    // The end time is formatted with full month names, then used as the format argument of the
    // status string below.
    val endDate = DateFormatter.formatDateTimeWithMonth(subscription?.endTime, MonthFormat.FULL)

    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        TextButton(onClick = onCompleteCallback) {
            Text(text = stringResource(id = R.string.tutup))
        }
        Text(
            text = stringResource(id = R.string.subscription_package),
            style = MaterialTheme.typography.titleLarge
        )
        // A null subscription shows an empty name instead of failing.
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = subscription?.packageName ?: "",
            style = MaterialTheme.typography.titleMedium
        )
        Text(
            modifier = Modifier.padding(top = 4.dp),
            text = stringResource(
                id = if (cancelled) R.string.money_package_cancelled_until else R.string.money_package_active_until,
                endDate
            )
        )
        // onCancelClick runs in both states and only its label changes, so the handler must itself
        // tell a cancelled subscription from an active one.
        Button(
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
            onClick = onCancelClick
        ) {
            Text(text = stringResource(id = if (cancelled) R.string.tutup else R.string.unsubscribe))
        }
        OutlinedButton(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            onClick = onSupportClick
        ) {
            Text(text = stringResource(id = R.string.money_contact_support))
        }
        // The survey link is added only for a cancelled subscription; for an active one it is
        // absent from the layout.
        if (cancelled) {
            TextButton(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                onClick = onGoToSurvey
            ) {
                Text(text = stringResource(id = R.string.money_cancel_survey))
            }
        }
    }
}
