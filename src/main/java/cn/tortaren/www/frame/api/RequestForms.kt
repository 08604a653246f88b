package cn.tortaren.www.frame.api

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.rxjava3.core.Observable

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
