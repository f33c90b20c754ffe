package unnamed

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

/**
 * Feedback sheet. The bundle carries "title" (shown instead of the default heading when non-empty)
 * and "source" (the screen it was opened from). A non-blank text is sent as the "feedback_submitted"
 * analytics event with its source, then the sheet thanks the user and closes.
 */
class FeedbackDialog : BottomSheetDialogFragment() {

    companion object {
        private const val TAG = "FeedbackDialog"

        fun show(fragmentManager: FragmentManager, bundle: Bundle?) {
            if (fragmentManager.isStateSaved) return
            FeedbackDialog().apply { arguments = bundle }.show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val pad = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        val title = arguments?.getString("title")
        val source = arguments?.getString("source") ?: ""
        val input = EditText(ctx).apply {
            setHint(R.string.feedback_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = 3
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(ctx).apply { if (title.isNullOrEmpty()) setText(R.string.feedback_title) else text = title })
            addView(input)
            addView(Button(ctx).apply {
                setText(R.string.feedback_send)
                setOnClickListener {
                    val text = input.text?.toString()?.trim().orEmpty()
                    if (text.isEmpty()) return@setOnClickListener
                    AnalyticsLogger.logEvent("feedback_submitted", Bundle().apply {
                        putString("source", source)
                        putString("feedback", text)
                    })
                    Toast.makeText(ctx, R.string.feedback_thanks, Toast.LENGTH_SHORT).show()
                    dismiss()
                }
            })
        }
    }
}
