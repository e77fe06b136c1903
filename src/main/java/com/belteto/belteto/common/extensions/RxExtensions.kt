/*
 * Extension functions that add thread switching, lifecycle binding, error wrapping, retry and
 * network-aware timeouts to RxJava 2 streams. The timeout helpers call
 * getConnectivityAndNetworkType once, when the operator is added to the chain. They map its result
 * to one of the caller's durations, and the withDefaultNetworkBasedTimeout variants supply three
 * constants in milliseconds. The private integer codes below are the only state the functions
 * share, and they pass only between the connectivity check and the timeout functions.
 */
package com.belteto.belteto.common.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.belteto.belteto.common.DEFAULT_TIMEOUT_LTE_MS
import com.belteto.belteto.common.DEFAULT_TIMEOUT_OTHER_MS
import com.belteto.belteto.common.DEFAULT_TIMEOUT_WIFI_MS
import com.belteto.belteto.common.rx.ExponentialBackoffRetryHandler
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Network classes returned by getConnectivityAndNetworkType; NONE is negative so it can never
 * match a real class.
 */
private const val CONNECTIVITY_NONE = -1
private const val CONNECTIVITY_WIFI = 1
private const val CONNECTIVITY_LTE = 2
private const val CONNECTIVITY_OTHER = 3

/**
 * subscribeOn puts the subscription and upstream work on the pooled IO scheduler; observeOn moves
 * every emission, and any operator chained after this call, onto the Android main thread.
 */
fun <T : Any> Single<T>.fromIoToMainThread(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Observable<T>.fromIoToMainThread(): Observable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Flowable<T>.fromIoToMainThread(): Flowable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Maybe<T>.fromIoToMainThread(): Maybe<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun Completable.fromIoToMainThread(): Completable = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Same split as fromIoToMainThread, but the upstream runs on a fresh thread for each subscription
 * instead of a pooled one.
 */
fun <T : Any> Single<T>.fromNewThreadToMainThread(): Single<T> = subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Observable<T>.fromNewThreadToMainThread(): Observable<T> = subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Flowable<T>.fromNewThreadToMainThread(): Flowable<T> = subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Maybe<T>.fromNewThreadToMainThread(): Maybe<T> = subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())

/**
 * The subscription is scheduled onto the main thread rather than run directly in the caller, and
 * results are also delivered there.
 */
fun <T : Any> Single<T>.onlyOnMainThread(): Single<T> = subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Observable<T>.onlyOnMainThread(): Observable<T> = subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Flowable<T>.onlyOnMainThread(): Flowable<T> = subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
fun <T : Any> Maybe<T>.onlyOnMainThread(): Maybe<T> = subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())

/**
 * Only Flowable has this variant; upstream work runs on the CPU-bound computation scheduler.
 */
fun <T : Any> Flowable<T>.fromComputationToMainThread(): Flowable<T> = subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())

/**
 * Delegates to RxLifecycle's bindToLifecycle, so the stream is ended by the provider's lifecycle
 * events; E is the provider's event type.
 */
fun <T : Any, E : Any> Single<T>.bindToPresenter(provider: LifecycleProvider<E>): Single<T> = bindToLifecycle(provider)
fun <T : Any, E : Any> Observable<T>.bindToPresenter(provider: LifecycleProvider<E>): Observable<T> = bindToLifecycle(provider)
fun <T : Any, E : Any> Flowable<T>.bindToPresenter(provider: LifecycleProvider<E>): Flowable<T> = bindToLifecycle(provider)
fun <T : Any, E : Any> Maybe<T>.bindToPresenter(provider: LifecycleProvider<E>): Maybe<T> = bindToLifecycle(provider)
fun <E : Any> Completable.bindToPresenter(provider: LifecycleProvider<E>): Completable = bindToLifecycle(provider)

/**
 * The explicit type argument on map makes Right an Either<Throwable, T>, so onErrorReturn can
 * return a Left. Subscribers never receive onError. For Observable and Flowable, an error becomes
 * one final Left followed by completion, so nothing after the error is seen.
 */
fun <T : Any> Single<T>.either(): Single<Either<Throwable, T>> = map<Either<Throwable, T>> { Right(it) }.onErrorReturn { Left(it) }
fun <T : Any> Observable<T>.either(): Observable<Either<Throwable, T>> = map<Either<Throwable, T>> { Right(it) }.onErrorReturn { Left(it) }
fun <T : Any> Flowable<T>.either(): Flowable<Either<Throwable, T>> = map<Either<Throwable, T>> { Right(it) }.onErrorReturn { Left(it) }
fun <T : Any> Maybe<T>.either(): Maybe<Either<Throwable, T>> = map<Either<Throwable, T>> { Right(it) }.onErrorReturn { Left(it) }

