/*
 * Runs a list of RxJava Observables one after another for an RxAppCompatActivity or RxFragment,
 * handing each emitted response to onSuccess before subscribing the next. Every public overload
 * copies its varargs into a new ArrayList and passes it to a private sendRequest. That function
 * subscribes the head, removes it once a response or error arrives, and calls itself again, so the
 * list shrinks as the chain runs. Each response is turned into JSON so its code and succ can be
 * read; some codes show dialogs, start a login screen or post EventBus strings, and stop the chain
 * there. The flags loginExpiration and isPosting on BaseApplication and the file-level isAlertShow
 * are shared by every chain in both the activity and fragment paths.
 */
package cn.tortaren.www.frame.api

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import cn.tortaren.www.frame.ui.BaseApplication
import cn.tortaren.www.frame.util.isNetworkConnected
import cn.tortaren.www.frame.util.showToast

import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.trello.rxlifecycle4.components.support.RxFragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Guards the team-unavailable alert so that at most one is open at a time across all activity and
 * fragment chains. It is set before the dialog is shown and cleared only by that dialog's dismiss
 * listener.
 */
private var isAlertShow = false

/**
 * @param isWhole 是否为顺序请求完成后再回调方法
 */
fun RxAppCompatActivity.sendRequest(
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    vararg args: Observable<*>
) = sendRequest(isWhole, onSuccess, onError, onComplete, {}, ArrayList(args.asList()))

/**
 * @param isWhole 是否为顺序请求完成后再回调方法
 */
fun RxAppCompatActivity.sendRequest(
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onCreateDisposable:(d: Disposable) -> Unit,
    vararg args: Observable<*>
) = sendRequest(isWhole, onSuccess, onError, onComplete, onCreateDisposable, ArrayList(args.asList()))

/**
 * 递归查找所有SmartRefreshLayout并结束刷新
 */
private fun getSmartRefreshLayoutView(view: ViewGroup) {
    // Walks children depth first. A SmartRefreshLayout matches before the ViewGroup case, so its
    // own children are not searched, while every other ViewGroup is descended into.
    for (i in 0 until view.childCount) {
        val childAt = view.getChildAt(i)
        when (childAt) {
            is SmartRefreshLayout -> {
                childAt.finishRefresh()
            }
            is ViewGroup -> {
                getSmartRefreshLayoutView(childAt)
            }
        }
    }
}

/**
 * @param isWhole 是否为顺序请求完成后再回调方法
 */
