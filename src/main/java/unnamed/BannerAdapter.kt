/*
 * Shows home banners as images in a RecyclerView and turns a tap on one into navigation plus an
 * analytics event. setBanners stores the list and the page source, then redraws. Binding loads the
 * banner image and installs a click handler that branches on entityType and entitySubType. Most
 * branches post an OpenIndexEvent carrying extraData on the default EventBus, while link banners
 * open a deep link, an external URL or the in-app browser, or hand a campaign to the listener.
 * pageSource decides both the analytics event names and the screen name given to opened pages, so
 * it only has meaning after setBanners has run.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

/**
 * onClickInterface is called only for campaign link banners that have not been shown yet, with the
 * pair (link, "bannerCampaignLink").
 */
class BannerAdapter(
    private val extraData: ExtraData?, private val onClickInterface: SelectionListener<Pair<String, String>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setBanners supplies a list; it is replaced whole,
     * never edited in place.
     */
    private var banners: List<HomeBanner> = ArrayList()
    /**
     * While empty, both name helpers fall to their else branches.
     */
    private var pageSource: String = ""

    /**
     * Every item uses the same layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.banner_item_view, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BannerViewHolder) {
            val bannerImageView: ImageView = holder.bannerImageView
            // Requests the size500 variant from imageMeta and passes the full image URL as
            // fallbackUrl, showing the default banner drawable as placeholder.
            ImageLoader.loadImage(
                bannerImageView,
                banners[position].imageMeta?.size500,
                placeholder = R.drawable.ic_banner_default,
                fallbackUrl = banners[position].image
            )
        }

        // The handler reads banners[position] when tapped, using the position captured at bind
        // time.
        holder.itemView.setOnClickListener { view ->
            val homeBanner = banners[position]

            // Entity types not matched here navigate nowhere, but since they are not "link" they
            // still log the banner-click event below.
            when (homeBanner.entityType) {
                "collection" -> {
                    // Only the themepage subtype navigates; unlike the other branches it sends an
                    // empty screen name and pairs entityValue with "".
                    if (homeBanner.entitySubType == "themepage") {
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_THEME_PAGE",
                                Pair(homeBanner.entityValue, ""),
                                "", extraData = extraData
                            )
                        )
                    }
                }

                "catalog" -> {
                    // Known subtypes open their own page; any other subtype, including null, opens
                    // the generic catalog page.
                    when (homeBanner.entitySubType) {
                        "audiobook" -> {
                            EventBus.getDefault().post(
                                OpenIndexEvent(
                                    "OPEN_AUDIO_BOOK_PAGE",
                                    homeBanner.entityValue,
                                    getHomeScreenName(),
                                    extraData = extraData
                                )
                            )
                        }

                        "audioseries" -> {
                            EventBus.getDefault().post(
                                OpenIndexEvent(
                                    "OPEN_AUDIO_SERIES_PAGE",
                                    homeBanner.entityValue,
                                    getHomeScreenName(),
                                    extraData = extraData
                                )
                            )
                        }

                        "radio" -> {
                            EventBus.getDefault().post(
                                OpenIndexEvent(
                                    "OPEN_RADIO_PAGE",
                                    homeBanner.entityValue,
                                    getHomeScreenName(),
                                    extraData = extraData
                                )
                            )
                        }

                        else -> {
                            EventBus.getDefault().post(
                                OpenIndexEvent(
                                    "OPEN_CATALOG_PAGE",
                                    homeBanner.entityValue,
                                    getHomeScreenName(),
                                    extraData = extraData
                                )
                            )
                        }
                    }
                }

                "link" -> {
                    // Case-insensitive substring check against the fixed host text; a null
                    // entityValue skips straight to the else branch. The deep-link path logs no
                    // analytics, because the link events are logged only inside the else branch.
                    if (homeBanner.entityValue != null && homeBanner.entityValue.contains(
                            "open.app.example", true
                        )
                    ) {
                        // The parsed URI goes into an empty Intent's data, so the receiver can
                        // handle it the same way as an incoming deep link.
                        val uri: Uri? = Uri.parse(homeBanner.entityValue)
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_NATIVE_DEEPLINK",
                                Intent().apply {
                                    data = uri
                                },
                                extraData = extraData
                            )
                        )
                    } else {
                        // External links open through ShareHelper with the unwrapped base context;
                        // a null value becomes "".
                        if (homeBanner.type == "external") {
                            ShareHelper.openUrl(
                                AppUtils.unwrapContextBase(holder.itemView.context),
                                homeBanner.entityValue ?: ""
                            )
                        } else {
                            // A campaign that has not been shown goes to the listener and returns
                            // early, so that click logs no analytics. Otherwise the link opens in
                            // the in-app browser.
                            if (homeBanner.entitySubType == "campaign" && !PrefUtils.isCampaignShown()) {
                                onClickInterface.onItemSelected(
                                    Pair(
                                        homeBanner.entityValue ?: "",
                                        "bannerCampaignLink"
                                    )
                                )
                                return@setOnClickListener
                            } else {
                                InAppBrowserActivity.start(
                                    AppUtils.unwrapContextBase(holder.itemView.context),
                                    homeBanner.entityValue ?: "",
                                    ""
                                )
                            }
                        }
                        // Keeps analytics values bounded: a 150-character link is cut to its first
                        // 100 characters, and a null or empty link becomes "".
                        val link =
                            if (homeBanner.entityValue.isNullOrEmpty()) "" else if (homeBanner.entityValue.length > 100) {
                                homeBanner.entityValue.substring(0, 100)
                            } else {
                                homeBanner.entityValue
                            }
                        // Campaign banners log banner_campaign_clicked under the key
                        // bannerCampaignLink; every other link logs banner_ad_clicked under
                        // bannerAdLink. Both also carry pageSource.
                        if (homeBanner.entitySubType == "campaign") {
                            val bundle = Bundle().apply {
                                putString("bannerCampaignLink", link)
                                putString("source", pageSource)
                            }
                            AnalyticsLogger.logEvent(
                                "banner_campaign_clicked",
                                bundle
                            )
                        } else {
                            val bundle = Bundle().apply {
                                putString("bannerAdLink", link)
                                putString("source", pageSource)
                            }
                            AnalyticsLogger.logEvent(
                                "banner_ad_clicked",
                                bundle
                            )
                        }
                    }
                }

                "playlist" -> {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_PLAY_LIST_PAGE",
                            homeBanner.entityValue,
                            getHomeScreenName(),
                            extraData = extraData
                        )
                    )
                }

                "content" -> {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_CONTENT_PAGE",
                            homeBanner.entityValue,
                            getHomeScreenName(),
                            extraData = extraData
                        )
                    )
                }

                "livestream" -> {

                    // While a stream is already running, posts an EventMessage with no payload
                    // instead of opening the live detail page.
                    if (LiveStreamChecker.isStreaming()) {
                        EventBus.getDefault().post(EventMessage(null, 199))
                    } else {
                        LiveTrigger.openLiveDetailPage(
                            homeBanner.entityValue, null, targetPageId = getHomeScreenName(),
                            pageSource = pageSource, extraData = extraData
                        )
                    }

                }
            }

            // Link banners are excluded because their branch logs its own campaign or ad event.
            if (homeBanner.entityType != "link") {
                val eventName = getBannerClickEvent()
                AnalyticsLogger.logEvent(
                    eventName, Bundle().apply {
                        putString("entityTitle", homeBanner.description ?: "")
                        putString("entityId", homeBanner.id)
                        // Logged as a 1-based position, so the first banner (position 0) is
                        // reported as "1".
                        putString("bannerPosition", "${position + 1}")
                        putString("entityType", homeBanner.entityType)
                        putString("entitySubType", homeBanner.entitySubType)
                        putString("screen_platform_name", pageSource)
                    })
            }

        }
    }

    override fun getItemCount(): Int {
        return banners.size
    }

    /**
     * Sets pageSource along with the data so names match the new list. notifyDataSetChanged
     * rebinds every item, which also refreshes the click handlers.
     */
    fun setBanners(bannerData: List<HomeBanner>, pageSource: String) {
        this.pageSource = pageSource
        this.banners = bannerData
        notifyDataSetChanged()
    }

    // Analytics event name for a banner click on the current page
    private fun getBannerClickEvent(): String {
        // "Podcast" gives "podcast_banner_clicked"; an unknown or empty source gives just
        // "_banner_clicked".
        val event = when (pageSource) {
            "Live" -> {
                "live"
            }

            "Audioseries" -> {
                "audioseries"
            }

            "Podcast" -> {
                "podcast"
            }

            "Radio" -> {
                "radio"
            }

            "Audiobook" -> {
                "audiobook"
            }

            "ForYou_Page" -> {
                "foryou"
            }

            else -> {
                ""
            }
        } + "_banner_clicked"

        return event
    }

    // Screen name passed along with the pages opened from a banner
    private fun getHomeScreenName(): String {
        // "Audiobook" gives "Home_Bookshelf_Page" and "Podcast" gives "Home_PodCast_Page"; an
        // unknown source gives "Home__Page".
        return "Home_" + when (pageSource) {

            "Live" -> {
                "Live"
            }

            "Audioseries" -> {
                "Audioseries"
            }

            "Podcast" -> {
                "PodCast"
            }

            "Radio" -> {
                "Radio"
            }

            "Audiobook" -> {
                "Bookshelf"
            }

            "ForYou_Page" -> {
                "ForYou"
            }

            else -> {
                ""
            }
        } + "_Page"

    }

    /**
     * Looks up the image view once per holder, so binding does not repeat findViewById.
     */
    class BannerViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val bannerImageView: ImageView = view.findViewById(R.id.bannerImageView)
    }


}
