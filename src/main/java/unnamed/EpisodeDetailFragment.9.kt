package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import java.util.Locale
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.BadgeType
import noice.app.enums.UserAction
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import org.greenrobot.eventbus.ThreadMode

class EpisodeDetailFragment : BaseFragment5(), AppBarLayout.g {
    private lateinit var binding: ContentDetailBinding
    private var playerController: CustomizedPlayerController? = null
    private lateinit var ctx: Context
    private var downloadState = 0
    private var content: Content? = null
    private var episodeId: String? = null
    private var comments: ArrayList<Comment> = ArrayList()
    private var commentAdapter: CommentAdapter? = null
    private var descriptionFragment: EpisodeDetailDescriptionFragment? = null
    private var awaitingCommentAdd = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContentDetailBinding.inflate(inflater, container, false)
        // Registration lives with the view (undone in onDestroyView), so the subscribers below
        // only touch binding while it exists.
        EventBus.c().p(this)
        return binding.root
    }

    override fun onDestroyView() {
        removePlayerListener()
        EventBus.c().r(this)
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once state has been
        // saved; the reference is dropped so the dialog isn't reused.
        if (playerController != null && playerController!!.isAdded()) {
            playerController!!.dismissAllowingStateLoss()
            playerController = null
        }
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        // The 500 ms delay runs playOrUpgrade on the main looper after the login change, outside
        // the event dispatch.
        Handler(Looper.getMainLooper()).postDelayed({
            playOrUpgrade(
                this
            )
        }, 500)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerAction(event: EventMessage) {
        // 125: decrement the comment count of this episode
        if (event.eventCode == 125 && event
                .data as String ==
            episodeId
        ) {
            // Decrements only a count above zero, so this path never drives the count negative.
            if (content?.meta?.aggregations?.comments != null && content!!.meta!!.aggregations!!
                    .comments!! > 0
            ) {
                if (content!!.meta!!.aggregations != null) {
                    content!!.meta!!.aggregations!!.comments =
                        content!!.meta!!.aggregations!!.comments!! - 1
                }
                binding.commentCount.setText(
                    FormatUtils.formatPhoneNumber(
                        content?.meta
                            ?.aggregations?.comments.toString()
                    )
                )
                // A count of zero shows the plain label; any other count is shown inside the
                // label.
                if (content?.meta?.aggregations != null && content!!.meta!!.aggregations!!
                        .comments != null &&
                    content!!.meta!!.aggregations!!.comments == 0
                ) {
                    binding.seeMoreComments.setText(getString(R.string.see_more))
                } else {
                    binding.seeMoreComments
                        .setText(
                            getString(
                                R.string.see_more_count,
                                FormatUtils.formatPhoneNumber(
                                    content?.meta
                                        ?.aggregations?.comments.toString()
                                )
                            )
                        )
                }
            } else {
                binding.seeMoreComments.setText(getString(R.string.see_more))
                binding.commentCount.setText(
                    FormatUtils.formatPhoneNumber(
                        content?.meta
                            ?.aggregations?.comments.toString()
                    )
                )
            }
        }
        if (event.eventCode == 103 && event
                .data as String ==
            episodeId
        ) {
            // When awaitingCommentAdd is set, one matching 103 event is absorbed without changing
            // the count, and the flag is cleared so the next one counts.
            if (!awaitingCommentAdd) {
                updateCommentCount("ADD_COMMENT")
            } else {
                awaitingCommentAdd = false
            }
        }
        if (event.eventCode == 153 && event
                .data as String ==
            episodeId
        ) {
            val comment = Comment(event.data as String)
            // The index is taken before removal so the adapter is told where the item used to be.
            val position = comments.indexOf(comment)
            comments.remove(comment)
            commentAdapter?.z(position)
            updateCommentCount("SUB_COMMENT")
        }
        // This chain is independent of the three ifs above; an event goes through those checks and
        // then at most one branch here.
        if (event.eventCode == 136) {
            refreshDownloadState()
        } else if (event.eventCode == 144) {
            applyCommentAction(
                UserAction.LIKE.action, event.data as Comment,
                false
            )
        } else if (event.eventCode == 145) {
            applyCommentAction(
                UserAction.DISLIKE.action, event.data as Comment,
                false
            )
        } else if (event.eventCode == 156) {
            // 156 and 157 use the Boolean in opposite senses: true shows the buttons for 156 and
            // hides them for 157.
            if (event.data as Boolean) {
                binding.actionButtons.visibility = View.VISIBLE
                binding.actionButtonsPlaceholder.visibility = View.GONE
            } else {
                binding.actionButtons.visibility = View.GONE
                binding.actionButtonsPlaceholder.visibility = View.VISIBLE
            }
        } else if (event.eventCode == 157) {
            if (event.data as Boolean) {
                binding.actionButtons.visibility = View.GONE
                binding.actionButtonsPlaceholder.visibility = View.VISIBLE
            } else {
                binding.actionButtons.visibility = View.VISIBLE
                binding.actionButtonsPlaceholder.visibility = View.GONE
            }
        } else if (event.eventCode == 177 || event
                .eventCode ==
            178
        ) {
            updateComment(event.data as Comment)
        } else if (event.eventCode == 176) {
            // 176: mark the comment with the given id as reported
            val id = event.data as String
            val type = event.secondData as String
            // Only "post" reports are applied; other types are ignored.
            if (type == "post") {
                // -1 covers both a null adapter and an id not in the list, and skips the update.
                val index = commentAdapter?.dataSet?.indexOf(Comment(id)) ?: -1
                if (index != -1) {
                    val comment = commentAdapter?.dataSet?.get(index)
                    val meta = comment?.meta
                    if (meta != null) {
                        meta.isReported = true
                    }
                    // The same object is written back at its index before the row at that index is
                    // notified.
                    commentAdapter?.dataSet?.set(index, comment)
                    commentAdapter?.r(index)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        TagRepository.getInstance().resume(ctx)
        // resume comes before refresh on every return to the foreground.
        TagRepository.getInstance().refresh(ctx)
    }

    override fun onStart() {
        super.onStart()
        // Anything but "audiobook", including no content yet, is tagged as podcast.
        if (content?.catalog?.type == "audiobook") {
            AnalyticsEvents.setTags(ListUtils.listOf("content audiobook"))
        } else {
            AnalyticsEvents.setTags(ListUtils.listOf("content podcast"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
        setupViews()
        loadComments()
    }

    fun refreshCommentCount() {
        // With no count, both labels keep whatever text they had.
        if (content?.meta?.aggregations?.comments != null) {
            binding.commentCount.setText(
                FormatUtils.formatPhoneNumber(
                    content!!.meta!!
                        .aggregations!!.comments.toString()
                )
            )
            if (content!!.meta!!.aggregations != null && content!!.meta!!.aggregations!!
                    .comments != null &&
                content!!.meta!!.aggregations!!.comments == 0
            ) {
                binding.seeMoreComments.setText(getString(R.string.see_more))
            } else {
                binding.seeMoreComments
                    .setText(
                        getString(
                            R.string.see_more_count,
                            FormatUtils.formatPhoneNumber(
                                content!!.meta!!
                                    .aggregations!!.comments.toString()
                            )
                        )
                    )
            }
        }
    }

    fun updateBadges() {
        if (content?.catalog?.type == "livestream") {
            binding.sourceLabel.setVisibility(View.GONE)
        } else if (content?.catalog?.source.equals("exclusive") ||
            content?.catalog?.source.equals("original") ||
            content?.catalog?.source.equals("special", ignoreCase = true)
        ) {
            // Locale.ROOT keeps the upper-casing the same on every device locale.
            binding.sourceLabel.setText(content?.catalog?.source?.uppercase(Locale.ROOT))
            binding.sourceLabel.setVisibility(View.VISIBLE)
        } else {
            binding.sourceLabel.setVisibility(View.GONE)
        }
        // Checked in order, so a badge matching an earlier type never reaches a later one.
        if (content?.badge == BadgeType.EARLY_ACCESS.badge) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.early_access)
        } else if (content?.badge == BadgeType.PREMIUM.badge) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.premium)
        } else if (content?.badge == BadgeType.VIP.badge) {
            binding.badgeImage.visibility = View.VISIBLE
            binding.badgeImage.setImageResource(R.drawable.vip)
        } else {
            binding.badgeImage.visibility = View.GONE
        }
        binding.imgVideo.setVisibility(isTrue(content?.showVideo))
    }

    fun refreshDownloadState() {
        if (content != null) {
            downloadState = BaseApplication.getServiceLocatorLazy().getDownloadHelper().getDownloadState(content!!)
            updateDownloadState()
            // Only states 2, 0 and 7 register a download listener; other states just update the
            // UI.
            if (downloadState == 2 || downloadState == 0 ||
                downloadState == 7
            ) {
                registerDownloadListener()
            }
        }
    }

    fun loadRelatedContent() {
        val query = HashMap<String, String>()
        query["page"] = "1"
        // Asks for the first page with at most 3 items.
        query["limit"] = "3"
        getChannelViewModel().getComments(episodeId, query).observe(
            viewLifecycleOwner) { resource ->
                if (resource != null && resource.status == ResourceStatus.SUCCESS) {
                    // An empty or failed result leaves the current adapter items in place.
                    if (!resource.data.isNullOrEmpty()) {
                        commentAdapter?.replaceItems(resource.data)
                    }
                }
            }
    }

    companion object {
        fun newInstance(
            episodeId: String,
            source: String,
            pageSource: String,
            startContent: Boolean,
            data: ExtraData?
        ): EpisodeDetailFragment {
            val fragment = EpisodeDetailFragment()
            val args = Bundle()
            args.putString("EPISODE_ID", episodeId)
            args.putString("SOURCE", source)
            args.putString("PAGE_SOURCE", pageSource)
            args.putBoolean("PLAY_CONTENT_DIRECTLY", startContent)
            // data may be null; the key is still written.
            args.putParcelable("EXTRA_DATA", data)
            fragment.arguments = args
            return fragment
        }
    }
}
