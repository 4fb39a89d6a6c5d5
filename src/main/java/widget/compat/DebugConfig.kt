package widget.compat

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.fonts.FontStyle
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModel
import billing.BillingResponseCodes
import com.android.billingclient.api.BillingResult
import billing.PageInfo
import com.google.android.gms.internal.play_billing.zze
import androidx.core.widget.EdgeEffectCompat
import androidx.core.provider.FontsContractCompat.FontInfo
import androidx.core.provider.FontRequest
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max
import platform.SdkVersionHolder
import suppression.AddSuppressedHolder
import androidx.core.graphics.TypefaceCompatUtil
import display.DisplayUtils
import viewstate.ViewBounds
import viewstate.ViewState
import viewstate.ViewStateHolder

/**
 * Debug flags, static helpers for focus search, edge effects, spans, billing bundles and
 * drawables, and the base typeface creation together with hooks implemented by subclasses.
 */
abstract class DebugConfig {

    constructor() {
        // The map is created but not kept.
        ConcurrentHashMap<Any, Any>()
    }

    constructor(kind: Int)

    companion object {

        /** Enables debug logging. */
        @JvmField
        var isDebug = false

        @JvmField
        var isTestMode = false

        @JvmField
        var enabled = false

        @JvmField
        var DEBUG = false

        @JvmField
        var BUILD_DEBUG = false

        @JvmField
        var debug = false

        @JvmStatic
        fun checkArgument(errorMessage: String, expression: Boolean) {
            // The message is used only when the expression is false; require throws
            // IllegalArgumentException.
            require(expression) { errorMessage }
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, errorMessage: String) {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            // Zero passes; only negative values throw, and with no message.
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Apply the tint to a drawable
         *
         * @param drawable the drawable to tint
         * @param tintList the tint value to apply
         * @param tintMode the tint mode to apply
         */
        @JvmStatic
        fun tintDrawable(
            drawable: Drawable?, tintList: ColorStateList?, tintMode: PorterDuff.Mode?
        ): Drawable? {
            // Callers must use the returned object, because with a tint list it is a wrapper
            // rather than the argument.
            var drawable = drawable
            val needsDefaultTintMode = SDK_INT < VERSION_CODES.M

            // A null drawable yields null whatever the tint arguments are.
            if (drawable == null) {
                return null
            }

            if (tintList == null) {
                // Without a tint list, the drawable is only mutated, and only below API 23, so
                // later changes do not reach drawables that share its state.
                if (needsDefaultTintMode) {
                    drawable.mutate()
                }
            } else {
                drawable = DisplayUtils.wrapDrawable(drawable).mutate()
                drawable.setTintList(tintList)
                // A null tintMode leaves the wrapper's current mode unchanged.
                if (tintMode != null) {
                    drawable.setTintMode(tintMode)
                }
            }

            return drawable
        }

        @JvmStatic
        fun getColorStateFromDrawable(drawable: Drawable?): ColorStateList? {
            // A ColorDrawable becomes a single-color list. ColorStateListDrawable only exists from
            // API 29, and every other drawable, or null, gives null.
            return when (drawable) {
                is ColorDrawable -> {
                    ColorStateList.valueOf(drawable.color)
                }
                else -> {
                    if (SDK_INT >= VERSION_CODES.Q && drawable is ColorStateListDrawable) {
                        drawable.colorStateList
                    } else {
                        null
                    }
                }
            }
        }

        /**
         * Creates a ViewModel object.
         *
         * @param modelClass The class of the ViewModel.
         *
         * @return An instance of the ViewModel subclass.
         */
        @JvmStatic
        fun createViewModel(modelClass: Class<*>): ViewModel {
            // Requires a declared no-argument constructor. The three reflection failures are
            // rethrown as RuntimeException naming the class. A class that is not a ViewModel fails
            // the cast with ClassCastException.
            return try {
                val constructor = modelClass.getDeclaredConstructor()
                constructor.newInstance() as ViewModel
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }

        /**
         * Returns the version code, or 0 if there is an error.
         */
        @JvmStatic
        fun getVersionCode(context: Context): Int {
            return try {
                // If the package lookup fails, 0 is returned instead of throwing.
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (ignore: PackageManager.NameNotFoundException) {
                0
            }
        }

        /**
         * Is the destination rectangle a candidate for the particular direction
         * from source?
         *
         * @return Whether the destination is a candidate.
         */
        @JvmStatic
        fun isCandidate(direction: Int, source: Rect, destination: Rect): Boolean {
            // For FOCUS_LEFT, a source spanning x 100..200 accepts a destination at 0..80 but
            // rejects one at 50..250, whose right edge lies past the source's right edge. The
            // other directions mirror this.
            return when (direction) {

                View.FOCUS_LEFT -> (source.right > destination.right || source.left >= destination.right) && source.left > destination.left

                View.FOCUS_RIGHT -> (source.left < destination.left || source.right <= destination.left) && source.right < destination.right

                View.FOCUS_UP -> (source.bottom > destination.bottom || source.top >= destination.bottom) && source.top > destination.top

                View.FOCUS_DOWN -> (source.top < destination.top || source.bottom <= destination.top) && source.bottom < destination.bottom

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        //region Beam Logic

        /**
         * Do the "beams" w.r.t. the given direction's axis of rect1 and rect2 overlap?
         *
         * @param direction the direction (up, down, left, right)
         * @param rect1 The first rectangle
         * @param rect2 The second rectangle
         *
         * @return Whether the beams overlap
         */
        @JvmStatic
        fun beamsOverlap(direction: Int, rect1: Rect, rect2: Rect): Boolean {
            return when (direction) {
                // The bounds are inclusive, so edges that only touch count as overlapping. For
                // example, spans 0..10 and 10..20 overlap.
                View.FOCUS_LEFT, View.FOCUS_RIGHT -> rect2.bottom >= rect1.top && rect2.top <= rect1.bottom

                View.FOCUS_UP, View.FOCUS_DOWN -> rect2.right >= rect1.left && rect2.left <= rect1.right

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Does rect1 beat rect2 because only rect1 lies in the source's beam?
         *
         * @param direction the direction (up, down, left, right)
         * @param source The source rect
         * @param rect1 The candidate rectangle
         * @param rect2 The current best candidate
         *
         * @return Whether rect1 wins by beam
         */
        @JvmStatic
        fun beamBeats(direction: Int, source: Rect, rect1: Rect, rect2: Rect): Boolean {
            val rect1InSrcBeam = beamsOverlap(direction, source, rect1)
            val rect2InSrcBeam = beamsOverlap(direction, source, rect2)

            // only a rect1 alone in the beam can win
            if (rect2InSrcBeam || !rect1InSrcBeam) {
                return false
            }

            // if rect2 is not in the given direction of the source, rect1 wins
            val rect2InDirection = when (direction) {
                View.FOCUS_LEFT -> source.left >= rect2.right
                View.FOCUS_UP -> source.top >= rect2.bottom
                View.FOCUS_RIGHT -> source.right <= rect2.left
                View.FOCUS_DOWN -> source.bottom <= rect2.top
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            // rect2 lies beside or behind the source rather than ahead of it, so rect1 wins
            // outright.
            if (!rect2InDirection) {
                return true
            }

            // horizontally the beam always wins
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return true
            }

            // vertically rect1 wins when it is nearer than the far edge of rect2
            return majorAxisDistance(direction, source, rect1) < majorAxisDistanceToFarEdge(direction, source, rect2)
        }

        /**
         * Minor axis distance is the amount of pure space that separates two
         * rectangles in a given direction. The minor axis and major axis are
         * orthogonal. For example, if we are moving left/right, then the minor axis
         * will be y and the major axis will be x.
         *
         * @param direction the direction (up, down, left, right)
         * @param source The source rect.
         * @param rect The rect for which we want a distance from the source.
         *
         * @return the minor axis distance.
         */
        @JvmStatic
        fun minorAxisDistance(direction: Int, source: Rect, rect: Rect): Int {
            // Centres use integer division, so odd sizes truncate. For example, tops 0 and 20 with
            // heights 10 and 5 give centres 5 and 22, a distance of 17.
            return when (direction) {
                View.FOCUS_LEFT, View.FOCUS_RIGHT ->                     // the distance between the center verticals
                    abs((source.top + source.height() / 2) - (rect.top + rect.height() / 2))

                View.FOCUS_UP, View.FOCUS_DOWN ->                     // the distance between the center horizontals
                    abs((source.left + source.width() / 2) - (rect.left + rect.width() / 2))

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Major axis distance is the closeness of two rectangles in a given direction.
         * The minor axis and major axis are orthogonal. For example, if we are moving
         * left/right, then the major axis will be x and the minor axis will be y.
         *
         * The major axis distance is the gap that separates two rectangles in a given
         * direction. If the rectangles overlap on the major axis, then the major
         * axis distance is 0, and if not, it is the difference between the closest
         * edges.
         *
         * @param direction the direction (up, down, left, right)
         * @param source The source rect.
         * @param rect The rect for which we want a distance from the source.
         *
         * @return the major axis distance.
         */
        @JvmStatic
        fun majorAxisDistance(direction: Int, source: Rect, rect: Rect): Int {
            // Overlapping rectangles give a negative raw value, which is clamped to 0.
            return max(0, majorAxisDistanceRaw(direction, source, rect))
        }

        private fun majorAxisDistanceRaw(direction: Int, source: Rect, rect: Rect): Int {
            return when (direction) {
                View.FOCUS_LEFT -> source.left - rect.right

                View.FOCUS_RIGHT -> rect.left - source.right

                View.FOCUS_UP -> source.top - rect.bottom

                View.FOCUS_DOWN -> rect.top - source.bottom

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Finds the distance on the major axis w.r.t the direction to the far
         * edge of the destination rectangle, at least 1.
         */
        private fun majorAxisDistanceToFarEdge(direction: Int, source: Rect, dest: Rect): Int {
            // The floor of 1 lets a rect1 that touches the source, at distance 0, still compare as
            // strictly nearer.
            return max(1, majorAxisDistanceToFarEdgeRaw(direction, source, dest))
        }

        private fun majorAxisDistanceToFarEdgeRaw(direction: Int, source: Rect, dest: Rect): Int {
            return when (direction) {

                View.FOCUS_LEFT -> source.left - dest.left

                View.FOCUS_UP -> source.top - dest.top

                View.FOCUS_RIGHT -> dest.right - source.right

                View.FOCUS_DOWN -> dest.bottom - source.bottom

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Pulls the edge effect. On API 31+ returns the distance consumed,
         * otherwise the whole delta.
         */
        @JvmStatic
        fun pullEdgeEffect(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            // Below API 31 the return value is always the full delta, whatever the edge effect
            // consumed.
            if (SDK_INT >= VERSION_CODES.S) {
                return EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement)
            } else {
                @Suppress("DEPRECATION") EdgeEffectCompat.onPull(edgeEffect, deltaDistance, displacement)
            }
            return deltaDistance
        }

        /**
         * Returns the current pull distance of the edge effect, or 0 before API 31.
         */
        @JvmStatic
        fun getEdgeDistance(edgeEffect: EdgeEffect): Float {
            if (SDK_INT >= VERSION_CODES.S) {
                return EdgeEffectCompat.getDistance(edgeEffect)
            }
            return 0f
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun setSpansRecursive(
            builder: SpannableStringBuilder, start: Int, spans: Array<Any?>
        ) {
            // Nested arrays are flattened and nulls are skipped. Each span runs from start to the
            // builder's current end, and is exclusive at both ends, so text later inserted at
            // either boundary is not covered.
            for (span in spans) {
                if (span is Array<*>) {
                    setSpansRecursive(builder, start, span as Array<Any?>)
                } else if (span != null) {
                    builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        /**
         * Maps an ordinal to its value 1..6, falling back to 1.
         */
        @JvmStatic
        fun normalizeCode(ordinal: Int): Int {
            // Ordinals 0..5 map to 1..6 (for example 3 gives 4). Any other value, negative or 6
            // and above, gives 1.
            val codes = intArrayOf(1, 2, 3, 4, 5, 6)
            for (index in 0 until 6) {
                val code = codes[index]
                if (code - 1 == ordinal) {
                    return code
                }
            }
            return 1
        }

        @JvmStatic
        fun getPurchasesResult(
            bundle: Bundle?, tag: String
        ): PageInfo {
            // A null bundle, a nonzero response, missing keys and each null list fail in that
            // order, each with its own code. Only the first problem found is reported.
            if (bundle == null) {
                zze.h("BillingClient", "$tag got null owned items list")
                return PageInfo(54, BillingResponseCodes.ERROR_RESULT)
            }
            val responseCode = zze.a(bundle, "BillingClient")
            val debugMessage = zze.e(bundle, "BillingClient")
            val builder = BillingResult.newBuilder()
            builder.setResponseCode(responseCode)
            builder.setDebugMessage(debugMessage)
            val result = builder.build()
            // A nonzero response returns the BillingResult built from the bundle, so the caller
            // sees its actual code and message instead of ERROR_RESULT.
            if (responseCode != 0) {
                zze.h("BillingClient", "$tag failed. Response code: $responseCode")
                return PageInfo(23, result)
            }
            // A key can be present with a null value. That case is caught separately below.
            if (!bundle.containsKey("INAPP_PURCHASE_ITEM_LIST") || !bundle.containsKey("INAPP_PURCHASE_DATA_LIST") || !bundle.containsKey(
                    "INAPP_DATA_SIGNATURE_LIST"
                )
            ) {
                zze.h("BillingClient", "Bundle returned from $tag doesn't contain required fields.")
                return PageInfo(
                    55, BillingResponseCodes.ERROR_RESULT
                )
            }

                val purchaseItemList = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")
                val purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST")
                val signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST")

                when {
                    purchaseItemList == null -> {
                        zze.h("BillingClient", "Bundle returned from $tag contains null SKUs list.")
                        return PageInfo(
                            56,
                            BillingResponseCodes.ERROR_RESULT
                        )
                    }

                    purchaseDataList == null -> {
                        zze.h("BillingClient", "Bundle returned from $tag contains null purchases list.")
                        return PageInfo(
                            57,
                            BillingResponseCodes.ERROR_RESULT
                        )
                    }

                    signatureList == null -> {
                        zze.h("BillingClient", "Bundle returned from $tag contains null signatures list.")
                        return PageInfo(
                            58,
                            BillingResponseCodes.ERROR_RESULT
                        )
                    }

                }

            // The lists are only checked for presence. Their contents and lengths are not
            // compared.
            return PageInfo(1, BillingResponseCodes.OK_RESULT)
        }

        @JvmStatic
        fun readNullableParcelable(
            parcel: Parcel,
            creator: Parcelable.Creator<*>
        ): Any? {
            // A nonzero int marker must precede the value. A zero marker means null and consumes
            // nothing further.
            return if (parcel.readInt() != 0) {
                creator.createFromParcel(parcel)
            } else {
                null
            }
        }

        /**
         * Appends the specified exception to the exceptions that were suppressed in order to deliver
         * this exception; below API 19 the method is invoked by reflection when available.
         *
         * @param suppressor the exception to be appended to the suppressed exceptions.
         */
        @JvmStatic
        fun addSuppressedException(catchedException: Throwable, suppressor: Throwable) {
            // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so
            // that case is skipped.
            if (catchedException !== suppressor) {
                val sdkVersion = SdkVersionHolder.sdkVersion
                // An unknown SDK version takes the direct call. Below 19, nothing happens if the
                // reflective method was not found.
                if (sdkVersion != null && sdkVersion < 19) {
                    AddSuppressedHolder.addSuppressed?.invoke(catchedException, suppressor)
                } else {
                    catchedException.addSuppressed(suppressor)
                }
            }
        }
    }

    open fun createTypefaceFromFontInfo(context: Context, fonts: List<FontInfo>, style: Int): Typeface? {
        // The base implementation always throws, so only overrides may be called.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    open fun createTypefaceFromStream(
        context: Context, inputStream: InputStream
    ): Typeface? {
        // The stream is copied to a cache file because Typeface.createFromFile takes a path. The
        // file is deleted in every outcome, and no cache file, a failed copy or a RuntimeException
        // all give null.
        val outFile = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            if (TypefaceCompatUtil.copyToFile(outFile, inputStream)) {
                return Typeface.createFromFile(outFile.path)
            }
            return null
        } catch (e: RuntimeException) {
            return null
        } finally {
            outFile.delete()
        }
    }

    open fun createTypefaceFromResource(
        context: Context, resources: Resources, id: Int, path: String, style: Int
    ): Typeface? {
        // Follows the same rules as createTypefaceFromStream, with the resource as the source.
        val tmpFile = TypefaceCompatUtil.getTempFile(context) ?: return null

        try {
            if (TypefaceCompatUtil.copyToFile(tmpFile, resources, id)) {
                return Typeface.createFromFile(tmpFile.path)
            }
            return null
        } catch (e: RuntimeException) {
            return null
        } finally {
            tmpFile.delete()
        }
    }

    /**
     * The score is twice the weight difference plus 1 for an italic mismatch, so weight dominates.
     * For a bold target (700), an italic 700 scores 1 and beats an upright 600, which scores 200.
     * On ties the earlier font is kept, and an empty array gives null.
     */
    open fun findBestMatch(fonts: Array<FontInfo>, style: Int): FontInfo? {
        var bestCandidate: FontInfo? = null
        var bestScore = Int.MAX_VALUE
        val targetWeight = if ((style and Typeface.BOLD) == 0) FontStyle.FONT_WEIGHT_NORMAL else FontStyle.FONT_WEIGHT_BOLD
        val targetItalic = (style and Typeface.ITALIC) != 0
        for (font in fonts) {
            val weightDiff = abs(font.weight - targetWeight)
            val italicDiff = if (font.isItalic == targetItalic) 0 else 1
            val score = weightDiff * 2 + italicDiff
            if (bestCandidate == null || bestScore > score) {
                bestCandidate = font
                bestScore = score
            }
        }
        return bestCandidate
    }

    abstract fun getSwipeDirection(): Int

    abstract fun getDragDirection(): Int

    abstract fun getOffsetForView(view: View): Int

    abstract fun getScrollRange(parent: CoordinatorLayout): Int

    abstract fun getMinimumDragDistance(): Int

    abstract fun shouldDismiss(fraction: Float): Boolean

    abstract fun canSwipe(view: View): Boolean

    abstract fun isSwipeVelocity(velocityX: Float, velocityY: Float): Boolean

    abstract fun copyState(target: ViewState?, source: ViewState?)

    abstract fun waitForThread(viewState: ViewState?, thread: Thread?)

    abstract fun shouldSlide(view: View, velocity: Float): Boolean

    abstract fun applyMarginStart(layoutParams: ViewGroup.MarginLayoutParams, marginStart: Int)

    abstract fun applyMargins(
        layoutParams: ViewGroup.MarginLayoutParams, marginStart: Int, marginEnd: Int
    )

    abstract fun getMarginEnd(layoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun getDensityScale(density: Int): Float

    abstract fun isCompatibleLayout(
        holder: ViewStateHolder?, initialChild: ViewBounds?, finalChild: ViewBounds?
    ): Boolean

    abstract fun isSameValue(holder: ViewStateHolder?, initialValue: Any?, finalValue: Any?): Boolean

    abstract fun areCompatible(
        initialState: ViewStateHolder?, initialChild: ViewState?, finalChild: ViewState?
    ): Boolean

    abstract fun createTypefaceFromRequest(
        context: Context, request: FontRequest, resources: Resources, style: Int
    ): Typeface?

    abstract fun createTypefaceFromFonts(context: Context, fonts: Array<FontInfo>, style: Int): Typeface?

    abstract fun getMarginStart(layoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun getMinOffset(): Int

    abstract fun getMaxOffset(): Int
}
