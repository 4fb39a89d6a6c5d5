package app.runnables

import app.teletext.FontHandler

import android.os.Trace
import android.util.Log

import androidx.activity.k_2
import androidx.activity.l_2
import androidx.activity.m_2
import androidx.lifecycle.H_2
import androidx.lifecycle.Lifecycle

import config.DebugConfig
import dispatch.TaskRunnable
import emoji.FontMetadataLoader
import endicon.DropdownDelegate
import endicon.IconDelegate
import jobs.JobQueue
import metadata.MetadataRepo
import pending.PendingAction
import sheet.SettleTracker
import support.BufferLoader
import support.Tracing
import typeface.TypefaceSupport
import util.AppDirectories
import work.ScheduledTask

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout

import it.selvitia.tt.KeypadDialog
import it.selvitia.tt.TeletextView

/**
 * Runs one of several posted actions on [target]; [kind] selects which one.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    /**
     * Each branch casts target to one type; a mismatch between kind and target throws
     * ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val helper = target as SettleTracker

                // Cleared first so a new settle can be posted while this one runs.
                helper.posted = false

                val behavior =
                    helper.behavior as SideSheetBehavior<*>

                val dragHelper =
                    behavior.i

                // While the drag helper still has settling to do, the step repeats and nothing
                // below runs this time.
                if (dragHelper != null && dragHelper.g()) {
                    helper.continueSettling(helper.targetState)
                    return
                }

                // Only a behaviour still in state 2 is moved to the target state once settling
                // ends.
                if (behavior.h == 2) {
                    behavior.w(helper.targetState)
                }
            }

            1 -> {
                val helper = target as IconDelegate
                helper.update(true)
            }

            2 -> {
                val layout = target as DropdownDelegate
                val open =
                    layout.autoCompleteView.isPopupShowing

                // The popup state read above is passed and then stored, so the delegate sees the
                // change before the flag is updated.
                layout.updatePopupState(open)
                layout.popupShowing = open
            }

            3 -> {
                val inputLayout = target as TextInputLayout
                inputLayout.d.requestLayout()
            }

            4 -> {
                val dialog = target as KeypadDialog
                dialog.update(true, false)
            }

            // Normal fonts are preloaded before bold ones; debug logging never changes what is
            // loaded.
            5 -> {
                val fontHandler = target as FontHandler

                if (DebugConfig.debug) {
                    Log.d("FontHandler", "Preloading normal fonts")
                }
                fontHandler.preload(fontHandler.normalFonts)

                if (DebugConfig.debug) {
                    Log.d("FontHandler", "Preloading bold fonts")
                }
                fontHandler.preload(fontHandler.boldFonts)
            }

            6 -> {
                val view = target as TeletextView
                TeletextView.clearHighlight(view)
            }

            7 -> {
                val activity = target as l_2
                activity.invalidateOptionsMenu()
            }

            8 -> {
                val runnableHolder = target as k_2

                val runnable =
                    runnableHolder.b

                // The runnable is cleared after it runs, so a second pass does nothing.
                if (runnable != null) {
                    runnable.run()
                    runnableHolder.b = null
                }
            }

            9 -> {
                val activity = target as m_2
                m_2.b(activity)
            }

            // Pause is sent only when b is zero; stop needs a to be zero and a pause already
            // marked in c, so stop never comes before pause.
            10 -> {
                val owner = target as H_2

                if (owner.b == 0) {
                    owner.c = true
                    owner.f.e(Lifecycle.Event.ON_PAUSE)
                }

                if (owner.a == 0 && owner.c) {
                    owner.f.e(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
            }

            11 -> {
                val loader = target as FontMetadataLoader

                // Skips the whole load if no callback is registered; the check is made under the
                // lock, but the load itself runs outside it.
                synchronized(loader.lock) {
                    if (loader.callback == null) return
                }

                try {
                    val result = loader.fetchFont()
                    val status = result.resultCode

                    // Status 2 is taken under the lock with no work, then still fails below
                    // because only 0 counts as success.
                    if (status == 2) {
                        synchronized(loader.lock) {}
                    }

                    if (status != 0) {
                        throw RuntimeException(
                            "fetchFonts result is not OK. ($status)"
                        )
                    }

                    // This section is closed by the outer finally, and the nested sections each
                    // close in their own finally, so the trace stays balanced when any step
                    // throws.
                    Trace.beginSection(
                        "EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface"
                    )

                    val metadataRepo = try {
                        val fontInfos = arrayOf(result)

                        Tracing.beginSection("TypefaceCompat.createFromFontInfo")

                        val typeface = try {
                            TypefaceSupport.impl.createFromFontInfo(
                                loader.context,
                                fontInfos,
                                0
                            )
                        } finally {
                            Trace.endSection()
                        }

                        val buffer = BufferLoader.load(
                            loader.context,
                            result.uri
                        )

                        // A null buffer or typeface fails the load and is passed to onFailed
                        // below.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException(
                                "Unable to open file."
                            )
                        }

                        try {
                            Trace.beginSection(
                                "EmojiCompat.MetadataRepo.create"
                            )

                            MetadataRepo(
                                typeface,
                                AppDirectories.readMetadataList(buffer)
                            )
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }

                    // The callback is read again under the lock, so one cleared during the load is
                    // skipped.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(metadataRepo)
                    }

                    // cleanUp runs after either outcome, once the callback has been told.
                    loader.cleanUp()
                } catch (throwable: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(throwable)
                    }

                    loader.cleanUp()
                }
            }

            12 -> {
                val action = target as PendingAction
                PendingAction.dispatch(action.value)
            }

            13 -> {
                val activity = target as AppLovinFullscreenActivity
                AppLovinFullscreenActivity.a(activity)
            }

            14 -> {
                val message = target as CommunicatorMessageImpl
                MessagingServiceImpl.d(message)
            }

            15 -> {
                val adView = target as MaxAdViewImpl
                MaxAdViewImpl.i(adView)
            }

            16 -> {
                val fullscreenAd = target as MaxFullscreenAdImpl
                MaxFullscreenAdImpl.i(fullscreenAd)
            }

            17 -> {
                val adDisplay = target as MaxFullscreenAdImpl.b_2
                MaxFullscreenAdImpl.b_2.e(adDisplay)
            }

            18 -> {
                val lifecycle = target as com.applovin.impl.sdk.b_2
                com.applovin.impl.sdk.b_2.a(lifecycle)
            }

            19 -> {
                val timeoutResolver = target as com.applovin.impl.sdk.f_2
                com.applovin.impl.sdk.f_2.a(timeoutResolver)
            }

            20 -> {
                val sdkInitializer = target as com.applovin.impl.sdk.k_2
                com.applovin.impl.sdk.k_2.b(sdkInitializer)
            }

            21 -> {
                val httpTask = target as com.applovin.impl.sdk.network.b_2
                com.applovin.impl.sdk.network.b_2.d(httpTask)
            }

            22 -> {
                val adView = target as MaxNativeAdView
                MaxNativeAdView.c(adView)
            }

            23 -> {
                val adPlacer = target as MaxAdPlacer
                MaxAdPlacer.c(adPlacer)
            }

            24 -> {
                val presenter =
                    target as com.google.android.material.timepicker.e_2

                presenter.m()
            }

            else -> {
                // Any kind not listed above ends here; the target must be a ScheduledTask whose
                // queue is a JobQueue.
                val callback = target as ScheduledTask

                val task =
                    TaskRunnable(
                        25,
                        callback
                    )

                (callback.queue as JobQueue).enqueue(task)
            }
        }
    }


}
