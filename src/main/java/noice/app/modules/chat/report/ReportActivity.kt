/*
 * Lets the user report an entity, named by an id and type taken from the launching intent, by
 * picking a preset reason or typing one into a form that can be expanded. The extras must be read
 * before the views are built, because the option list and heading depend on entityType. Both a
 * list selection and the submit button lead to sendReport. sendReport builds a
 * ReportCommentRequest and observes the view model's result. On success it shows a confirmation,
 * then one second later posts an EventMessage on the default EventBus and closes; any other result
 * that is not loading shows a generic error.
 */
package noice.app.modules.chat.report

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import unnamed.AppUtils
import org.greenrobot.eventbus.EventBus
import unnamed.ReportBinding
import unnamed.ReportListAdapter
import androidx.core.content.ContextCompat
import unnamed.ResourceStatus
import unnamed.SelectionListener

class ReportActivity : ReportActivityBase() {

    private val viewModel: ChannelPodcastViewModel by viewModels()
    lateinit var binding: ReportBinding

    /**
     * Starts collapsed and flips on every toggle tap; it sets whether the typed-reason form and
     * submit button are visible and whether submit does anything.
     */
    private var isExpanded = false
    /**
     * Both stay null when the intent lacks the extra, and sendReport refuses to send while either
     * is null or empty.
     */
    private var entityId: String? = null
    private var entityType: String? = null
    private var adapter: ReportListAdapter? = null

    private fun setupViews() {
        binding.toolbar.setBackClick {
            finish()
        }

        // Expanding with an empty reason shows the error hint at once, while collapsing always
        // hides it; the toggle's background is removed by setting resource 0.
        binding.toggleButton.setOnClickListener {
            isExpanded = !isExpanded
            binding.reportForm.visibility = if (isExpanded) View.VISIBLE else View.GONE
            if (isExpanded && (binding.reasonInput.text.isNullOrEmpty())) {
                binding.textErrorDescription.visibility = View.VISIBLE
            } else {
                binding.textErrorDescription.visibility = View.GONE
            }
            binding.submitButton.visibility = if (isExpanded) View.VISIBLE else View.GONE
            if (isExpanded) binding.toggleButton.background = ContextCompat.getDrawable(
                this,
                R.drawable.background_blackish_grey_4dp
            )
            else binding.toggleButton.setBackgroundResource(0)

        }

        // Define the list of options
        val options = when (entityType) {
            "livestream" -> resources.getStringArray(R.array.report_room).toCollection(ArrayList<Any>())
            "post" -> resources.getStringArray(R.array.report_comment).toCollection(ArrayList<Any>())
            "contentclip" -> resources.getStringArray(R.array.report_clip).toCollection(ArrayList<Any>())
            else -> resources.getStringArray(R.array.report_user).toCollection(ArrayList<Any>())
        }



        // Options come from the string array picked by entityType, and any unknown or null type
        // falls back to the user array; tapping an option sends that string itself as the reason,
        // without the form.
        adapter = ReportListAdapter(this, options,
            object : SelectionListener<String> {
                override fun onItemSelected(item: String) {
                    sendReport(item)
                }
            }
        )
        binding.reasonList.adapter = adapter

        // Customize the heading based on entityType
        when (entityType) {
            "post" -> { binding.heading.text = getString(R.string.heading_report_comment) }
            "user", "artist" -> { binding.heading.text = getString(R.string.heading_report_user) }
            "contentclip" -> { binding.heading.text = getString(R.string.heading_report_clip) }
            "livestream" -> { binding.heading.text = getString(R.string.heading_report_room) }
            else -> binding.heading.text = getString(R.string.heading_report_content)
        }

        // Does nothing while collapsed; an empty reason shows the error hint and a snackbar
        // instead of sending.
        binding.submitButton.setOnClickListener {
            if (isExpanded) {
                if (binding.reasonInput.text.toString().isEmpty()) {
                    binding.textErrorDescription.visibility =
                        if (binding.reasonInput.text.toString().isEmpty()) View.VISIBLE else View.GONE
                    val text = getString(R.string.isi_kolom_dulu_ya)
                    AppUtils.showSnackbar(binding, text)
                    return@setOnClickListener
                }
                val reason = binding.reasonInput.text.toString()
                sendReport(reason)
            }
        }

        // Add a TextWatcher to the reason input
        binding.reasonInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Hides the error hint as soon as any text exists and shows it again when the text
                // is cleared, whether or not the form is expanded.
                binding.textErrorDescription.visibility = if (s.toString().isNotEmpty()) View.GONE else View.VISIBLE
            }
        })



    }

    /**
     * Each field is only overwritten when its extra is present, so a missing extra leaves the
     * field null on a fresh activity.
     */
    fun readIntentExtras() {
        // Get the entityID and entityType from the intent extras
        intent.getStringExtra("ENTITY_ID")?.let { entityId = it }
        intent.getStringExtra("ENTITY_TYPE")?.let { entityType = it }
    }

    private fun sendReport(reason: String) {
        // Either value missing means the request cannot name its target, so the user gets a
        // generic error and nothing is sent.
        if (entityId.isNullOrEmpty() || entityType.isNullOrEmpty()) {
            AppUtils.showSnackbar(binding, getString(R.string.something_is_wrong))
            return
        }

        // reportType keeps its null default; toString only unwraps fields the guard above has
        // shown to be non-null and non-empty.
        val request = ReportCommentRequest(
            entityId = entityId.toString(),
            entityType = entityType.toString(),
            message = reason
        )
        // The lambda runs on each emission; it counts as success only when the result is non-null,
        // has SUCCESS status and carries data.
        viewModel.report(request).observe(this) {
            if (it != null && it.status == ResourceStatus.SUCCESS && it.data != null) {
                AppUtils.showSnackbar(binding, getString(R.string.report_success))
                // The event is posted and the activity finished 1000 ms later on the main thread,
                // so the success snackbar stays visible in the meantime.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    // Code to be executed after one second.
                    EventBus.getDefault().post(EventMessage(entityId, 176, secondData = entityType))
                    finish()
                }, 1000)
            } else {
                // Any other outcome keeps the screen open and, unless still loading, reports a failure.
                if (it?.status != ResourceStatus.LOADING) {
                    AppUtils.showSnackbar(binding, getString(R.string.something_is_wrong))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before readIntentExtras and setupViews, which both rely on it or
        // its views.
        binding = ReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readIntentExtras()
        setupViews()
    }

    companion object
}
