/*
 * Maps each situation of the room detail button to a preset ButtonState. Data class variants take
 * their ButtonState as a constructor parameter with a default, so a caller can build one with a
 * different look and keep the variant; the objects fix theirs. Disabled presets share one outlined
 * style: transparent content with a muted border and muted text.
 */
package noice.app.modules.live.feature.details

import noice.app.R
import androidx.compose.ui.graphics.Color
import unnamed.Fonts

/**
 * Because the interface is sealed, a when expression over it must cover each variant listed here.
 */
sealed interface RoomDetailButtonState {
    data class TicketYetToOpen(
        override val state: ButtonState = ButtonState(
            text = "Segera",
            enable = false,
            textColor = Fonts.mutedColor(),
            contentColor = Color.Transparent,
            borderColor = Fonts.mutedColor(),
        )
    ) : RoomDetailButtonState

    data class Locked(
        override val state: ButtonState = ButtonState(
            text = "Buka Live VIP",
            icon = R.drawable.ic_lock_black,
        )
    ) : RoomDetailButtonState

    data class TicketClosed(
        override val state: ButtonState = ButtonState(
            text = "Tutup",
            enable = false,
            textColor = Fonts.mutedColor(),
            contentColor = Color.Transparent,
            borderColor = Fonts.mutedColor(),
        )
    ) : RoomDetailButtonState

    /**
     * Same label as Join, but disabled and muted, so the two differ only in the enable flag and
     * colors.
     */
    data class JoinLegacyTicketed(
        override val state: ButtonState = ButtonState(
            text = "Gabung Sekarang",
            enable = false,
            textColor = Fonts.mutedColor(),
            contentColor = Color.Transparent,
            borderColor = Fonts.mutedColor(),
        )
    ) : RoomDetailButtonState

    /**
     * Enabled yet outlined: transparent fill with the outline border, unlike the default colors
     * that Join keeps.
     */
    data class Leave(
        override val state: ButtonState = ButtonState(
            text = "Tinggalkan Room",
            icon = R.drawable.ic_door_exit_primary,
            textColor = Fonts.defaultContentColor(),
            contentColor = Color.Transparent,
            borderColor = Fonts.outlineColor(),
        )
    ) : RoomDetailButtonState

    data class Join(
        override val state: ButtonState = ButtonState(
            text = "Gabung Sekarang",
        )
    ) : RoomDetailButtonState

    data class Ended(
        override val state: ButtonState = ButtonState(
            text = "Live telah Berakhir",
            enable = false,
            textColor = Fonts.mutedColor(),
            contentColor = Color.Transparent,
            borderColor = Fonts.mutedColor(),
        )
    ) : RoomDetailButtonState

    /**
     * Keeps ButtonState's default colors like Join, while ReminderRemove switches to the outlined
     * look that Leave uses.
     */
    data class ReminderSet(
        override val state: ButtonState = ButtonState(
            text = "Pasang Alarm",
            icon = R.drawable.ic_bell_black,
        )
    ) : RoomDetailButtonState

    data class ReminderRemove(
        override val state: ButtonState = ButtonState(
            text = "Alarm Aktif",
            icon = R.drawable.ic_bell_added_yellow,
            textColor = Fonts.defaultContentColor(),
            contentColor = Color.Transparent,
            borderColor = Fonts.outlineColor(),
        )
    ) : RoomDetailButtonState

    /** No room loaded yet: nothing to press. */
    object Hidden : RoomDetailButtonState {
        override val state = ButtonState(text = "", enable = false)
    }

    /** The user must complete the profile before joining. */
    object CompleteProfile : RoomDetailButtonState {
        override val state = ButtonState(text = "Lengkapi Profil")
    }

    /** An invited host or an expired room: the host's controls. */
    object HostControls : RoomDetailButtonState {
        override val state = ButtonState(text = "Kelola Room")
    }

    /** An ended room: its recording. */
    object RecordingLink : RoomDetailButtonState {
        override val state = ButtonState(text = "Dengarkan Rekaman")
    }

    /** No reminder yet; same look as ReminderSet. */
    object SetReminder : RoomDetailButtonState {
        /**
         * Its text and icon match ReminderSet's defaults, so SetReminder.state equals
         * ReminderSet().state and only the type tells them apart.
         */
        override val state = ButtonState(text = "Pasang Alarm", icon = R.drawable.ic_bell_black)
    }

    /**
     * Every variant supplies this, so callers can draw the button from any variant without
     * matching on its type.
     */
    val state: ButtonState
}
