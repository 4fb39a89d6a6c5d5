/*
 * Serves as one object for many small callback interfaces, and kind chooses the behaviour only
 * where a method checks it. The model-factory methods a, b and f route to each other by kind. The
 * connection, location, preference-summary, clock and mapping methods behave the same for every
 * kind.
 */
package app.tasks

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils

import androidx.lifecycle.P_2
import androidx.lifecycle.T_2
import androidx.lifecycle.V_2
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.privacysandbox.ads.adservices.java.internal.a_2

import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.internal.zadc
import com.google.android.gms.internal.ads_identifier.zzj
import com.google.android.gms.internal.location.zzdz
import com.google.android.gms.internal.location.zzee
import com.google.android.gms.internal.location.zzv
import com.google.android.gms.internal.play_billing.zzlk
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.location.zzo
import com.google.android.gms.tasks.TaskCompletionSource

import clock.Clock
import config.DebugConfig
import connection.Connection
import connection.ConnectionFactory
import detach.DetachListener
import events.EventHandler
import extras.Extras
import fonts.TaskRunner
import jobs.ConnectionCallback
import mapping.ValueMapper
import models.EmptyModel
import setup.ConnectionConfig
import store.StoreConnection
import supplier.InstanceSupplier
import text.SpannedText
import util.AppDirectories

import java.io.Serializable
import java.util.concurrent.Executors

import org.json.JSONObject

/**
 * Multi-purpose implementation of several small interfaces; [kind] selects
 * which behaviour the shared methods use.
 */
class DispatchAdapter(
    @JvmField val kind: Int
) : EventHandler,
    DetachListener,
    androidx.customview.widget.d_2,
    V_2,
    androidx.preference.p_2,
    RemoteCall<Api.AnyClient, Any?>,
    InstanceSupplier,
    ValueMapper,
    Clock,
    zzj,
    ConnectionFactory {

    /**
     * Ignores source and always uses kind 15.
     */
    constructor(source: zadc?) : this(15)

    /**
     * Fixes kind to 5 whatever the JSON holds.
     */
    constructor(json: JSONObject) : this(5) {
        json.optString("billingPeriod")
        json.optString("priceCurrencyCode")
        json.optString("formattedPrice")
        json.optLong("priceAmountMicros")
        json.optInt("recurrenceMode")
        json.optInt("billingCycleCount")
    }

    /**
     * Behaves the same for every kind, and each config field is cast to its expected type, so a
     * wrong type throws ClassCastException before any connection is built.
     */
    override fun buildConnection(config: ConnectionConfig): Connection {
        val flag: Boolean =
            config.flag

        val name: String =
            config.name as String

        val context: Context =
            config.context as Context

        val callback: ConnectionCallback =
            config.callback as ConnectionCallback

        return StoreConnection(context, name, callback, flag)
    }

    override fun a(modelClass: Class<*>): T_2 {
        // Kind 10 always throws, kind 11 delegates to DebugConfig.createModel, and every other
        // kind returns a new EmptyModel.
        return when (kind) {
            10 -> throw UnsupportedOperationException(
                "`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error."
            )

            11 -> DebugConfig.createModel(modelClass)
            else -> EmptyModel()
        }
    }

    override fun b(modelClass: kotlin.jvm.internal.b_2, extras: Extras): T_2 {
        // For kind 11 the call runs b, then f, then a, then DebugConfig.createModel, after
        // modelClass is converted to a Java class; other kinds pass this factory to a_2.a.
        return when (kind) {
            11 -> {
                this.f(AppDirectories.javaClassOf(modelClass), extras)
            }

            else -> a_2.a(this, modelClass, extras)
        }
    }

    override fun f(modelClass: Class<*>, extras: Extras): T_2 {
        // Kind 10 returns P_2 directly instead of calling a, which would throw for that kind; all
        // other kinds defer to a.
        return when (kind) {
            10 -> P_2()
            11 -> a(modelClass)
            else -> a(modelClass)
        }
    }

    override fun apply(obj: Any?): Any? {
        // Throws if obj is null or not a zzlk.
        return (obj as zzlk<*>).c()
    }

    override fun get(): Any? {
        // Each call builds a new TaskRunner with its own new single-thread executor, so no
        // instance is shared between callers.
        return TaskRunner(
            2,
            Executors.newSingleThreadExecutor()
        )
    }

    override fun elapsedRealtime(): Long {
        // Milliseconds since boot, counting deep sleep, so the value keeps rising even when
        // wall-clock time is changed.
        return SystemClock.elapsedRealtime()
    }

    fun isSpanned(sequence: CharSequence?): Boolean {
        // Null or any other CharSequence gives false.
        return sequence is SpannedText
    }

    override fun c(
        client: Api.AnyClient,
        source: TaskCompletionSource<Any?>
    ) {
        val locationClient: zzdz =
            client as zzdz

        val request: LastLocationRequest =
            LastLocationRequest.Builder().build()

        // The checks run in order and the first one J accepts picks the path; the first two paths
        // pass source to a callback wrapper, while the last reads I1 at once and sets it as the
        // result.
        if (locationClient.J(zzo.b)) {
            val service: zzv =
                locationClient.A() as zzv

            val callback: com.google.android.gms.internal.location.c_2 =
                com.google.android.gms.internal.location.c_2(source)

            service.C3(
                request,
                zzee(
                    4,
                    null,
                    callback,
                    null,
                    null
                )
            )
        } else if (locationClient.J(zzo.a)) {
            val service: zzv =
                locationClient.A() as zzv

            val callback: com.google.android.gms.internal.location.c_2 =
                com.google.android.gms.internal.location.c_2(source)

            service.a0(request, callback)
        } else {
            val service: zzv =
                locationClient.A() as zzv

            val location =
                service.I1()

            source.setResult(location)
        }
    }

    override fun h(preference: Preference): CharSequence? {
        val listPreference =
            preference as ListPreference

        // An empty or null D() falls back to the string resource read through listPreference.a;
        // otherwise D() is returned unchanged.
        return if (TextUtils.isEmpty(listPreference.D())) {
            listPreference.a.getString(2131951998)
        } else {
            listPreference.D()
        }
    }

    /**
     * Both listener callbacks ignore their input for every kind.
     */
    override fun handleEvent(code: Int, payload: Serializable?) = Unit

    override fun onDetached() = Unit
    companion object {
        /**
         * The three nullable slots start null, and nothing in this class assigns them;
         * sixteenthInstance is built once with kind 16 when the class loads.
         */
        @JvmField
        var firstInstance: DispatchAdapter? = null
        @JvmField
        var secondInstance: DispatchAdapter? = null
        @JvmField
        var thirdInstance: DispatchAdapter? = null
        @JvmField
        val sixteenthInstance: DispatchAdapter =
            DispatchAdapter(16)
    }
}
