/*
 * Shows the consent-editing screen for the data collectors that GdprManager reports, with a
 * remove-ads section when a purchase is available. While the activity is resumed it is the
 * manager's callback: onResume registers it and asks for the current state, and onGdprReady passes
 * the reported collectors to refreshConsentFragments. That method keeps one fragment per
 * collector, tagged by its label, and updateVisibility then switches views from the forced-consent
 * flags. The initialized flag is kept in the saved state, so a recreated screen rebuilds
 * selectedItems from the fragments the FragmentManager restored.
 */
package it.selvitia.tt

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.base.BaseActivity
import app.teletext.OnBackCallback
import widget.compat.DebugConfig
import app.gdpr.GdprCallback
import app.gdpr.GdprDataCollector
import app.gdpr.GdprEditClickListener
import app.gdpr.GdprManager
import app.gdpr.TintedLabelsFragment
import it.selvitia.util.googleplay.billing.BillingNoAdsStatus
import it.selvitia.util.web.WebActivity
import java.util.Locale
import display.DisplayUtils

class ActivityGdprEdit :
    BaseActivity(),
    GdprCallback {

    private lateinit var gdprManager: GdprManager
    /**
     * Mirrors the collectors whose consent fragments are attached. Fragments are matched to
     * collectors by their label tag.
     */
    private val selectedItems = ArrayList<GdprDataCollector>()
    /**
     * Set by the first usable onGdprReady report and saved across recreation. It gates the help
     * menu item and onStatusUpdated.
     */
    private var initialized = false

    private lateinit var pendingView: View
    private lateinit var editView: View
    private lateinit var resetView: View
    @JvmField var accentColor = 0
    private var editMenuItem: MenuItem? = null

    private val privacyUrl: String? =
        "https://docs.example/privacy/policy_" +
                Locale.getDefault().language + ".html"


    /**
     * Enabled by updateVisibility only while a selected collector has forced consent.
     */
    private val backCallback = OnBackCallback(2, this)

    private fun updateVisibility() {
        // This stays true only if no selected collector is forced. An empty list also gives true,
        // which shows the reset view and releases back handling. For example, with two collectors
        // where one is forced, the flag becomes false, so the pending and edit views show.
        var noConsentForced = true
        selectedItems.forEach { collector -> noConsentForced = noConsentForced and !collector.isForcedConsent }

        backCallback.isEnabled = !noConsentForced
        pendingView.visibility = if (noConsentForced) View.GONE else View.VISIBLE
        resetView.visibility = if (noConsentForced) View.VISIBLE else View.GONE
        editView.visibility = if (noConsentForced) View.GONE else View.VISIBLE
    }

    private fun refreshConsentFragments(
        collectors: ArrayList<GdprDataCollector>
    ) {
        val transaction = supportFragmentManager.beginTransaction()

        // Drops the fragments of collectors that are no longer reported. The lookup uses the
        // label, so labels must be unique among collectors.
        selectedItems.forEach { oldItem ->
            if (!collectors.contains(oldItem)) {
                (supportFragmentManager.findFragmentByTag(
                    oldItem.label
                ) as TintedLabelsFragment?)?.let { transaction.remove(it) }
            }
        }

        // Only new collectors get a fragment, so existing fragments keep their state.
        collectors.forEach { dataCollector ->
            if (!selectedItems.contains(dataCollector)) {
                dataCollector.createConsentFragment().let { consentFragment ->
                    transaction.add(R.id.consentFragmentContainer, consentFragment, dataCollector.label)
                }
            }
        }

        // This must come after both loops, because they diff the new list against the old
        // selectedItems.
        selectedItems.clear()
        selectedItems.addAll(collectors)

        // Committing synchronously makes the fragments exist before updateVisibility runs. The
        // call also tolerates a commit made after the state was saved.
        transaction.commitNowAllowingStateLoss()

        updateVisibility()
    }

    override fun onGdprReady(
        collectors: ArrayList<GdprDataCollector>?,
        expired: Boolean,
        billingStatus: BillingNoAdsStatus
    ) {
        // Ignores reports until the collectors are known and billing is initialized.
        if (collectors == null || !billingStatus.isInitialized) {
            return
        }

        // With no collectors there is nothing to edit, so the screen closes.
        if (collectors.isEmpty()) {
            finish()
            return
        }

        // First usable report only. A restored initialized flag skips this block.
        if (!initialized) {
            initialized = true
            editMenuItem?.isVisible = true

            // Disabling notifications to data collectors
            gdprManager.setCanNotifyDataCollectors(false)
        }

        refreshConsentFragments(collectors)

        // The remove-ads section appears only when a purchase is available. Otherwise it is
        // hidden.
        if (billingStatus.isPurchaseAvailable) {
            (findViewById<TextView>(R.id.removeAdsTitle))!!.text = (
                    this.getString(R.string.remove_all_ads) +
                            " " +
                            this.getString(R.string.remove_all_ads_details_1) +
                            " " +
                            this.getString(R.string.remove_all_ads_details_2))
            findViewById<Button>(R.id.btnRemoveAds)!!.setOnClickListener(
                GdprEditClickListener(
                    this,
                    0
                )
            )
            findViewById<View>(R.id.removeAdsContainer)!!.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.removeAdsContainer)!!.visibility = View.GONE
        }
    }

    override fun onStatusUpdated() {
        if (initialized) {
            updateVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (DebugConfig.isDebug) Log.d(TAG, "onCreate")

        super.onCreate(savedInstanceState)

        gdprManager = GdprManager.instance

        // The manager is a shared instance, so it is initialized with this activity before any
        // callback is registered.
        gdprManager.initialize(this)

        savedInstanceState?.also {
            initialized = it.getBoolean(INITIALIZED_KEY, false)
        }

        setContentView(R.layout.activity_gdpr_edit)

        DisplayUtils.applyWindowInsets(findViewById(R.id.rootContainer))

        pendingView = findViewById(R.id.pendingView)!!
        editView = findViewById(R.id.editView)!!
        resetView = findViewById(R.id.resetView)!!

        resetView.setOnClickListener(GdprEditClickListener(this, 1))

        onBackPressedDispatcher.addCallback(this, backCallback)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Reads the theme's accent color, falling back to 0 if the attribute is missing.
        val attributes = theme.obtainStyledAttributes(intArrayOf(R.attr.colorAccentRed))
        accentColor = attributes.getColor(0, 0)
        attributes.recycle()

        // On a first launch, selectedItems stays empty until onGdprReady fills it.
        if (!initialized) {
            return
        }

        val fm = supportFragmentManager

        // After recreation the FragmentManager has already re-attached the fragments. Collecting
        // them by tag avoids adding the same fragments twice.
        gdprManager.collectors.forEach { dataCollector ->
            if ((fm.findFragmentByTag(dataCollector.label) as TintedLabelsFragment?) != null)
                selectedItems.add(dataCollector)
        }

        updateVisibility()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.gdpr_edit_menu, menu)

        privacyUrl?.also {

            // Starts hidden until initialized. onGdprReady shows it later through this reference.
            editMenuItem = menu.findItem(R.id.helpItem).also {
                it.isVisible = initialized
            }
        }

        return true
    }

    override fun onDestroy() {
        // Enabling notifications to data collectors, unless a recreated screen takes over
        if (!isChangingConfigurations) gdprManager.setCanNotifyDataCollectors(true)

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.helpItem) {
            val title = this.getString(R.string.privacy_acceptance)
            WebActivity.start(this, privacyUrl, title)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        if (DebugConfig.isDebug) Log.d(TAG, "onPause")

        super.onPause()

        // Clears the callback only if it still points here, so a callback registered in the
        // meantime stays in place.
        if (gdprManager.callback == this) gdprManager.callback = null
    }

    override fun onResume() {
        if (DebugConfig.isDebug) Log.d(TAG, "onResume")

        super.onResume()

        // Registering before updateGdprState lets the resulting state report reach this activity.
        gdprManager.callback = this
        gdprManager.updateGdprState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (DebugConfig.isDebug) Log.d(TAG, "onSaveInstanceState")

        super.onSaveInstanceState(outState)

        outState.putBoolean(INITIALIZED_KEY, initialized)
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        private const val TAG = "GdprEditActivity"
        private const val INITIALIZED_KEY = "INITIALIZED_KEY"
    }
}
