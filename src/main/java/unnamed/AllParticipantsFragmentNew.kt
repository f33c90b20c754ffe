/*
 * Shows a Compose screen listing the participants of a live room, with search, invite, participant
 * options and a badge dialog. `newInstance` packs the room data into arguments, and `onCreate`
 * reads them back into fields. `onCreateView` passes those fields and the view model's
 * `participants` and `loading` state to `AllParticipantsScreen`, along with callbacks for each
 * user action. `onViewCreated` starts the first unfiltered load, goes back on a room-ended event,
 * and installs the listener that the search `Debouncer` calls. `onDestroy` drops any pending
 * debounced search.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.viewmodel.AllParticipantsViewModel
import noice.app.utils.PrefUtils

class AllParticipantsFragment : BaseFragment() {


        /**
         * These fields are filled from arguments in `onCreate`; wherever they are passed on, a
         * null becomes an empty string.
         */
        private var roomId: String? = null
        private var roomTitle: String? = null
        private var contentType: String? = null
        /**
         * Passed to every participant load call; it stays 0 when the argument is missing.
         */
        private var guestCount: Int = 0

        private val viewModel: AllParticipantsViewModel by viewModels()
        /**
         * Set in `onAttach`, which runs before any screen callback can use it; reading it before
         * attach throws because it is `lateinit`.
         */
        private lateinit var ctx: Context
        /**
         * `onCreate` overwrites this default with the argument, which may be null; only the value
         * "speaker" enables the participant-click actions.
         */
        private var role: String? = "listener"
        private val debounceHandler = Debouncer()
        /**
         * Holds the last accepted search text, where empty means no filter; both the refresh
         * callback and the debounce listener read it.
         */
        private var searchQuery: String = ""

        companion object {
            fun newInstance(
                roomId: String,
                title: String,
                role: String,
                guestCount: Int,
                contentType: String?
            ) = AllParticipantsFragment().apply {
                // These keys must match the ones `onCreate` reads back.
                arguments = Bundle().apply {
                    putString("ROOM_ID", roomId)
                    putString("ROOM_TITLE", title)
                    putString("ROLE", role)
                    putString("ROOM_CONTENT_TYPE", contentType)
                    putInt("guest_count", guestCount)

                }
            }
        }

        /*
        * This function is used to observe room ended triggered from
        * LiveTrigger and then go back to previous fragment
        * */

        private fun observeRoomEnded() {
            // Only `RoomEnded` acts, by triggering the activity's back navigation; every other
            // event is ignored.
            collectFlowInViewLifecycle(LiveTrigger.eventFlow) { event ->

                if (event is LiveTrigger.Event.RoomEnded) {
                    // Handle the room ended event
                    requireActivity().onBackPressed()
                }
            }
        }

        override fun onAttach(context: Context) {
            ctx = context
            super.onAttach(context)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            roomId = arguments?.getString("ROOM_ID")
            role = arguments?.getString("ROLE")
            roomTitle = arguments?.getString("ROOM_TITLE")
            // `Bundle.getString` with a default returns "audio" when the key is missing or holds
            // null, so a null `contentType` from `newInstance` becomes "audio"; the empty-string
            // fallback applies only when there are no arguments at all.
            contentType = arguments?.getString("ROOM_CONTENT_TYPE", "audio") ?: ""
            guestCount = arguments?.getInt("guest_count",0) ?: 0
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return ComposeView(requireContext()).apply {
                setContent {
                    val composeView = this

                    AllParticipantsScreen(
                        contentType ?: "",
                        roomId ?: "",
                        role ?: "",
                        roomTitle ?: "",
                        viewModel.participants,
                        viewModel.loading,
                        {
                            // The refresh callback reloads the whole list when no search is
                            // active, otherwise it reloads with the current query.
                            if (searchQuery.isEmpty()) {
                                viewModel.loadAllParticipants(roomId ?: "",guestCount,true)
                            }
                             else {
                                viewModel.loadParticipants(
                                    roomId ?: "",guestCount,true,searchQuery
                                )
                            }
                        },
                        {
                            (AppUtils.unwrapContextBase(ctx) as AppCompatActivity).onBackPressed()
                        },
                        { _, participant ->
                            viewModel.inviteParticipant(
                                roomTitle ?: "",
                                roomId ?: "",
                                participant
                            )
                        },
                        {
                            // Only text longer than three characters starts a search. For example,
                            // "abcd" posts the debouncer, while "abc" does nothing and leaves
                            // `searchQuery` at its previous value.
                            if (it.length > 3) {
                                searchQuery = it
                                // The input time is stamped from the server clock on the
                                // `Debouncer` before it is posted.
                                debounceHandler.lastInputTime =
                                    LiveRoomHelper.getServerTimeMillis()

                                // Each accepted keystroke posts another delayed run, and earlier
                                // posts are not removed here.
                                debounceHandler.handler.postDelayed(
                                    debounceHandler,
                                    debounceHandler.delay
                                )
                            }
                            else if(it.isEmpty()) {
                                // Clearing the query makes the refresh callback go back to
                                // `loadAllParticipants`.
                                searchQuery = ""
                                viewModel.loadParticipants(
                                    roomId ?: "",
                                    guestCount,
                                    query = null,
                                )
                            }
                        },
                        {
                            // The participant-click callback acts only for speakers. Another
                            // user's entry opens the option dialog, and the current user's own
                            // entry opens their user page.
                            val isOtherUser = it.user?.id != PrefUtils.getCurrentUser()?.id
                            if (role == "speaker") {
                                if (isOtherUser) {
                                    val room = LiveRoom(roomId ?: "").apply {
                                        title = roomTitle
                                        this.contentType = this@AllParticipantsFragment.contentType
                                    }

                                    with(LiveRoomHelper) { (AppUtils.unwrapContextBase(ctx) as AppCompatActivity)
                                            .supportFragmentManager.showParticipantOptionDialog(room, role ?: "", it, composeView)
                                    }
                                } else {
                                    LiveTrigger.openUserPage(
                                        userId = it.user?.id,
                                        targetPageId = "LiveRoom"
                                    )
                                }
                            }
                        },
                        {
                            // This callback builds the room from the participant's own `roomId`
                            // and opens the option dialog whatever the role.
                            val room = LiveRoom(it.roomId ?: "").apply {
                                title = roomTitle
                                contentType = this@AllParticipantsFragment.contentType
                            }
                            with(LiveRoomHelper) { (AppUtils.unwrapContextBase(ctx) as AppCompatActivity).supportFragmentManager
                                .showParticipantOptionDialog(room, role ?: "", it,composeView)
                            }
                        },
                        {
                            // If `nPlusBadge` is true the badge is "N_PLUS"; if it is false or
                            // null the badge is "POD_CASTER".
                            val badgeName = if(it.user?.creatorProfile?.nPlusBadge == true) "N_PLUS" else "POD_CASTER"
                            BadgeDialog.newInstance(badgeName).show(childFragmentManager, BadgeDialog::class.java.name)
                        }
                    )
                }
            }
        }


        override fun onDestroy() {
            // Removes pending debounced runs, so the search listener is not invoked after the
            // fragment is destroyed.
            debounceHandler.handler.removeCallbacks(debounceHandler)
            super.onDestroy()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // The first load is unfiltered, with false as its third argument, unlike the refresh
            // callback, which passes true.
            viewModel.loadAllParticipants(roomId ?: "", guestCount,false)
            observeRoomEnded()
            debounceHandler.setListener(object : (Boolean) -> Unit {
                override fun invoke(id: Boolean) {
                    // Both branches reload with `searchQuery`; only a true value also hides the
                    // keyboard.
                    if (id) {
                        viewModel.loadParticipants(
                            roomId ?: "",
                            guestCount,
                            query = searchQuery
                        )
                        AppUtils.hideKeyboardForContext(ctx)
                    } else {
                        viewModel.loadParticipants(
                            roomId ?: "",
                            guestCount,
                            query = searchQuery
                        )
                    }
                }
            })
        }

    }
