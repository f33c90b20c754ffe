/*
 * Two small Compose pieces: a 56 dp top bar whose back icon calls onBackClick, and a dialog card.
 * Both dialog buttons close it only by writing false to the caller's MutableState. The card stays
 * in composition until its caller stops emitting it.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import noice.app.R

/** A screen's top bar in Compose: a back button and the title. */
@Composable
fun ToolbarView(modifier: Modifier, title: String, onBackClick: () -> Unit) {
    // The fixed 56 dp height and vertical centring keep the icon and the title on one full-width
    // line.
    Row(modifier = modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBackClick) {
            // The PrimaryTextColor tint replaces the drawable's own colour.
            Icon(painter = painterResource(id = R.drawable.ic_left_arrow_white), contentDescription = stringResource(id = R.string.back_icon), tint = PrimaryTextColor)
        }
        Text(text = title, style = theme.button1Default())
    }
}

/**
 * A confirmation dialog's card: title, description, and two buttons. Cancel closes it through openDialogCustom;
 * proceed closes it and calls onProceed.
 */
@Composable
fun CustomDialog(title: String, description: String, openDialogCustom: MutableState<Boolean>, onProceed: () -> Unit) {
    Column(
        modifier = Modifier.background(colorResource(id = R.color.black), RoundedCornerShape(14.dp)).padding(16.dp)
    ) {
        Text(text = title, style = theme.h2Bold())
        Text(modifier = Modifier.padding(top = 8.dp), text = description, style = theme.p1Default())
        Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.End) {
            // Cancel only clears the state; onProceed is not called.
            TextButton(onClick = { openDialogCustom.value = false }) {
                Text(text = stringResource(id = R.string.batal), style = theme.button1Default())
            }
            // The state is cleared before onProceed runs, so onProceed sees the dialog already
            // closed and can reopen it by setting the state to true.
            TextButton(onClick = {
                openDialogCustom.value = false
                onProceed()
            }) {
                Text(text = stringResource(id = R.string.yes), style = theme.button1Default())
            }
        }
    }
}
