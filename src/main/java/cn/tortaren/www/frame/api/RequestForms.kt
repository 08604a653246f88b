package cn.tortaren.www.frame.api

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * More call shapes of sendRequest that take the activity as the first argument, as the screens
 * write them (the plain one is in RequestUtil.kt); each hands on to the activity's sendRequest:
 * `sendRequest(activity, isWhole, onSuccess = …, onError = …,
 * request = …)`, `sendRequest(mActivity = …, shouldCache = …, …, observables = arrayOf(…))` and
 * `sendRequest(activity, isWhole, apis = arrayOf(…), success = …, error = …, comlete = …)`.
 */
fun sendRequest(
    mActivity: RxAppCompatActivity,
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit = {},
    request: Observable<*>
) = mActivity.sendRequest(isWhole, onSuccess, onError, onComplete, request)

@JvmName("sendRequestArray")
fun sendRequest(
    mActivity: RxAppCompatActivity,
    shouldCache: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    observables: Array<out Observable<*>>
) = mActivity.sendRequest(shouldCache, onSuccess, onError, onComplete, *observables)

fun sendRequest(
    mActivity: RxAppCompatActivity,
    isWhole: Boolean,
    apis: Array<out Observable<*>>,
    success: (Any) -> Unit,
    error: (Throwable) -> Unit,
    comlete: () -> Unit
) = mActivity.sendRequest(isWhole, success, error, comlete, *apis)

// The call shapes of sendRequest that also hand back the request's subscription (the publish
// service keeps it to stop a running publish), under the names their callers use. Each hands on to
// the activity's sendRequest.
/** onRetry: the request chain retries nothing itself, so it is not called. */
fun sendRequest(
    mActivity: RxAppCompatActivity,
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onFailed: (Throwable) -> Unit,
    onRetry: () -> Unit,
    doOnSubscribe: (d: Disposable) -> Unit,
    o: Observable<*>
) {
    mActivity.sendRequest(isWhole, onSuccess, onFailed, {}, doOnSubscribe, *arrayOf(o))
}

@JvmName("sendRequestOnNext")
fun RxAppCompatActivity.sendRequest(
    isWhole: Boolean,
    onNext: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onSubscribe: (d: Disposable) -> Unit = {},
    observable: Observable<*>
) {
    sendRequest(isWhole, onNext, onError, onComplete, onSubscribe, *arrayOf(observable))
}

@JvmName("sendRequestOnSubscribe")
fun <T> RxAppCompatActivity.sendRequest(
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onSubscribe: (d: Disposable) -> Unit,
    observable: Observable<T>
) {
    sendRequest(isWhole, onSuccess, onError, onComplete, onSubscribe, *arrayOf<Observable<*>>(observable))
}

/** The answer reaches onSuccess typed as the request's entity. */
@Suppress("UNCHECKED_CAST")
@JvmName("sendRequestTyped")
fun <T> RxAppCompatActivity.sendRequest(
    isWhole: Boolean,
    onSuccess: (T) -> Unit,
    onFailure: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onSubscribe: (d: Disposable) -> Unit,
    observable: Observable<T>
) {
    sendRequest(isWhole, { onSuccess(it as T) }, onFailure, onComplete, onSubscribe, *arrayOf<Observable<*>>(observable))
}

/**
 * `sendRequest(activity, isLoading = …, onNext = …, onError = …, onComplete = …, request = …)`, as the
 * comment inbox writes it; with one request the flag changes nothing in the chain. Generic, so a
 * call without the names still picks the plain form above.
 */
@JvmName("sendRequestIsLoading")
fun <T> sendRequest(
    mActivity: RxAppCompatActivity,
    isLoading: Boolean,
    onNext: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    request: Observable<T>
) = mActivity.sendRequest(isLoading, onNext, onError, onComplete, request)

/**
 * `activity.sendRequest(observable = arrayOf(…), success = …, failure = …, complete = …)`, as the
 * live room writes it; a null entry (a request left out) is skipped.
 */
fun RxAppCompatActivity.sendRequest(
    observable: Array<out Observable<*>?>,
    success: (Any) -> Unit,
    failure: (Throwable) -> Unit,
    complete: () -> Unit = {}
) = sendRequest(false, success, failure, complete, *observable.filterNotNull().toTypedArray())
