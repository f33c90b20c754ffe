/*
 * Shows a list of live-schedule options in a chooser and lets the user pick one, and for the row
 * at index 1 also a date and a time through pickers. Edits go to a local copy of the schedule,
 * loaded from state when isActive changes, and are handed to onSaveChanges only on save. Save
 * stays disabled for a non-zero index until both date and time are set.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import java.util.Date
import noice.app.R
import noice.app.modules.live.feature.createroom.CreateRoomPlusState
import noice.app.modules.live.feature.createroom.CreateRoomPlusState.ScheduleLive

@Composable
fun ScheduleLiveChooserPlusScreen(
    modifier: Modifier = Modifier,
    state: ScheduleLive,
    items: List<CreateRoomPlusState.TitleDesPair>,
    isActive: Boolean,
    onBackClick: () -> Unit,
    onError: (String) -> Unit,
    onSaveChanges: (ScheduleLive) -> Unit
) {
    val context = LocalContext.current
    // Starts as a default ScheduleLive and is replaced by state once the effect below runs;
    // because remember has no key, a new state passed while isActive is unchanged is not copied
    // in.
    var scheduleState by remember { mutableStateOf(ScheduleLive()) }

    // When isZero holds for the index, the whole schedule is replaced by a default, clearing any
    // date and time picked earlier; this runs on option click and on save.
    val resetSchedule = {
        if (scheduleState.index.isZero()) {
            scheduleState = ScheduleLive()
        }
    }

    LaunchedEffect(isActive) {
        scheduleState = state
    }

    val isSaveEnabled = if (scheduleState.index != 0) {
        !scheduleState.time.isNullOrEmpty() && !scheduleState.date.isNullOrEmpty()
    } else {
        true
    }

    // On save, resetSchedule runs before onSaveChanges reads scheduleState, and a state write is
    // visible to the next read, so a zero-index choice is saved as a default schedule without date
    // or time.
    ChooserScreenContainer(
        title = R.string.live_schedule,
        subtitle = R.string.select_schedule,
        isSaveEnabled = isSaveEnabled,
        content = {
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = Dimens.screenTopPadding),
                verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)
            ) {
                for (index in items.indices) {
                    // Each row's date and time buttons first select that row, so choosing a date
                    // or time also picks the option; the labels fall back to placeholder strings
                    // while null.
                    ScheduleOptionItem(
                        isSelected = scheduleState.index == index,
                        title = items[index].titleRes,
                        description = items[index].desRes,
                        showSchedule = index == 1,
                        date = Pair(
                            ScheduleIcons.dateIcon,
                            scheduleState.dateLabel ?: stringResource(R.string.tanggal_)
                        ),
                        time = Pair(
                            ScheduleIcons.timeIcon,
                            scheduleState.timeLabel ?: stringResource(R.string.o_clock)
                        ),
                        onTimeClick = {
                            scheduleState = scheduleState.copy(index = index)
                            Utils.showTimePicker(
                                context,
                                scheduleState.date ?: "",
                                R.string.select_time,
                                DateFormatter.parseHourMinute(scheduleState.time).first,
                                DateFormatter.parseHourMinute(scheduleState.time).second,
                                { hour, minutes ->
                                    val time = "$hour:$minutes:00"
                                    // time keeps the picked values as given, so hour "07" and
                                    // minutes "05" give "07:05:00", which is also converted to UTC
                                    // for convertedTime; the label for this pick is "7:05".
                                    val convertedTime = DateFormatter.convertLocalTimeToUtc(time)
                                    // Single-digit hours are shown without the leading zero
                                    val timeLabel = (if (hour.toIntOrNull().isLessThan(10)) hour.drop(1) else hour) + ":" + minutes
                                    scheduleState = scheduleState.copy(
                                        time = time,
                                        convertedTime = convertedTime,
                                        timeLabel = timeLabel
                                    )
                                },
                                { onError(context.getString(R.string.msg_past_time_selected)) },
                                { onError(context.getString(R.string.msg_room_live_date)) }
                            )
                        },
                        onDateClick = {
                            scheduleState = scheduleState.copy(index = index)
                            Utils.showDatePicker(
                                context,
                                R.string.choose_a_date,
                                DateFormatter.parseDateToMillis(scheduleState.date)
                            ) { millis ->
                                val date = DateFormatter.formatMillis(millis, "yyyy-MM-dd")
                                // date is stored as yyyy-MM-dd and fullDate as day, short month
                                // name and year; the short label shows the today string when the
                                // millis fall on the same day as Utils.getCurrentTime(), otherwise
                                // day and short month.
                                val fullDate = DateFormatter.formatMillis(millis, "dd LLL yyyy")
                                val dateLabel = if (DateFormatter.isSameDate(Date(millis), Date(Utils.getCurrentTime()))) {
                                    context.getString(R.string.today)
                                } else {
                                    DateFormatter.formatMillis(millis, "dd LLL")
                                }
                                scheduleState = scheduleState.copy(
                                    date = date,
                                    fullDate = fullDate,
                                    dateLabel = dateLabel
                                )
                            }
                        },
                        onClick = {
                            scheduleState = scheduleState.copy(index = index)
                            resetSchedule()
                        }
                    )
                }
            }
        },
        onBackClick = onBackClick,
        onSaveClick = {
            resetSchedule()
            onSaveChanges(scheduleState)
        }
    )
}
