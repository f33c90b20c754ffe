/*
 * Renders a room-type settings page that keeps an editable copy of the given room type in local
 * state and hands it back only through onSaveChanges. The page lists the type options. For
 * creators whose stored profile has the badge, it also marks the room paid and shows a rate
 * editor. Asking for a custom rate opens a modal bottom sheet with a price field. The price is
 * checked against limits from the VIP settings, errors appear in a snackbar inside the sheet, and
 * a valid price becomes the last rate and closes the sheet. The show and hide helpers keep field
 * focus and the back-dispatcher callback in step with the sheet.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.feature.createroom.CreateRoomPlusState
import noice.app.modules.live.model.createroom.configs.VipData
import noice.app.utils.PrefUtils

/**
 * A null data falls back to default price limits and to the description string resources.
 * resetPage is read only as an effect key, so any change of its value discards unsaved edits.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RoomTypePlusScreen(
    modifier: Modifier = Modifier,
    roomType: CreateRoomPlusState.RoomType,
    items: List<CreateRoomPlusState.TitleDesIconTriplet>,
    data: VipData? = null,
    resetPage: Boolean,
    onBackClick: () -> Unit,
    onSaveChanges: (CreateRoomPlusState.RoomType) -> Unit,
) {
    // This is remembered once, so a new roomType argument is ignored until resetPage changes and
    // the effect below copies it in.
    var currentRoomType by remember { mutableStateOf(roomType) }
    val coroutineScope = rememberCoroutineScope()
    val context  = LocalContext.current
    val focusRequester = remember { FocusRequester() }
    // When present, this callback is enabled by show and disabled by hide and by any change to
    // Hidden. A null value skips those calls.
    val backCallback = LocalBackDispatcher.current
    // Returning false for HalfExpanded rejects that state. A change to Hidden releases focus and
    // disables the callback, so a swipe-down leaves the same state as calling hide.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { newValue ->
            if (newValue == ModalBottomSheetValue.Hidden) {
                focusRequester.freeFocus()
                backCallback?.disable()
            }
            newValue != ModalBottomSheetValue.HalfExpanded
        },
        skipHalfExpanded = true
    )

    // Focus is released before the sheet animates away, so the price field does not keep focus in
    // a hidden sheet.
    val hide: () -> Unit = {
        focusRequester.freeFocus()
        backCallback?.disable()
        coroutineScope.launch { sheetState.hide() }
    }
    // Focus is requested before the show animation starts, so the price field is focused as the
    // sheet opens.
    val show: () -> Unit = {
        focusRequester.requestFocus()
        backCallback?.enable()
        coroutineScope.launch {
            sheetState.show()
        }
    }


    val snackbarHostState = remember { SnackbarHostState() }
    // Dismissing the current snackbar first makes a new message replace the old one at once.
    // Otherwise showSnackbar would wait for the earlier one to finish.
    val showSnackbar: (String) -> Unit = {
        snackbarHostState.currentSnackbarData?.dismiss()
        coroutineScope.launch {
            snackbarHostState.showSnackbar(it)
        }
    }

    // This also runs on first composition, which just reassigns the same roomType. Later runs
    // happen only when resetPage takes a new value.
    LaunchedEffect(key1 = resetPage){
        currentRoomType = roomType
    }
    // This is enabled only while the sheet is visible, so back closes the sheet instead of leaving
    // the page.
    BackHandler( sheetState.isVisible, hide)
    ModalBottomSheetLayout(
        sheetContent = {
            val rate =
                currentRoomType.rates.items.last()
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
                horizontalAlignment = Alignment.Start
            ) {
                SnackbarHost(
                    modifier = Modifier.padding(
                        start = Dimens.paddingMedium,
                        end = Dimens.paddingMedium
                    ), hostState = snackbarHostState
                )
                // The defaults apply field by field. With no vipSettings the price must be at
                // least 100, at most 9999999 and a multiple of 100. A settings object with only
                // minTicketPrice 500 keeps the other two defaults.
                var minTicketPrice = 100
                data?.vipSettings?.minTicketPrice?.let {
                    minTicketPrice = it
                }
                var maxTicketPrice = 9999999
                data?.vipSettings?.maxTicketPrice?.let {
                    maxTicketPrice = it
                }
                var multiply = 100
                data?.vipSettings?.priceMultiplier?.let {
                    multiply = it
                }

                // The field edits the last rate, shown empty when it is -1. The maximum is passed
                // to the field and reported through onPriceError. The minimum and the multiple are
                // checked in the lambda below.
                RateInputField(
                    Modifier.background(Fonts.inputBackground),
                    value = if (rate == -1) "" else rate.toString(),
                    focusRequester = focusRequester,
                    maxPrice = maxTicketPrice,
                    onPriceError = { showSnackbar(it) },
                    onRequestHideBottomSheet = {hide()}
                ) { price ->
                    if (price < minTicketPrice) {
                        // For example, a price of 50 with the default minimum of 100 shows this
                        // error and keeps the sheet open.
                        showSnackbar(context.getString(R.string.rate_input_min_error_message, minTicketPrice))
                    } else if (price % multiply != 0) {
                        // For example, 250 % 100 = 50, so 250 is rejected, while 300 passes.
                        showSnackbar(context.getString(R.string.rate_nominal_multiple_of, multiply))
                    } else {
                        // The new price goes into a copy of the list, so the caller's list keeps
                        // it only when the changes are saved. The copy assigns a new state value
                        // and selects the custom rate.
                        currentRoomType = currentRoomType.copy(
                            rates = currentRoomType.rates.copy(
                                selectedIndex = currentRoomType.rates.items.lastIndex,
                                items = currentRoomType.rates.items.toParticipantList().also { it[it.lastIndex] = price }
                            )
                        )
                        // The sheet closes only after the new rate is stored. Rejected prices
                        // leave it open for another try.
                        hide()
                    }

                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = sheetState,
        sheetBackgroundColor = Color.Transparent
    ) {

        // The scaffold's onBackClick reports the edited room type through onSaveChanges, while
        // onClose is given the caller's onBackClick without any data.
        scaffold(
            titleRes = R.string.settings_type_room,
            buttonRes = R.string.save_changes,
            content = {
                //room type
                Column(
                    modifier = modifier
                        .wrapContentHeight()
                        .padding(
                            start = Dimens.paddingMedium,
                            top = Dimens.contentTopPadding,
                            end = Dimens.paddingMedium
                        ),
                    verticalArrangement = Arrangement.spacedBy(Dimens.spacingLarge)
                ) {

                    Text(
                        text = stringResource(id = R.string.type),
                        style = AppTheme.typography.sectionTitle
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)
                    ) {
                        for (i in items.indices) {
                            // The first option takes its description from publicRoom and every
                            // other option from privateRoom. Each falls back to its own desRes
                            // string when data or the field is null. Tapping an option changes
                            // only the local selectedIndex.
                            RoomTypeOption(
                                modifier = Modifier.weight(1f).fillMaxSize(),
                                icon = items[i].icon,
                                title = items[i].titleRes,
                                description = if(i==0) data?.descriptions?.publicRoom?:stringResource(id = items[i].desRes) else data?.descriptions?.privateRoom?:stringResource(
                                    id = items[i].desRes
                                ),
                                isSelected = currentRoomType.selectedIndex == i
                            ) {
                                currentRoomType = currentRoomType.copy(
                                    selectedIndex = i
                                )
                            }
                        }
                    }

                    // A missing user, profile or badge counts as false, so only a stored true
                    // shows the paid section.
                    val vip = PrefUtils.user?.creatorProfile?.nPlusBadge?:false
                    if (vip == true) {
                        Text(
                            text = stringResource(id = R.string.status_string),
                            style = AppTheme.typography.sectionTitle
                        )
                        // creators with the badge always get a paid room
                        currentRoomType = currentRoomType.copy(
                            isPaid = true
                        )

                        PaidBanner(
                            title = R.string.paid_string,
                            description = data?.descriptions?.vipTicketedRoom?:stringResource(id = R.string.paid_desc),
                            checked = currentRoomType.isPaid,
                            onCheckedChange = null
                        ) {
                            if (currentRoomType.isPaid) {
                                // After the assignment above, isPaid is true whenever this branch
                                // composes. Picking a rate changes only the selected index, and
                                // asking for a custom rate opens the bottom sheet, where the last
                                // rate is edited.
                                RatesEditor(
                                    modifier = Modifier,
                                    rates = currentRoomType.rates,
                                    vipSettings = data?.vipSettings,
                                    onRateSelected = { index ->
                                        currentRoomType = currentRoomType.copy(
                                            rates = currentRoomType.rates.copy(
                                                selectedIndex = index
                                            )
                                        )
                                    },
                                    onRequestShowBottomSheet = {
                                        show()
                                    }
                                )
                            }
                        }
                    }


                }
            },
            onClose = onBackClick,
            onBackClick = {
                onSaveChanges(currentRoomType)
            }
        )
    }
}