private fun RxAppCompatActivity.sendRequest(
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onCreateDisposable:(d: Disposable) -> Unit,
    requests:ArrayList<Observable<*>>
) {
    // Network is checked again on every recursive step. If it drops mid-chain, the remaining
    // requests are never subscribed and the caller gets onError, then onComplete.
    if (isNetworkConnected(this)) {
        // An empty list is the normal end of the chain: after the last request is removed, the
        // recursive call lands here and fires onComplete.
        if (requests.isNotEmpty()) {

            // A null head is removed without subscribing, and the next entry is tried at once in
            // the same call.
            if(requests[0]!=null) {
                // Work runs on the IO scheduler and callbacks on the main thread, so dialogs,
                // toasts and the next recursive call all happen on the UI thread. bindToLifecycle
                // disposes the subscription at the matching lifecycle end event, after which no
                // callback runs, not even onComplete.
                val d = requests[0].subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe({
                        // Any response type is serialized by Gson and reparsed as a JSONObject so
                        // that code and succ can be read. A response with neither field, such as
                        // {"data":1}, becomes code 200 and succ true and reaches the final success
                        // branch.
                        val info = JSONObject(Gson().toJson(it))
                        //没有code、succ字段时补上默认值
                        if (!info.has("code")) {
                            info.put("code", 200)
                        }
                        if (!info.has("succ")) {
                            info.put("succ", true)
                        }
                        // Code 600 shows an upgrade dialog and nothing more: no callback runs and
                        // the remaining requests are not sent. loginExpiration serves as the
                        // guard, so while it is set by a 600, 401 or 402 response, later such
                        // responses skip their handling.
                        if (info.getInt("code") == 600) {
                            //当前版本过期
                            if (!BaseApplication.loginExpiration) {
                                // Set before the dialog is built, so responses that arrive while
                                // it is open skip this block.
                                BaseApplication.loginExpiration = true
                                val builder = AlertDialog.Builder(this)
                                builder.setMessage(info.getJSONObject("notice").getString("message"))
                                builder.setTitle("有新版本")
                                builder.setPositiveButton("升级") { _: DialogInterface, _: Int ->
                                    BaseApplication.loginExpiration = false
                                    // Opens the notice's downloadUrl with ACTION_VIEW, leaving the
                                    // URI to whichever app handles it.
                                    val intent = Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                            info.getJSONObject("notice").getString("downloadUrl")
                                        )
                                    )
                                    startActivity(intent)
                                }
                                // With noticeType FORCE the dialog cannot be cancelled and has no
                                // cancel button, so only the upgrade button closes it and clears
                                // loginExpiration. Otherwise the cancel button clears the flag as
                                // well.
                                if (info.getJSONObject("notice").getString("noticeType") == "FORCE") {
                                    builder.setCancelable(false)
                                } else {
                                    builder.setNegativeButton("取消") { dialog: DialogInterface, _: Int ->
                                        dialog.dismiss()
                                        BaseApplication.loginExpiration = false
                                    }
                                }
                                builder.create()
                                builder.show()
                            }
                        } else if (info.getInt("code") == 402) {
                            //登录失效
                            if (!BaseApplication.loginExpiration) {
                                // Later 402 or 401 responses do nothing until a successful
                                // login clears loginExpiration.
                                BaseApplication.loginExpiration = true
                                // Shows the server's msg, posts the string event
                                // loginExpiration402 to EventBus subscribers, then starts the
                                // activity registered for the com.solrobex.login action. No
                                // callback follows and the remaining requests stay unsent.
                                showToast(this, info.getString("msg"))
                                EventBus.getDefault().post("loginExpiration402")
                                val intent = Intent()
                                intent.action = "com.solrobex.login"
                                startActivity(intent)
                            }
                        } else if (info.getInt("code") == 401) {
                            //登录失效
                            if (!BaseApplication.loginExpiration) {
                                // Takes the same steps as the 402 branch, posting the same
                                // loginExpiration402 string, so subscribers cannot tell 401 from
                                // 402.
                                BaseApplication.loginExpiration = true
                                showToast(this, info.getString("msg"))
                                EventBus.getDefault().post("loginExpiration402")
                                val intent = Intent()
                                intent.action = "com.solrobex.login"
                                startActivity(intent)
                            }
                        }
                        //如果返回的验证码不关注
                        else if (info.getInt("code") == 5000) {
                            // Code 5000 is delivered to onSuccess and the chain moves on just like
                            // a normal success, whatever succ holds.
                            onSuccess(it!!)
                            requests.removeAt(0)
                            sendRequest(
                                isWhole,
                                onSuccess,
                                onError,
                                onComplete,
                                onCreateDisposable,
                                requests
                            )
                        }
                        //当前团队不可用
                        else if (info.getInt("code") == 4001) {
                            // Code 4001 first stops every pull-to-refresh spinner under the
                            // window's root view and closes loading dialogs, so none keeps running
                            // once the chain stops here.
                            if(window.decorView.rootView is ViewGroup) {
                                getSmartRefreshLayoutView(window.decorView.rootView as ViewGroup)
                            }
                            // Only fragments added directly to the activity's
                            // supportFragmentManager are checked, not fragments nested inside
                            // them.
                            supportFragmentManager.fragments.forEach { item ->
                                if(item is DialogFragment && !item.isHidden){
                                    // Only DialogFragments that are not hidden and whose tag is
                                    // loading in any letter case are dismissed. The tag is lowered
                                    // with Locale.ROOT so the match does not depend on the device
                                    // language.
                                    if(item.tag?.toLowerCase(Locale.ROOT) == "loading") {
                                        item.dismiss()
                                    }
                                }
                            }
                            // teamCannotUse is posted only while isPosting is true, and the flag
                            // is then cleared. Repeated 4001 responses therefore post it once
                            // until other code sets isPosting again.
                            if(BaseApplication.isPosting){
                                EventBus.getDefault().post("teamCannotUse")
                                BaseApplication.isPosting = false
                            }
                            if(!isAlertShow) {
                                isAlertShow = true
                                val builder = AlertDialog.Builder(this)
                                builder.setMessage("当前团队不可用，请联系团队管理员。")
                                builder.setTitle("通知")
                                builder.setPositiveButton("我知道了") { dialog: DialogInterface, _: Int ->
                                    dialog.dismiss()
                                }
                                // The dismiss listener resets the guard, not the button, so
                                // closing by back press or an outside touch also allows the next
                                // alert.
                                builder.setOnDismissListener {
                                    isAlertShow = false
                                }
                                builder.create()
                                builder.show()
                            }
                        } else if (!info.getBoolean("succ")) {
                            // When succ is false, with isWhole false the result is delivered and
                            // the chain goes on; with isWhole true the chain ends here. Example:
                            // three requests with isWhole true, the second answering succ false,
                            // give onSuccess twice and onComplete once, and the third is never
                            // subscribed.
                            if (!isWhole) {
                                //没有验证过期，直接返回结果
                                onSuccess(it!!)
                                requests.removeAt(0)
                                sendRequest(
                                    isWhole,
                                    onSuccess,
                                    onError,
                                    onComplete,
                                    onCreateDisposable,
                                    requests
                                )
                            } else {
                                onSuccess(it!!)
                                onComplete()
                            }

                        } else {
                            // Normal success: deliver, drop the head and recurse. With two
                            // successful requests the calls are onSuccess(r1), onSuccess(r2), then
                            // onComplete from the empty-list branch.
                            onSuccess(it!!)
                            // Advancing happens in onNext and the empty completion handler ignores
                            // the source's own completion. Each emitted item removes the current
                            // head and starts the next, so each request is expected to emit one
                            // item.
                            requests.removeAt(0)
                            sendRequest(
                                isWhole,
                                onSuccess,
                                onError,
                                onComplete,
                                onCreateDisposable,
                                requests
                            )
                        }
                    }, {
                        // Exceptions thrown inside the onNext lambda above, such as a missing
                        // notice or msg field, are routed here by RxJava as well.
                        it.printStackTrace()
                        onError(it)
                        // With isWhole false a failure is reported and the remaining requests
                        // still run. Example: requests A, B, C with B failing give onSuccess(A),
                        // onError(B), onSuccess(C), onComplete.
                        if (!isWhole) {
                            if(requests.size > 0) {
                                requests.removeAt(0)
                                sendRequest(
                                    isWhole,
                                    onSuccess,
                                    onError,
                                    onComplete,
                                    onCreateDisposable,
                                    requests
                                )
                            }
                        } else {
                            // With isWhole true the first failure ends the chain: onError, then
                            // onComplete, and later requests are never subscribed.
                            onComplete()
                        }
                    }, {

                    })
                // The caller receives one Disposable per subscribed request, in order. Disposing
                // the one in flight halts the chain, because the next request is only started from
                // these callbacks.
                onCreateDisposable(d)
            }else {
                requests.removeAt(0)
                sendRequest(
                    isWhole,
                    onSuccess,
                    onError,
                    onComplete,
                    onCreateDisposable,
                    requests
                )
            }

        } else {
            onComplete()
        }
    } else {
        // Without network nothing is subscribed; the caller gets onError with this message,
        // followed by onComplete.
        onError(Throwable("No network"))
        onComplete()
    }

}

