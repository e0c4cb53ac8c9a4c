/*
 * Works out the size an image should have from a view, suspending until the view can report one.
 * resolveSize reads each axis from layout params, then measured size; if either is unknown it adds
 * a pre-draw listener that retries before every frame, resumes the coroutine once both axes are
 * known and then removes itself. Cancellation removes the listener as well. Per axis, WRAP_CONTENT
 * gives Undefined; otherwise a positive layout-param size minus padding wins, then a positive
 * measured size minus padding, else the axis is unknown.
 */
package core.size

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

interface ViewSizeResolver2<T : View> : SizeResolver {

    val view: T
    /**
     * Defaults to true; RealViewSizeResolver overrides it with its constructor value.
     */
    val subtractPadding: Boolean
        get() = true

    override suspend fun resolveSize(): Size2 {
        return awaitSize(this)
    }

    companion object {
        private suspend fun <T:View>awaitSize(resolver: ViewSizeResolver2<T>): Size2{
            // Returns without suspending when the view already has a usable size.
            return currentSize(resolver) ?: suspendCancellableCoroutine { cont ->
                val observer = resolver.view.viewTreeObserver

                val listener = object : ViewTreeObserver.OnPreDrawListener {
                    // Guards against resuming twice if onPreDraw fires again before removal takes
                    // effect; resuming a continuation twice throws.
                    private var resumed = false

                    override fun onPreDraw(): Boolean {
                        val size = currentSize(resolver)
                        if (size != null) {
                            removeListenerStatic(resolver, observer, this)
                            if (!resumed) {
                                resumed = true
                                cont.resume(size)
                            }
                        }
                        // Always lets the frame draw; the listener only observes.
                        return true
                    }
                }

                observer.addOnPreDrawListener(listener)

                // Cancellation removes the listener so it does not outlive the waiting coroutine.
                cont.invokeOnCancellation {
                    removeListenerStatic(resolver, observer, listener)
                }
            }
        }

        private fun<T:View> currentSize(resolver:ViewSizeResolver2<T>): Size2? {
            return  resolver.getSize()
        }

        private fun<T:View>removeListenerStatic(
            resolver:ViewSizeResolver2<T>,
            observer: ViewTreeObserver,
            listener: ViewTreeObserver.OnPreDrawListener) {
            resolver.removePreDrawListener(observer,listener)
        }
    }

    private fun getWidth(): Dimension? {
        val params = view.layoutParams
        // Missing layout params count as MATCH_PARENT, which is negative, so the measured size
        // decides.
        val paramWidth = params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        val paddingWidth = if (subtractPadding) view.paddingLeft + view.paddingRight else 0
        return dimensionFor(paramWidth, view.width, paddingWidth)
    }

    private fun getHeight(): Dimension? {
        val params = view.layoutParams
        val paramHeight = params?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        val paddingHeight = if (subtractPadding) view.paddingTop + view.paddingBottom else 0
        return dimensionFor(paramHeight, view.height, paddingHeight)
    }

    private fun getSize(): Size2? {
        // One unknown axis makes the whole size unknown, which makes awaitSize wait.
        val width = getWidth() ?: return null
        val height = getHeight() ?: return null
        return Size2(width, height)
    }

    private fun dimensionFor(param: Int, viewDimensionOrZero: Int, padding: Int): Dimension? {
        return when (param) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> Dimension.Undefined
            else -> {
                // Try the view's layout parameters.
                val paramSize = param - padding
                // E.g. param width 300 with padding 20 gives Pixels(280); MATCH_PARENT with
                // padding 20 gives a negative value and falls through.
                if (paramSize > 0) return DimensionChecks.pixels(paramSize)

                // Try using the view's measured dimensions.
                val measuredSize = viewDimensionOrZero - padding
                // E.g. measured width 200 with padding 16 gives Pixels(184).
                if (measuredSize > 0) return DimensionChecks.pixels(measuredSize)
                // A view not yet laid out (size 0) ends up here, so the caller keeps waiting.
                null
            }
        }
    }

    private fun removePreDrawListener(
        observer: ViewTreeObserver,
        listener: ViewTreeObserver.OnPreDrawListener,
    ) {
        // A dead observer cannot be used, so removal goes through the view's current observer
        // instead.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(listener)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }
}
