/*
 * Bundles several deferred UI actions into one Runnable so any of them can be posted to a handler
 * or executor; run() picks the action from kind and casts target to the type that action needs.
 */
package app.runnables

import app.teletext.FontHandler

import android.util.Log

import widget.compat.DebugConfig

import it.selvitia.tt.KeypadDialog
import it.selvitia.tt.TeletextView

/**
 * Runs one of several posted actions on [target]; [kind] selects which one.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    override fun run() {
        // Kinds other than 4, 5 and 6 do nothing, and for a matching kind a null target or one of
        // another type makes the cast throw.
        when (kind) {
            4 -> {
                val dialog = target as KeypadDialog
                dialog.dismissAllowingStateLoss()
            }

            5 -> {
                val fontHandler = target as FontHandler

                if (DebugConfig.debug) {
                    Log.d("FontHandler", "Preloading normal fonts")
                }
                // Normal fonts are preloaded before bold ones, and each step is logged only when
                // debugging is on.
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

        }
    }


}