/**
 * The evaluator gets the error and a count. The default accepts every error, and the handler
 * decides how that answer and the delays are applied. No Observable or Maybe variant exists.
 */
fun <T : Any> Single<T>.withExponentialRetry(evaluator: (Throwable, tariesSoFar: Int) -> Boolean = { _, _ -> true }): Single<T> = retryWhen(ExponentialBackoffRetryHandler(evaluator = evaluator))
fun <T : Any> Flowable<T>.withExponentialRetry(evaluator: (Throwable, tariesSoFar: Int) -> Boolean = { _, _ -> true }): Flowable<T> = retryWhen(ExponentialBackoffRetryHandler(evaluator = evaluator))
fun Completable.withExponentialRetry(evaluator: (Throwable, tariesSoFar: Int) -> Boolean = { _, _ -> true }): Completable = retryWhen(ExponentialBackoffRetryHandler(evaluator = evaluator))

/**
 * Connectivity is read when this is called, not when subscribed, so a chain built offline still
 * gets the 5-second limit even if subscribed later. On Flowable the limit applies to the first
 * item and to each gap between items, and expiry signals a TimeoutException. Example: on WiFi with
 * onWiFi = 10000 and MILLISECONDS, the result is timeout(10000, MILLISECONDS).
 */
fun <T : Any> Flowable<T>.timeout(appContext: Context, onWiFi: Long, onLTE: Long, onOthers: Long, timeUnit: TimeUnit): Flowable<T> {
    val (isConnected, connectivityType) = getConnectivityAndNetworkType(appContext)
    // When offline, the caller's values and timeUnit are ignored. Both this check and the NONE
    // branch give 5 seconds; the NONE branch covers a connected network whose type is -1.
    if (!isConnected) return this.timeout(5, TimeUnit.SECONDS)
    return when (connectivityType) {
        CONNECTIVITY_NONE -> this.timeout(5, TimeUnit.SECONDS)
        CONNECTIVITY_WIFI -> this.timeout(onWiFi, timeUnit)
        // LTE gets onLTE, and OTHER, meaning any other mobile subtype or network type, falls to
        // onOthers.
        CONNECTIVITY_LTE -> this.timeout(onLTE, timeUnit)
        else -> this.timeout(onOthers, timeUnit)
    }
}
/**
 * Same selection as the Flowable version, applied per item and to each gap between items.
 */
fun <T : Any> Observable<T>.timeout(appContext: Context, onWiFi: Long, onLTE: Long, onOthers: Long, timeUnit: TimeUnit): Observable<T> {
    val (isConnected, connectivityType) = getConnectivityAndNetworkType(appContext)
    if (!isConnected) return this.timeout(5, TimeUnit.SECONDS)
    return when (connectivityType) {
        CONNECTIVITY_NONE -> this.timeout(5, TimeUnit.SECONDS)
        CONNECTIVITY_WIFI -> this.timeout(onWiFi, timeUnit)
        CONNECTIVITY_LTE -> this.timeout(onLTE, timeUnit)
        else -> this.timeout(onOthers, timeUnit)
    }
}
/**
 * For Single the limit bounds the time until the one success value.
 */
fun <T : Any> Single<T>.timeout(appContext: Context, onWiFi: Long, onLTE: Long, onOthers: Long, timeUnit: TimeUnit): Single<T> {
    val (isConnected, connectivityType) = getConnectivityAndNetworkType(appContext)
    if (!isConnected) return this.timeout(5, TimeUnit.SECONDS)
    return when (connectivityType) {
        CONNECTIVITY_NONE -> this.timeout(5, TimeUnit.SECONDS)
        CONNECTIVITY_WIFI -> this.timeout(onWiFi, timeUnit)
        CONNECTIVITY_LTE -> this.timeout(onLTE, timeUnit)
        else -> this.timeout(onOthers, timeUnit)
    }
}
/**
 * For Maybe the limit bounds the time until success or completion.
 */
