/*
 * Shows incoming gift messages one at a time, as a list entry for ordinary gifts or as a Lottie
 * animation for premium ones. bind, reached through OverlayBinder, must run first: it stores the
 * binding and scope, inflates the animation stub and starts one collector per flow. Until then
 * scope is null and emitMessage does nothing. Each collector handles a slide inside emit and then
 * suspends for its display time, so the next slide of the same kind waits for the previous one.
 */
package unnamed

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.modules.live.model.gift.slide.GiftSlide

class GiftSlideOverlay {
    private var scope: CoroutineScope? = null
    private var binding: GiftOverlayBinding? = null
    private var inflatedView: View? = null
    private var lottieBinding: LottieGiftBinding? = null
    private val slideQueue = ObservableArrayList<GiftSlide>()

    /**
     * With no replay or buffer, emit suspends until every collector takes the value, so each
     * emitMessage coroutine waits while the collector is still busy with an earlier slide.
     */
    private val premiumSlides = MutableSharedFlow<GiftSlide>()

    private val normalSlides = MutableSharedFlow<GiftSlide>()

    inner class OverlayBinder {
        fun bind(
            binding: GiftOverlayBinding,
            scope: CoroutineScope,
        ) = this@GiftSlideOverlay.bind(binding, scope)
    }

    private inner class GiftSlideCollector : FlowCollector<GiftSlide> {
        override suspend fun emit(value: GiftSlide) = present(value)

        private suspend fun present(slide: GiftSlide) {
            val delayTime = AppUtils.durationOrDefault(
                slide.messageObject?.animation?.duration,
                3_000L,
            )
            showSlide(slide, delayTime)
            // Waits longer than the 1000 + delayTime + 1000 ms that showSlide takes, so the
            // previous entry is gone before the next one arrives. With the 3000 ms default, the
            // slide leaves at 5000 ms and the next one starts at 5300 ms.
            delay(delayTime + 2_300L)
        }
    }

    private inner class GiftSlideLoader : FlowCollector<GiftSlide> {
        override suspend fun emit(value: GiftSlide) = loadAndPlay(value)

        private suspend fun loadAndPlay(slide: GiftSlide) {
            val ctx = binding?.root?.context ?: BaseApplication.getAppContext()
            val duration = loadLottieFromUrl(ctx, slide.url.orEmpty()) as Long
            playLottie(slide, duration)
            // The extra 300 ms keeps the next animation from starting right as playLottie hides
            // the container.
            delay(duration + 300L)
        }
    }

    private fun bind(
        binding: GiftOverlayBinding,
        scope: CoroutineScope,
    ) {
        this.binding = binding
        this.scope = scope
        binding.slideQueue = slideQueue
        val rvStub = binding.stub.viewStub
        // If no stub is available, inflatedView and lottieBinding stay null and playLottie returns
        // without showing anything.
        inflatedView = rvStub?.inflate()
        lottieBinding = inflatedView?.let {
            DataBindingUtil.getBinding<ViewDataBinding>(it.findViewById<View>(R.id.layout_gift_lottie)) as LottieGiftBinding?
        }
        binding.recyclerView.adapter = GiftSlideAdapter(
            R.layout.item_gift_slide,
        )
        collectPremiumSlides()
        collectNormalSlides()
    }

    fun emitMessage(giftMessage: GiftMessage?) =
        scope?.launch {
            giftMessage?.let { msg ->
                val slide = msg.getGiftSlideData()
                // A missing animation or type counts as an empty string, so such messages go to
                // the normal flow.
                if ((msg.animation?.type ?: "") == "premium") {
                    premiumSlides.emit(slide)
                } else {
                    normalSlides.emit(slide)
                }
            }
        }

    private fun collectPremiumSlides() =
        scope?.launch {
            premiumSlides.collect(GiftSlideLoader())
        }

    private fun collectNormalSlides() = scope
        ?.launch {
            normalSlides.collect(GiftSlideCollector())
        }

    /**
     * The lock covers only the launching of the coroutine; its body runs later on the main
     * dispatcher.
     */
    @Synchronized
    private fun showSlide(
        slide: GiftSlide,
        delayTime: Long,
    ) = scope
        ?.launch(Dispatchers.Main) {
            binding
                ?.recyclerView
                ?.setVisibleOrGone(true)
            slideQueue.add(slide)
            delay(1000L)
            delay(delayTime)
            val adapter = binding?.recyclerView?.adapter as? GiftSlideAdapter
            adapter?.refresh()
            delay(1000L)
            // Guarded because the completion handler may already have emptied the queue.
            if (slideQueue.isNotEmpty()) slideQueue.removeFirst()
            binding
                ?.recyclerView
                ?.setVisibleOrGone(slideQueue.isNotEmpty())
        }?.invokeOnCompletion {
            if (slideQueue.isNotEmpty()) slideQueue.clear()
        }

    @Synchronized
    private fun playLottie(
        slide: GiftSlide,
        delayTime: Long,
    ) = scope
        ?.launch(Dispatchers.Main) {
            val inflatedView = inflatedView ?: return@launch
            val binding = lottieBinding ?: return@launch
            binding.slide = slide
            val lottieContainer = binding.layoutGiftLottie
            lottieContainer.setVisibleOrGone(true)
            val lottie = binding.lottieView
            // Load failures are ignored
            lottie.setFailureListener {}
            lottie.setAnimationFromUrl(slide.url)
            lottie.playAnimation()
            delay(delayTime)
            lottie.clearAnimation()
            lottieContainer.setVisibleOrGone(false)
        }?.invokeOnCompletion {
            // Runs however the job ends, including scope cancellation during the delay, so the
            // container is not left visible.
            lottieBinding?.layoutGiftLottie?.setVisibleOrGone(false)
        }
}
