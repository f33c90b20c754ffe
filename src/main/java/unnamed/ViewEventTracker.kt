/*
 * Queues home-screen view events for segments and their entities, and sends them in batches to two
 * analytics sinks. The track methods filter by source, drop repeats by id using shared maps, add
 * an ExtraData to eventQueue and start a delayed coroutine if none is active. flushEvents takes
 * the whole queue under its lock and sends each event twice: once through AnalyticsLogger and
 * once, with spaced key names, through AnalyticsEvents.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment

object ViewEventTracker {
  /**
   * Keyed by segment id, or by an empty string when the id is null, so all segments without an id
   * share one entry and only the first of them is tracked.
   */
  private val segmentsSeen = HashMap<String?, HomeSegment>()
  private val entitiesSeen = HashMap<String?, HomeContent>()
  /**
   * Holds entities already sent again under a different segment title, so each id is sent again at
   * most once.
   */
  private val entitiesUpdated = HashMap<String?, HomeContent>()

  /**
   * Adding and draining happen in synchronized blocks, because tracking runs on the caller's
   * thread and flushing runs on Dispatchers.IO.
   */
  private val eventQueue = ArrayList<ExtraData>()

  /**
   * A source not in this set, including null, makes both track methods return without recording
   * anything.
   */
  private val trackedSections = setOf("ForYou_Page",
    "Podcast",
    "Audioseries",
    "Radio",
    "Audiobook",
    "Live")

  private var flushJob: Job? = null
  /**
   * While this is true, the track methods skip startFlushJob, so events queued during a flush wait
   * for the next track call.
   */
  private var flushRunning = false
  private var mainHandler = Handler(Looper.getMainLooper())
  /**
   * entitiesUpdated is not cleared here, so an entity that was already sent again stays blocked
   * from another repeat.
   */
  fun clearCaches() {
    segmentsSeen.clear()
    entitiesSeen.clear()
  }

  private fun enqueue(data: ExtraData) {
    synchronized(eventQueue) { eventQueue.add(data) }
  }

  private fun resolveSegmentTitle(segment: HomeSegment): String? {
    // Segments with banners are reported as "banner". Otherwise a title of, say, 130 characters is
    // cut to its first 100.
    return if (!segment.banners.isNullOrEmpty()) {
      "banner"
    } else if ((segment.title?.length ?: 0) > 100) {
      segment.title?.substring(0, 100)
    } else {
      segment.title
    }
  }

  private fun startFlushJob() {
    // Launches only when no job is active and no flush is running. The 1000 ms delay lets views
    // reported within that second go out in one batch.
    if (!(flushJob?.isActive == true || flushRunning)) {
       flushJob = CoroutineScope(Dispatchers.IO).launch {
         try {
            delay(1000L)
            flushEvents()
         } catch (e: CancellationException) {
           e.printStackTrace()
         } catch (e: Exception) {
           e.printStackTrace()
         }
      }
     }
  }

  fun trackSegmentViewed(
    segment: HomeSegment?,
    segmentPosition: Int,
    source: String?,
  ) {
    if (!trackedSections.contains(source)) return
     if (segment != null) {
       if (!segmentsSeen.containsKey(segment.id ?: "")) {
         segmentsSeen[segment.id ?: ""] = segment

        val segmentTitle = resolveSegmentTitle(segment)

        val data = ExtraData(segmentName = segmentTitle,
                segmentPosition = segmentPosition,
                source = source ?: "",
                eventName = "segment_viewed")
        enqueue(data)
      }
      if (!flushRunning) startFlushJob()
    }
  }

  fun trackEntityViewed(
    content: HomeContent?,
    segmentName: String,
    segmentPosition: Int,
    entityPosition: Int,
    source: String?,
  ) {
    if (!trackedSections.contains(source)) return

     if (content != null) {
       // The full, uncut name is stored on the content object, and the repeat check below compares
       // this stored title.
       content.segmentTitle = segmentName
      // Only the reported name is cut to 100 characters. This local shadows the parameter for the
      // rest of the method.
      val segmentName = if (segmentName.length > 100) segmentName.substring(0, 100) else segmentName
      if (!entitiesSeen.containsKey(content.id ?: "")) {
        entitiesSeen[content.id ?: ""] = content
        val entitySubType = content.catalog?.type ?: content.entitySubType ?: content.category ?: ""

        val data = ExtraData(segmentName = segmentName,
                segmentPosition = segmentPosition,
                source = source ?: "",
                entityId = content.id,
                entityTitle = content.title,
                entityPosition = entityPosition,
                entityType = content.entityType,
                entitySubType = entitySubType,
                eventName = "entity_viewed")
        enqueue(data)
      } else if (!entitiesUpdated.containsKey(content.id ?: "")) {
        // An already seen entity is tracked once more when it shows up under a differently titled segment
        val seenContent = entitiesSeen[content.id ?: ""]
        // The check compares against the title on the first-seen object. If the caller passes that
        // same instance, its title was just overwritten above, so the titles match and nothing is
        // sent again.
        if (seenContent?.segmentTitle != null && !seenContent.segmentTitle.equals(content.segmentTitle, ignoreCase = true)) {
          entitiesUpdated[content.id ?: ""] = content
          val entitySubType = content.catalog?.type ?: content.entitySubType ?: content.category ?: ""

          val data = ExtraData(segmentName = segmentName,
                  segmentPosition = segmentPosition,
                  source = source ?: "",
                  entityId = content.id,
                  entityTitle = content.title,
                  entityPosition = entityPosition,
                  entityType = content.entityType,
                  entitySubType = entitySubType,
                  eventName = "entity_viewed")
          enqueue(data)
        }
      }

      if (!flushRunning) startFlushJob()
    }
  }

  private suspend fun flushEvents() {
    try {
      flushRunning = true

        // Copies and clears the queue in one locked step, so events added meanwhile go into the
        // empty queue for a later flush.
        val batch = synchronized(eventQueue) { ArrayList(eventQueue).also { eventQueue.clear() } }
        if (batch.isNotEmpty()) {
          for (i in 0 until batch.size) {
            val data = batch[i]
            val eventName = data.eventName ?: ""
            val bundle = android.os.Bundle()
            // An event name other than the two handled here is logged with an empty bundle.
            when (data.eventName) {
              "segment_viewed" -> {
                bundle.putString("segmentName", data.segmentName ?: "")
                bundle.putInt("segmentPosition", data.segmentPosition ?: -1)
                bundle.putString("source", data.source ?: "")
              }

              "entity_viewed" -> {
                bundle.putString("segmentName", data.segmentName ?: "")
                bundle.putInt("segmentPosition", data.segmentPosition ?: -1)
                bundle.putString("source", data.source ?: "")
                bundle.putString("entityTitle", data.entityTitle ?: "")
                bundle.putString("entityId", data.entityId ?: "")
                bundle.putInt("entityPosition", data.entityPosition ?: -1)
                bundle.putString("entityType", data.entityType ?: "")
                bundle.putString("entitySubType", data.entitySubType ?: "")
              }
            }

            AnalyticsLogger.logEvent(eventName, bundle)

            // Each queued event is also sent in the second form: a segment event as "segment
            // viewed", an entity event as "entity viewed".
            val segmentBundle = android.os.Bundle()
            segmentBundle.putString("segment name", data.segmentName ?: "")
            segmentBundle.putInt("segment position", data.segmentPosition ?: -1)
            segmentBundle.putString("source", data.source ?: "")
            if (eventName == "segment_viewed") AnalyticsEvents.trackBundleEvent(BaseApplication.appContext, "segment viewed", segmentBundle)

            val entityBundle = android.os.Bundle()
            entityBundle.putString("segment name", data.segmentName ?: "")
            entityBundle.putInt("segment position", data.segmentPosition ?: -1)
            entityBundle.putString("source", data.source ?: "")
            entityBundle.putString("entity title", data.entityTitle ?: "")
            entityBundle.putString("entity id", data.entityId ?: "")
            entityBundle.putInt("entity position", data.entityPosition ?: -1)
            entityBundle.putString("entity type", data.entityType ?: "")
            entityBundle.putString("entity subType", data.entitySubType ?: "")
            // Both bundles are built for every event, but each is sent only for its matching event
            // name.
            if (eventName == "entity_viewed") AnalyticsEvents.trackBundleEvent(BaseApplication.appContext, "entity viewed", entityBundle)

            // Pauses 5 ms after each event, so a batch of 20 takes at least 100 ms.
            delay(5)
          }

        }
        // This check runs without the lock. If events arrived during the loop, flushJob stays set,
        // but the finished job is no longer active, so the next track call can start a new one.
        if (eventQueue.isEmpty()) {
          flushRunning = false
          flushJob = null
        }
      } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
        e.printStackTrace()
      } catch (e: java.lang.NullPointerException) {
        e.printStackTrace()
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        // Runs on every exit, including exceptions, so a failed flush does not stop later calls to
        // startFlushJob.
        flushRunning = false
      }
  }
}