fun <T : Any> Maybe<T>.timeout(appContext: Context, onWiFi: Long, onLTE: Long, onOthers: Long, timeUnit: TimeUnit): Maybe<T> {
    val (isConnected, connectivityType) = getConnectivityAndNetworkType(appContext)
    if (!isConnected) return this.timeout(5, TimeUnit.SECONDS)
    return when (connectivityType) {
        CONNECTIVITY_NONE -> this.timeout(5, TimeUnit.SECONDS)
        CONNECTIVITY_WIFI -> this.timeout(onWiFi, timeUnit)
        CONNECTIVITY_LTE -> this.timeout(onLTE, timeUnit)
        else -> this.timeout(onOthers, timeUnit)
    }
}

/**
 * Passes the WiFi, LTE and other constants in that order, all read as milliseconds.
 */
fun <T : Any> Flowable<T>.withDefaultNetworkBasedTimeout(appContext: Context): Flowable<T> = this.timeout(appContext, DEFAULT_TIMEOUT_WIFI_MS, DEFAULT_TIMEOUT_LTE_MS, DEFAULT_TIMEOUT_OTHER_MS, TimeUnit.MILLISECONDS)
fun <T : Any> Observable<T>.withDefaultNetworkBasedTimeout(appContext: Context): Observable<T> = this.timeout(appContext, DEFAULT_TIMEOUT_WIFI_MS, DEFAULT_TIMEOUT_LTE_MS, DEFAULT_TIMEOUT_OTHER_MS, TimeUnit.MILLISECONDS)
fun <T : Any> Single<T>.withDefaultNetworkBasedTimeout(appContext: Context): Single<T> = this.timeout(appContext, DEFAULT_TIMEOUT_WIFI_MS, DEFAULT_TIMEOUT_LTE_MS, DEFAULT_TIMEOUT_OTHER_MS, TimeUnit.MILLISECONDS)
fun <T : Any> Maybe<T>.withDefaultNetworkBasedTimeout(appContext: Context): Maybe<T> = this.timeout(appContext, DEFAULT_TIMEOUT_WIFI_MS, DEFAULT_TIMEOUT_LTE_MS, DEFAULT_TIMEOUT_OTHER_MS, TimeUnit.MILLISECONDS)

/**
 * The safe cast yields null if the service is missing or of another type. In that case the
 * function assumes a connected LTE network, so callers get the LTE timeout rather than the offline
 * one.
 */
private fun getConnectivityAndNetworkType(appContext: Context): Pair<Boolean, Int> = (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager).let {
    when (it) {
        null -> {
            Timber.w("Network type reported to be -> Could not obtain CONNECTIVITY_SERVICE, defaulted to LTE")
            Pair(true, CONNECTIVITY_LTE)
        }
        else -> it.activeNetworkInfo.let {
            // The inner it shadows the manager. No active network, or one that is not connected,
            // is the only path that reports false.
            if (it == null || !it.isConnected) {
                Timber.e("Network type reported to be -> NOT CONNECTED | NONE")
                Pair(false, CONNECTIVITY_NONE)
            } else {
                // Type and subtype are read only for a connected network.
                val networkType = it.type
                val networkSubType = it.subtype
                // The literal -1 branch reports connected but NONE, which the timeout functions
                // treat like offline.
                when (networkType) {
                    // no connection type
                    -1 -> {
                        Timber.d("Network type reported to be -> CONNECTED | NONE")
                        Pair(true, CONNECTIVITY_NONE)
                    }
                    ConnectivityManager.TYPE_WIFI -> {
                        Timber.d("Network type reported to be -> CONNECTED | WIFI")
                        Pair(true, CONNECTIVITY_WIFI)
                    }
                    // Only the LTE subtype is singled out. For example, a mobile network with an
                    // HSPA subtype yields (true, OTHER) and gets the onOthers timeout.
                    ConnectivityManager.TYPE_MOBILE -> when (networkSubType) {
                        TelephonyManager.NETWORK_TYPE_LTE -> {
                            Timber.d("Network type reported to be -> CONNECTED | LTE")
                            Pair(true, CONNECTIVITY_LTE)
                        }
                        else -> {
                            Timber.d("Network type reported to be -> CONNECTED | OTHER")
                            Pair(true, CONNECTIVITY_OTHER)
                        }
                    }
                    else -> {
                        // Connected networks that are neither WiFi nor mobile, such as ethernet,
                        // are grouped as OTHER.
                        Timber.d("Network type reported to be -> CONNECTED | OTHER")
                        Pair(true, CONNECTIVITY_OTHER)
                    }
                }
            }
        }
    }
}
