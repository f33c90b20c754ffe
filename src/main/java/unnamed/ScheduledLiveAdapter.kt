/*
 * Shows a fixed list of rooms as cards built in code. Each bind sets the title, the formatted time
 * and the reminder label, and wires both taps. A reminder tap first passes the permission check,
 * then goes to ToggleReminderUseCase, whose success callback updates the room's meta and redraws
 * that card.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom

/**
 * A user's upcoming live rooms in ProfileFragment's horizontal list: title and scheduled time; a
 * tap opens the room, the reminder line turns its reminder on or off (asking for the notification
 * permission first where Android needs it).
 */
class ScheduledLiveAdapter(
    private val context: Context,
    private val rooms: List<LiveRoom>,
    private val permissionRequester: PermissionRequester?
) : RecyclerView.Adapter<ScheduledLiveAdapter.Holder>() {

    private val toggleReminder = ToggleReminderUseCase()

    class Holder(val root: LinearLayout, val title: TextView, val time: TextView, val reminder: TextView) :
        RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val ctx = parent.context
        val pad = ctx.resources.getDimensionPixelSize(R.dimen.dp8)
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(0xFF1E1E1E.toInt())
            // The card width is 28 times the dp8 padding, so it scales with that dimension.
            layoutParams = RecyclerView.LayoutParams(pad * 28, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val title = TextView(ctx).apply { setTextColor(0xFFFFFFFF.toInt()); maxLines = 2 }
        val time = TextView(ctx).apply { setTextColor(0xFF9E9E9E.toInt()) }
        val reminder = TextView(ctx).apply { setTextColor(0xFFFAD810.toInt()); gravity = Gravity.START; setPadding(0, pad, 0, 0) }
        root.addView(title)
        root.addView(time)
        root.addView(reminder)
        return Holder(root, title, time, reminder)
    }

    override fun getItemCount(): Int = rooms.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val room = rooms[position]
        holder.title.text = room.title.orEmpty()
        holder.time.text = DateFormatter.formatDateWithTodayLabel(room.scheduledTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MM , HH:mm", "MM ,")
        // A null meta or a null opt-in counts as no reminder, so the label reads remind_me.
        holder.reminder.setText(if (room.meta?.reminderOptIn == true) R.string.active_reminder else R.string.remind_me)
        holder.root.setOnClickListener { LiveTrigger.openLiveDetailPage(room.id, room.status) }
        // bindingAdapterPosition is read when the tap happens, so the refresh targets the holder's
        // current position rather than the one it had at bind time.
        holder.reminder.setOnClickListener { onReminderClick(room, holder.bindingAdapterPosition) }
    }

    private fun onReminderClick(room: LiveRoom, position: Int) {
        // On Android 13 and later, a requester reporting no permission makes the tap only request
        // it and return, so the user taps again after granting. A null requester skips the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permissionRequester?.isGranted() == false) {
            permissionRequester.requestPermission()
            return
        }
        // Without a LifecycleOwner context there is no scope for the toggle, so the tap does
        // nothing.
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: return
        // On success the room's opt-in takes the returned state. The card is redrawn unless the
        // position was NO_POSITION, meaning the holder was detached.
        toggleReminder.toggle(
            room,
            scope,
            onSuccess = { isSet ->
                room.meta?.reminderOptIn = isSet
                if (position != RecyclerView.NO_POSITION) notifyItemChanged(position)
            },
            onError = { isSet -> LiveTrigger.notifyReminderUpdated(room.id, isSet) }
        )
    }
}
