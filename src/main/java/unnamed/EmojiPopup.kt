package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * An emoji keyboard laid over the soft keyboard of [editText]: a grid of emoji; a tap inserts the
 * emoji at the cursor. [show] opens it and from then on [emojiButton] switches between the emoji
 * grid (button shows the keyboard icon) and the soft keyboard (button shows the smiley icon).
 * Colours are "#RRGGBB" strings: the button tint, the grid's background and the cells' background.
 */
class EmojiPopup(
    private val context: Context,
    private val rootView: View,
    private val editText: EditText,
    private val emojiButton: ImageView,
    iconColor: String,
    backgroundColor: String,
    backgroundSoftColor: String,
) {
    interface Listener {
        fun onOpened()
        fun onClosed()
    }

    private var keyboardIcon = 0
    private var smileyIcon = 0
    private var listener: Listener? = null
    private val iconTint = Color.parseColor(iconColor)
    private val cellColor = Color.parseColor(backgroundSoftColor)

    private val grid = GridView(context).apply {
        numColumns = 8
        setBackgroundColor(Color.parseColor(backgroundColor))
        adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJI) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply {
                    gravity = Gravity.CENTER
                    textSize = 24f
                    setBackgroundColor(cellColor)
                }
        }
        setOnItemClickListener { _, _, position, _ ->
            val start = editText.selectionStart.coerceAtLeast(0)
            val end = editText.selectionEnd.coerceAtLeast(0)
            editText.text.replace(minOf(start, end), maxOf(start, end), EMOJI[position])
        }
    }

    private val popup = PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener {
            setButtonIcon(smileyIcon)
            listener?.onClosed()
        }
    }

    fun setIcons(keyboardIcon: Int, smileyIcon: Int) {
        this.keyboardIcon = keyboardIcon
        this.smileyIcon = smileyIcon
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        emojiButton.setOnClickListener { if (popup.isShowing) popup.dismiss() else open() }
        open()
    }

    private fun open() {
        // The grid takes the soft keyboard's place and height; 250dp while no keyboard is open.
        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        val keyboardHeight = rootView.rootView.height - frame.bottom
        popup.height = if (keyboardHeight > 100 * context.resources.displayMetrics.density) keyboardHeight
        else (250 * context.resources.displayMetrics.density).toInt()
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        setButtonIcon(keyboardIcon)
        listener?.onOpened()
    }

    private fun setButtonIcon(icon: Int) {
        if (icon != 0) emojiButton.setImageResource(icon)
        emojiButton.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
    }

    private companion object {
        val EMOJI = listOf(
            "😀", "😃", "😄", "😁", "😆", "😅", "😂", "🤣", "😊", "😇", "🙂", "🙃", "😉", "😌", "😍", "🥰",
            "😘", "😋", "😛", "😜", "🤪", "😝", "🤗", "🤭", "🤫", "🤔", "😐", "😑", "😶", "😏", "😒", "🙄",
            "😬", "😔", "😪", "😴", "😷", "🤒", "🥳", "😎", "🤓", "😕", "😟", "😮", "😲", "😳", "🥺", "😢",
            "😭", "😱", "😤", "😡", "👍", "👎", "👏", "🙌", "🙏", "💪", "👋", "✌️", "👌", "❤️", "🧡", "💛",
            "💚", "💙", "💜", "🖤", "💔", "💯", "🔥", "✨", "🎉", "🎶", "🎧", "🎤", "⭐", "☕", "🌹", "🎁"
        )
    }
}
