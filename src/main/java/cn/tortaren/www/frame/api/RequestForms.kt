package cn.tortaren.www.frame.api

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.rxjava3.core.Observable

/**
 * The call shapes of sendRequest that take the activity as the first argument
 * (`sendRequest(activity, isWhole, onSuccess, onError, onComplete, requests…)` and the named form
 * `sendRequest(mActivity = …, shouldCache = …, …, observables = arrayOf(…))`): both hand on to the
 * activity's sendRequest.
 */
fun sendRequest(
    mActivity: RxAppCompatActivity,
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    vararg observables: Observable<*>
) = mActivity.sendRequest(isWhole, onSuccess, onError, onComplete, *observables)

@JvmName("sendRequestArray")
fun sendRequest(
    mActivity: RxAppCompatActivity,
    shouldCache: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    observables: Array<out Observable<*>>
) = mActivity.sendRequest(shouldCache, onSuccess, onError, onComplete, *observables)
