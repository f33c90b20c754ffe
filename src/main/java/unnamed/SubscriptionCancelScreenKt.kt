/*
 * Builds a Compose screen for cancelling a subscription, stacked in a ConstraintLayout on a black
 * background. The layout shows a toolbar, a title, a description that carries the subscription end
 * date, four benefit rows and a bottom button. The button reads details of the view model's
 * current subscription and sends them as a tracking event, then sets the view model's cancelling
 * state to true. That state is remembered once per composition and gates a dialog that hands the
 * caller's proceed callback to CustomDialog. backClick goes only to the toolbar; proceedButton
 * goes only to the dialog.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import noice.app.R
import noice.app.enums.MonthFormat
import noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel

/**
 * Takes a nullable view model, so every subscription read goes through safe calls; with a null
 * view model the event properties are all null and the dialog branch never runs.
 */
@Composable
fun SubscriptionCancelScreen(viewModel: SubscriptionCancelViewModel?,backClick:()->Unit,proceedButton:()->Unit){
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.black)),

        content = {
            val (unsubscribeButton,title,description,benefit1,benefit2,benefit3,benefit4,closeIcon) = createRefs()

            ToolbarView(modifier = Modifier.constrainAs(unsubscribeButton){
                // The toolbar is pinned to the parent's top and both sides, and the title's top
                // margin hangs off its bottom edge.
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            },stringResource(id = R.string.unsubscribe),onBackClick = backClick)


            Text(
                modifier = Modifier.constrainAs(title){
                    // fillToConstraints stretches the title across its start and end anchors
                    // instead of wrapping its text. With 16dp insets on each side, a 360dp-wide
                    // screen gives a 328dp text column.
                    width = Dimension.fillToConstraints
                    start.linkTo(parent.start,16.dp)
                    end.linkTo(parent.end,16.dp)
                    top.linkTo(unsubscribeButton.bottom,16.dp)
                },
                style= theme.h2Bold(),
                text = stringResource(id = R.string.cancel_screen_title)
            )
            Text(
                modifier = Modifier.constrainAs(description){
                    width = Dimension.fillToConstraints
                    // Linking to title.start and title.end rather than to the parent reuses the
                    // title's 16dp insets, so the description and all four benefit rows share the
                    // same column width.
                    start.linkTo(title.start)
                    end.linkTo(title.end)
                    top.linkTo(title.bottom,8.dp)
                },
               style = theme.p1Default(),
                text = stringResource(
                    id = R.string.sub_cancel_desc, DateFormatter.formatDateTimeWithMonth(
                        viewModel?.currentSubscription?.endTime.toString(),MonthFormat.THREE_LETTER
                    )
                )
            )

            Row (
                modifier = Modifier
                    .constrainAs(benefit1){
                        width = Dimension.fillToConstraints
                        start.linkTo(title.start)
                        end.linkTo(title.end)
                        // The vertical stack gaps are 16dp below the toolbar, 8dp to the
                        // description, 20dp to the first benefit, then 16dp between each later
                        // row.
                        top.linkTo(description.bottom,20.dp)
                    },
                verticalAlignment = Alignment.CenterVertically
            ){
                // Each benefit row puts a 48dp square icon beside an 8dp-padded column, so its
                // text starts 56dp from the row's start edge; CenterVertically centres the icon
                // against the two text lines.
                Image(
                    modifier= Modifier.width(48.dp).height(48.dp),
                    painter = painterResource(id = R.drawable.ad_cross_icon),
                    contentDescription = stringResource(id = R.string.app_name)
                )
                Column(
                    modifier = Modifier.padding(start = 8.dp)
                ){
                    // Headings use the button1 style in the primary colour, while the descriptions
                    // under them use the p2 style in the secondary colour with 8dp above.
                    Text(
                        style = theme.button1Default(),
                        text = stringResource(id = R.string.advertisement),
                        color = PrimaryTextColor
                    )

                    Text(
                        modifier= Modifier.padding(top = 8.dp),
                        style = theme.p2Default(),
                        text = stringResource(id = R.string.benefit_removed_desc1),
                        color = SecondaryTextColor
                    )
                }
            }

            Row (
                modifier = Modifier
                    .constrainAs(benefit2){
                        width = Dimension.fillToConstraints
                        start.linkTo(title.start)
                        end.linkTo(title.end)
                        // Chaining each row's top to the previous row's bottom means inserting or
                        // removing a benefit requires relinking the row that follows it.
                        top.linkTo(benefit1.bottom,16.dp)
                    },
                verticalAlignment = Alignment.CenterVertically
            ){
                Image(
                    modifier= Modifier.width(48.dp).height(48.dp),
                    painter = painterResource(id = R.drawable.benefit_removed_2),
                    contentDescription = stringResource(id = R.string.app_name)
                )
                Column(
                    modifier = Modifier.padding(start = 8.dp)
                ){
                    Text(
                        style = theme.button1Default(),
                        text = stringResource(id = R.string.vip_content),
                        color = PrimaryTextColor
                    )
                    Text(
                        modifier= Modifier.padding(top = 8.dp),
                        style = theme.p2Default(),
                        text = stringResource(id = R.string.benefit_removed_desc2),
                        color = SecondaryTextColor
                    )
                }
            }
            Row (
                modifier = Modifier
                    .constrainAs(benefit3){
                        width = Dimension.fillToConstraints
                        start.linkTo(title.start)
                        end.linkTo(title.end)
                        // The third row repeats the same constraints as the others, so its width
                        // tracks the title column as well.
                        top.linkTo(benefit2.bottom,16.dp)
                    },
                verticalAlignment = Alignment.CenterVertically
            ){
                Image(
                    modifier= Modifier.width(48.dp).height(48.dp),
                    painter = painterResource(id = R.drawable.benefit_removed_3),
                    contentDescription = stringResource(id = R.string.app_name)
                )
                Column(
                    modifier = Modifier.padding(start = 8.dp),

                ){
                    Text(
                        style = theme.button1Default(),
                        text = stringResource(id = R.string.video_content),
                        color = PrimaryTextColor
                    )
                    Text(
                        modifier= Modifier.padding(top = 8.dp),
                        style = theme.p2Default(),
                        text = stringResource(id = R.string.benefit_removed_desc3),
                        color = SecondaryTextColor
                    )
                }
            }

            Row (
                modifier = Modifier
                    .constrainAs(benefit4){
                        width = Dimension.fillToConstraints
                        start.linkTo(title.start)
                        end.linkTo(title.end)
                        // The fourth row is the last item in the top-down chain; nothing links its
                        // bottom to the button below.
                        top.linkTo(benefit3.bottom,16.dp)
                    },
                verticalAlignment = Alignment.CenterVertically
            ){
                Image(
                    modifier= Modifier.width(48.dp).height(48.dp),
                    painter = painterResource(id = R.drawable.benefit_removed_4),
                    contentDescription = stringResource(id = R.string.app_name)
                )
                Column(
                    modifier = Modifier.padding(start = 8.dp),
                ){
                    Text(
                        style = theme.button1Default(),
                        text = stringResource(id = R.string.download),
                        color = PrimaryTextColor
                    )
                    Text(
                        modifier= Modifier.padding(top = 8.dp),
                        style = theme.p2Default(),
                        text = stringResource(id = R.string.benefit_removed_desc4),
                        color = SecondaryTextColor
                    )
                }
            }


            // Drives the confirmation dialog; null when there is no view model
            val showDialog = remember {
                // remember runs this lambda only on the first composition, so the reference to
                // cancelling is captured then and later view model swaps are not picked up. A null
                // result here keeps the dialog permanently hidden.
                viewModel?.cancelling
            }
            Button(modifier = Modifier.height(52.dp).constrainAs(closeIcon) {
                // The button is anchored to the parent's bottom with 16dp on three sides and a
                // fixed 52dp height, independent of the benefit stack above it.
                width = Dimension.fillToConstraints
                start.linkTo(parent.start, 16.dp)
                end.linkTo(parent.end, 16.dp)
                bottom.linkTo(parent.bottom, 16.dp)
            },
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.dull_yellow)),
                onClick = {
                    val event = EventTracker.create()
                    event.setProperty(
                        "package id", viewModel?.currentSubscription?.id
                    )
                    event.setProperty(
                        "package name", viewModel?.currentSubscription?.packageName
                    )
                    event.setProperty("price coin", viewModel?.currentSubscription?.priceCoin)
                    event.setProperty(
                        "expire period", viewModel?.currentSubscription?.expirePeriod
                    )
                    event.sendEvent("cancel subscription clicked")
                    showDialog?.value=true
                }, content = {

                }
            )

            if(showDialog != null && showDialog.value){
                // The dialog appears only while the remembered state exists and its value is true;
                // the same state object is handed to CustomDialog as openDialogCustom, and
                // proceedButton is forwarded as its onProceed.
                Dialog(onDismissRequest = {}, content = {
                    CustomDialog(stringResource(id = R.string.unsubscribe_process),
                        stringResource(id = R.string.unsubscribe_desc), openDialogCustom = showDialog,
                        onProceed = proceedButton
                    )
                })
            }
        })
}
