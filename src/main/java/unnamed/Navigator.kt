/*
 * Turns user clicks on content into navigation. Each method picks a destination from a section,
 * click source or entity type, usually logs an analytics event, and posts an OpenIndexEvent naming
 * the page on the default EventBus for a receiver of that bus to act on. Live rooms and the ad
 * notice go through the player controller and playback state instead, and createContentSheet shows
 * a subscription sheet directly. The methods share no state. Catalog subtypes map the same way
 * everywhere: radio, audiobook and audioseries get their own pages, and any other value falls back
 * to the catalog page.
 */
package unnamed

import android.content.Context
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.Content
import org.greenrobot.eventbus.EventBus

object Navigator {

    /**
     * Does nothing when no player controller is found for the context. Only a same-screen request
     * with a room opens it; any other call, including sameScreen true with a null room, stops
     * playback instead.
     */
    fun openLiveRoom(ctx:Context, sameScreen: Boolean, newLiveRoom: LiveRoom? = null, extra : ExtraData? = null) {
        val mainActivity = AppUtils.getPlayerController(ctx)
        if (mainActivity != null) {
            if (sameScreen && newLiveRoom != null) {
                mainActivity.openLiveRoom(LiveRoom(newLiveRoom), extra)
            } else {
                mainActivity.stopPlayback()
            }
        }
    }

    /**
     * While PlaybackState reports paused, shows a toast saying playback will resume after the ad
     * and returns false. In every other case it returns true without showing anything.
     */
    fun canPlayOrShowAdNotice(
        ctx:Context,
        fragmentManager: androidx.fragment.app.FragmentManager, content: Content,
        pageSource: String,
        loginExperiment: String
    ): Boolean {


            if (PlaybackState.isPaused()) {

                AppUtils.showToast(
                    ctx,
                    ctx.getString(
                        R.string.playback_will_resume_after_ad
                    )
                )
                return false
            }


        return  true

    }

    /**
     * Builds and shows the subscription package sheet through its show helper and returns that
     * sheet; sendAnal is passed through unchanged.
     */
    fun createContentSheet(
        fragmentManager: androidx.fragment.app.FragmentManager, content: Content?,
        pageSource: String, sendAnal: Boolean = true
    ): com.google.android.material.bottomsheet.BottomSheetDialogFragment {
        return VipSubscriptionPackageNoiceFragment.show(
            fragmentManager, content,
            pageSource, sendAnal
        )
    }

    /**
     * Chooses the page from section, and a null or unknown section falls to the content page.
     * Every branch logs one analytics event and opens one page carrying previousScreen, the
     * derived widget name and extra. The contentclip branch does not pass newPlaylist.
     */
    fun openHomeContent(
        content: HomeContent, section: String?,
        widgetTitle: String?, previousScreen: String,
        newPlaylist: Boolean = false, extra : ExtraData? = null
    ) {

        // Normalises the widget title for analytics and page events: spaces become underscores and
        // the result is lowercased, so "Top Picks" gives "top_picks". A null title gives an empty
        // string.
        val widgetName = if (widgetTitle == null) "" else widgetTitle.replace(
            " ",
            "_"
        ).lowercase()

        when (section) {
            "livestream" -> {
                AnalyticsLogger.logSourceEvent(
                    section, "live_page_clicked",
                    widgetName
                )
                // The live branch opens the detail page through LiveTrigger rather than posting on
                // the bus, passing null as the second argument.
                LiveTrigger.openLiveDetailPage(
                    content.id.toString(), null,
                    previousScreen, widgetName, newPlaylist,extra
                )
            }

            "catalog" -> {

                var categoryId: String? = null

                // A route takes priority. Its entityId overwrites content.id on the caller's
                // object, so the later logging and the posted event use the route's id. Its
                // entitySubType picks the page, and a null subtype falls to the catalog page.
                if (content.route != null) {

                    content.id = content.route?.entityId
                    categoryId = content.route?.entitySubType

                } else {

                    // Without a route, the catalog type is used when it is non-empty, else the
                    // content's category, else an empty string, which also lands on the catalog
                    // page.
                    categoryId = if (!content.catalog?.type.isNullOrEmpty()) {
                        content.catalog?.type ?: ""
                    } else {
                        content.category ?: ""
                    }

                }

                // Each catalog subtype logs its own click event name under the catalog source
                // before posting its page event; a missing id or title is logged as an empty
                // string.
                when (categoryId) {
                    "radio" -> {
                        AnalyticsLogger.logContentEngagementEvent(
                            "catalog",
                            "radio_page_clicked", content.id ?: "", content.title ?: "",
                            widgetName
                        )
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_RADIO_PAGE",
                                content.id.toString(),
                                previousScreen, widgetName, newPlaylist,extra
                            )
                        )
                    }

                    "audiobook" -> {
                        AnalyticsLogger.logContentEngagementEvent(
                            "catalog",
                            "audiobook_page_clicked", content.id ?: "", content.title ?: "",
                            widgetName
                        )
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_AUDIO_BOOK_PAGE",
                                content.id.toString(),
                                previousScreen, widgetName, newPlaylist, extra
                            )
                        )
                    }