/**
 * @param isWhole 是否为顺序请求完成后再回调方法
 */
fun RxFragment.sendRequest(
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    vararg args: Observable<*>
) = sendRequest(isWhole, onSuccess, onError, onComplete,{}, ArrayList(args.asList()))

/**
 * @param isWhole 是否为顺序请求完成后再回调方法
 */
fun RxFragment.sendRequest(
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onCreateDisposable:(d: Disposable) -> Unit,
    vararg args: Observable<*>
) = sendRequest(isWhole, onSuccess, onError, onComplete,onCreateDisposable, ArrayList(args.asList()))

/**
 * @param isWhole 是否为顺序请求完成后再回调方法
 */
private fun RxFragment.sendRequest(
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onCreateDisposable:(d: Disposable) -> Unit,
    requests:ArrayList<Observable<*>>
) {
    // This fragment version follows the activity version step for step. requireActivity throws if
    // the fragment is not attached, and this check is repeated on every recursive step.
    val activity = requireActivity()
    if (isNetworkConnected(activity)) {
        if (requests.isNotEmpty()) {
            if(requests[0] != null){
                val d = requests[0].subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe({
                        val info = JSONObject(Gson().toJson(it))
                        //没有code、succ字段时补上默认值
                        if (!info.has("code")) {
                            info.put("code", 200)
                        }
                        if (!info.has("succ")) {
                            info.put("succ", true)
                        }
                        if (info.getInt("code") == 600) {
                            //当前版本过期
                            if (!BaseApplication.loginExpiration) {
                                BaseApplication.loginExpiration = true
                                // Dialogs here are built from requireContext(), which throws if
                                // the fragment has been detached by the time the response arrives.
                                val builder = AlertDialog.Builder(requireContext())
                                builder.setMessage(info.getJSONObject("notice").getString("message"))
                                builder.setTitle("有新版本")
                                builder.setPositiveButton("升级") { _: DialogInterface, _: Int ->
                                    BaseApplication.loginExpiration = false
                                    val intent = Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                            info.getJSONObject("notice").getString("downloadUrl")
                                        )
                                    )
                                    startActivity(intent)
                                }
                                if (info.getJSONObject("notice").getString("noticeType") == "FORCE") {
                                    builder.setCancelable(false)
                                } else {
                                    builder.setNegativeButton("取消") { dialog: DialogInterface, _: Int ->
                                        dialog.dismiss()
                                        BaseApplication.loginExpiration = false
                                    }
                                }
                                builder.create()
                                builder.show()
                            }
                        } else if (info.getInt("code") == 402) {
                            //登录失效
                            if (!BaseApplication.loginExpiration) {
                                BaseApplication.loginExpiration = true
                                // The toast uses requireActivity(), so the same attachment
                                // requirement holds in the 402 and 401 branches.
                                showToast(requireActivity(), info.getString("msg"))
                                EventBus.getDefault().post("loginExpiration402")
                                val intent = Intent()
                                intent.action = "com.solrobex.login"
                                startActivity(intent)
                            }
                        } else if (info.getInt("code") == 401) {
                            //登录失效
                            if (!BaseApplication.loginExpiration) {
                                BaseApplication.loginExpiration = true
                                showToast(requireActivity(), info.getString("msg"))
                                EventBus.getDefault().post("loginExpiration402")
                                val intent = Intent()
                                intent.action = "com.solrobex.login"
                                startActivity(intent)
                            }
                        }
                        //如果返回的验证码不关注
                        else if (info.getInt("code") == 5000) {
                            onSuccess(it!!)
                            requests.removeAt(0)
                            sendRequest(
                                isWhole,
                                onSuccess,
                                onError,
                                onComplete,
                                onCreateDisposable,
                                requests
                            )
                        }
                        //当前团队不可用
                        else if (info.getInt("code") == 4001) {
                            // Searches only the fragment's own view for refresh layouts, not the
                            // whole window as the activity version does.
                            if(requireView() is ViewGroup) {
                                getSmartRefreshLayoutView(requireView() as ViewGroup)
                            }
                            // Loading dialogs are looked up in childFragmentManager, so one shown
                            // through the activity's or a parent's manager is not dismissed here.
                            childFragmentManager.fragments.forEach { item ->
                                if(item is DialogFragment && !item.isHidden){
                                    if(item.tag?.toLowerCase(Locale.ROOT) == "loading") {
                                        item.dismiss()
                                    }
                                }
                            }
                            if(BaseApplication.isPosting){
                                EventBus.getDefault().post("teamCannotUse")
                                BaseApplication.isPosting = false
                            }
                            // Checks the same file-level guard as the activity path, so a 4001
                            // alert open from either path suppresses the other.
                            if(!isAlertShow) {
                                isAlertShow = true
                                val builder = AlertDialog.Builder(requireContext())
                                builder.setMessage("当前团队不可用，请联系团队管理员。")
                                builder.setTitle("通知")
                                builder.setPositiveButton("我知道了") { dialog: DialogInterface, _: Int ->
                                    dialog.dismiss()
                                }
                                builder.setOnDismissListener {
                                    isAlertShow = false
                                }
                                builder.create()
                                builder.show()
                            }
                        } else if (!info.getBoolean("succ")) {
                            if (!isWhole) {
                                //没有验证过期，直接返回结果
                                onSuccess(it!!)
                                requests.removeAt(0)
                                sendRequest(
                                    isWhole,
                                    onSuccess,
                                    onError,
                                    onComplete,
                                    onCreateDisposable,
                                    requests
                                )
                            } else {
                                onSuccess(it!!)
                                onComplete()
                            }

                        } else {
                            onSuccess(it!!)
                            requests.removeAt(0)
                            sendRequest(
                                isWhole,
                                onSuccess,
                                onError,
                                onComplete,
                                onCreateDisposable,
                                requests
                            )
                        }
                    }, {
                        it.printStackTrace()
                        onError(it)
                        if (!isWhole) {
                            if(requests.size > 0) {
                                requests.removeAt(0)
                                sendRequest(
                                    isWhole,
                                    onSuccess,
                                    onError,
                                    onComplete,
                                    onCreateDisposable,
                                    requests
                                )
                            }
                        } else {
                            onComplete()
                        }
                    }, {

                    })
                onCreateDisposable(d)
            }else {
                requests.removeAt(0)
                sendRequest(
                    isWhole,
                    onSuccess,
                    onError,
                    onComplete,
                    onCreateDisposable,
                    requests
                )
            }
        } else {
            onComplete()
        }
    } else {
        onError(Throwable("No network"))
        onComplete()
    }

}