                    "audioseries" -> {
                        // Only this branch also hands extra to the analytics call as data.
                        AnalyticsLogger.logContentEngagementEvent(
                            "catalog",
                            "audioseries_page_clicked", content.id ?: "", content.title ?: "",
                            widgetName, data = extra
                        )
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_AUDIO_SERIES_PAGE",
                                content.id.toString(),
                                previousScreen, widgetName, newPlaylist,extra
                            )
                        )
                    }
                    else -> {

                        AnalyticsLogger.logContentEngagementEvent(
                            "catalog",
                            "catalog_page_clicked", content.id ?: "", content.title ?: "",
                            widgetName
                        )
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_CATALOG_PAGE",
                                content.id.toString(),
                                previousScreen, widgetName, newPlaylist,extra
                            )
                        )
                    }
                }


            }

            "contentclip" -> {
                AnalyticsLogger.logSourceEvent(
                    section, "event_clip_clicked",
                    widgetName
                )
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_CLIPS_DETAIL_PAGE",
                        content.id.toString(),
                        previousScreen, widgetName,extraData = extra
                    )
                )
            }

            "playlist" -> {
                AnalyticsLogger.logSourceEvent(
                    section, "playlist_page_clicked",
                    widgetName
                )
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_PLAY_LIST_PAGE",
                        content.id.toString(),
                        previousScreen, widgetName, newPlaylist,extra
                    )
                )
            }
            else -> {
                // This is the default for any other section: the click is logged with the
                // content's catalog type as its source, which may be null, and opens as a content
                // page.
                AnalyticsLogger.logContentEngagementEvent(
                    content.catalog?.type, "podcast_page_clicked",
                    content.id ?: "", content.title ?: "",
                    widgetName
                )
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_CONTENT_PAGE",
                        content.id.toString(),
                        previousScreen, widgetName, newPlaylist,extra
                    )
                )
            }
        }


    }

    /**
     * Routes like openHomeContent but keyed on clickSource and the content's catalog type, with no
     * route lookup and no change to content. Analytics calls get widgetTitle where they take a
     * widget argument. The posted events carry widgetName, or an empty string, in the slot
     * openHomeContent fills with previousScreen, and never pass newPlaylist.
     */
    fun openPodcastContent(
        content: Content, clickSource: String?,
        widgetTitle: String?, widgetName: String?,
        extra : ExtraData? = null
    ) {
        // A null or unknown catalog type goes to the catalog page.
        if (clickSource == "catalog") {
            when (content.catalog?.type) {
                "audiobook" -> {
                    AnalyticsLogger.logContentEngagementEvent(
                        "catalog",
                        "audiobook_page_clicked",
                        content.id ?: "",
                        content.title ?: ""
                    )
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_AUDIO_BOOK_PAGE",
                            content.id.toString(),
                            widgetName ?: "",
                            extraData = extra
                        )
                    )
                }
                "radio" -> {
                    AnalyticsLogger.logContentEngagementEvent(
                        "catalog",
                        "radio_page_clicked", content.id ?: "", content.title ?: ""
                    )
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_RADIO_PAGE",
                            content.id.toString(),
                            widgetName ?: "",
                            extraData = extra
                        )
                    )
                }

                "audioseries" -> {
                    AnalyticsLogger.logContentEngagementEvent(
                        "catalog",
                        "audioseries_page_clicked",
                        content.id ?: "",
                        content.title ?: "",
                        data = extra

                    )
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_AUDIO_SERIES_PAGE",
                            content.id.toString(),
                            widgetName ?: "",
                            extraData = extra
                        )
                    )
                }

                else -> {

                    AnalyticsLogger.logContentEngagementEvent(
                        "catalog",
                        "catalog_page_clicked", content.id ?: "", content.title ?: ""
                    )
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_CATALOG_PAGE",
                            content.id.toString(),
                            widgetName ?: "",
                            extraData = extra
                        )
                    )
                }
            }

        } else if (clickSource == "playlist") {
            // The playlist path logs a source event rather than a content engagement event, and
            // posts its page event without extra.
            AnalyticsLogger.logSourceEvent(
                "playlist",
                "playlist_page_clicked", widgetTitle
            )
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_PLAY_LIST_PAGE",
                    content.id.toString(),
                    widgetName ?: ""
                )
            )
        } else {

            AnalyticsLogger.logContentEngagementEvent(
                content.catalog?.type, "podcast_page_clicked",
                content.id ?: "", content.title ?: "",
                widgetTitle
            )

            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_CONTENT_PAGE",
                    content.id.toString(),
                    widgetName ?: "",
                    extraData = extra
                )
            )
        }
    }

    /**
     * Posts the content on the default EventBus, wrapped in an EventMessage with code 164; unlike
     * the other navigation methods it logs no analytics.
     */
    fun postContentClicked(content : Content){
        EventBus.getDefault().post(
            EventMessage(
                content, 164
            )
        )
    }

    /**
     * Navigates from a bare entity reference without logging analytics. A content entity opens the
     * content page without extra, and a catalog entity picks its page by subtype as the other
     * methods do. Any other entityType posts nothing.
     */
    fun openEntity(entityId: String, entityType: String, entitySubType: String, pageSource: String, extra : ExtraData? = null) {
        if (entityType == "content") {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", entityId, pageSource))
        } else if (entityType == "catalog") {
            when (entitySubType) {

                "audiobook" -> {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_AUDIO_BOOK_PAGE",
                            entityId, pageSource,extraData = extra
                        )
                    )
                }

                "radio" -> {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_RADIO_PAGE",
                            entityId, pageSource,extraData = extra
                        )
                    )
                }

                "audioseries" -> {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_AUDIO_SERIES_PAGE",
                            entityId, pageSource,extraData = extra
                        )
                    )
                }
                else -> {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_CATALOG_PAGE", entityId, pageSource,extraData = extra
                        )
                    )
                }
            }
        }
    }

}