/**
 * The same request chain called with the activity as first argument:
 * `sendRequest(mActivity, isWhole, onSuccess, onError, onComplete, observables)`.
 */
@JvmName("sendRequestWith")
fun sendRequest(
    mActivity: RxAppCompatActivity,
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    vararg observables: Observable<*>
) = mActivity.sendRequest(isWhole, onSuccess, onError, onComplete, {}, ArrayList(observables.asList()))

/**
 * Same as the overload above, but forwards onCreateDisposable. All four top-level forms share the
 * JVM name sendRequestWith for Java callers and differ only in parameter types.
 */
@JvmName("sendRequestWith")
fun sendRequest(
    mActivity: RxAppCompatActivity,
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onCreateDisposable: (d: Disposable) -> Unit,
    vararg observables: Observable<*>
) = mActivity.sendRequest(isWhole, onSuccess, onError, onComplete, onCreateDisposable, ArrayList(observables.asList()))

/**
 * The same request chain called with the fragment as first argument.
 */
@JvmName("sendRequestWith")
fun sendRequest(
    mFragment: RxFragment,
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    vararg observables: Observable<*>
) = mFragment.sendRequest(isWhole, onSuccess, onError, onComplete, {}, ArrayList(observables.asList()))

/**
 * Fragment form with onCreateDisposable. The list is copied from the varargs, so the caller's
 * array is not changed as requests are removed.
 */
@JvmName("sendRequestWith")
fun sendRequest(
    mFragment: RxFragment,
    isWhole: Boolean,
    onSuccess: (Any) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onCreateDisposable: (d: Disposable) -> Unit,
    vararg observables: Observable<*>
) = mFragment.sendRequest(isWhole, onSuccess, onError, onComplete, onCreateDisposable, ArrayList(observables.asList()))
