/*
 * Shows a centered dialog holding a WebView that loads a local captcha page, and links that page
 * to the app's server check. The page calls getVerifyResult on the "testInterface" object with a
 * JSON string that holds the captcha data and a callback name. aliyunVerifyCaptcha sends the data
 * through the hosting activity's sendRequest. setVerifyResult then stores the server's key and
 * result and calls the named page function with the outcome. The result and key live in companion
 * fields shared by all instances; show() clears them, and dismissing the dialog passes them to
 * onResult only when the result is true.
 */
package com.solrobex.aliyuncaptcha

import android.app.Activity
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.account.bind.EmailBindActivity
import com.solrobex.account.bind.PhoneBindActivity
import com.solrobex.account.delete.DeleteAccountActivity
import com.solrobex.account.delete.EmailActivity
import com.solrobex.account.forget.ForgetActivity
import com.solrobex.account.register.RegisterActivity
import com.solrobex.account.unbind.EmailUnBindActivity
import com.solrobex.account.unbind.PhoneUnBindActivity
import com.solrobex.activate.ActivateActivity
import com.solrobex.api.AliyunVerifyCaptchaEntity
import com.solrobex.api.AliyunVerifyCaptchaInfo
import com.solrobex.api.AliyunVerifyCaptchaParameter
import com.solrobex.api.KrorainaService
import com.solrobex.login.LoginActivity
import com.yalantis.ucrop.util.ScreenUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 阿里云验证码弹窗
 */
class AliyunCaptchaDialog constructor(mActivity: AppCompatActivity, onResult: (isSuccess: Boolean, key: String) -> Unit) {

    /**
     * Created in init with the captcha layout; every view lookup below goes through it by id.
     */
    private lateinit var dialog: Dialog
    /**
     * Kept so show() can reach the activity's supportFragmentManager when it shows the loading
     * dialog.
     */
    private lateinit var currActivity: AppCompatActivity
    /**
     * Shared with testJsInterface and the WebView callbacks so any of them can close it. That
     * happens when the page grows, when the main page fails to load, or when closeWebView runs.
     */
    val loadDialog: LoadingFragmentDialog = LoadingFragmentDialog.getInstance("", false)

    //验证结果
    companion object {
        // These are companion fields, so one value is shared by every dialog instance and by the
        // nested interface class, which writes them without holding the outer dialog. show()
        // resets them, setVerifyResult sets them, and the dismiss listener reads them.
        var verifyResult: Boolean = false

        //验证key
        var verifyKey: String = ""
    }

    /**
     * Builds the whole dialog and starts loading the page at construction time; the loading
     * indicator appears only once show() is called.
     */
    init {
        currActivity = mActivity
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_aliyun_captcha, null))
        val dm = DisplayMetrics()
        mActivity.windowManager.defaultDisplay.getMetrics(dm)
        dialog.window?.setGravity(Gravity.CENTER)
        // Dismissing here runs the dismiss listener, so a cancel made after a successful server
        // check still reports success through onResult.
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }

        // Runs on every dismissal path: cancel, main-page load error and closeWebView. The bridge
        // is removed and the WebView is destroyed, so each instance serves one display. onResult
        // is called only for a true result, so a cancel or a failed check reports nothing to the
        // caller.
        dialog.setOnDismissListener {
            if (dialog.findViewById<WebView>(R.id.captchaWebView) != null) {
                dialog.findViewById<WebView>(R.id.captchaWebView)
                    .removeJavascriptInterface("testInterface")
                dialog.findViewById<WebView>(R.id.captchaWebView).destroy()

                if (verifyResult) {
                    onResult.invoke(verifyResult, verifyKey)
                }
            }
        }

        // These settings are applied before loadUrl below. JavaScript must be on both for the
        // page's own script and for the testInterface bridge to be reachable.
        val webSettings: WebSettings =
            dialog.findViewById<WebView>(R.id.captchaWebView).getSettings()
        // 启用DOM存储
        webSettings.domStorageEnabled = true

        // 允许执行JavaScript
        webSettings.javaScriptEnabled = true

        // 设置允许加载图片
        webSettings.blockNetworkImage = false
        //设置web加载自适应屏幕大小
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        //禁用过度滚动效果
        dialog.findViewById<WebView>(R.id.captchaWebView)
            .overScrollMode = View.OVER_SCROLL_NEVER
        // LOAD_NO_CACHE makes each load fetch its resources from the network rather than from the
        // cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Exposes the methods marked @JavascriptInterface in testJsInterface to page script as
        // window.testInterface. The dismiss listener removes the same name, so the two strings
        // must change together.
        dialog.findViewById<WebView>(R.id.captchaWebView).addJavascriptInterface(
            testJsInterface(mActivity, dialog, loadDialog),
            "testInterface"
        )

        // Returning false leaves every touch unconsumed, so the WebView still handles taps and
        // drags on the captcha itself.
        dialog.findViewById<WebView>(R.id.captchaWebView)
            .setOnTouchListener { _, _ -> false }

        dialog.findViewById<WebView>(R.id.captchaWebView)
            .webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // This overload is called for failed sub-resources as well as the main page; only a
            // failed main page closes both dialogs and shows a toast.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // A null request gives null == false, which is false, so it is treated like a
                // main-page failure and closes both dialogs.
                if (request?.isForMainFrame == false) return
                loadDialog.dismiss()
                dialog.dismiss()
                showToast(
                    mActivity,
                    mActivity.getString(R.string.request_failure)
                )
            }
        }
        // This is a process-wide switch: in debuggable builds it enables debugging for every
        // WebView in the app, not only this one.
        WebView.setWebContentsDebuggingEnabled(
            (mActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        // Loads the page from the app's assets folder. Because loading starts in the constructor,
        // the page may finish before show() is called.
        dialog.findViewById<WebView>(R.id.captchaWebView)
            .loadUrl("file:///android_asset/index.html")
        // 网页内容撑开后关闭加载框并显示取消按钮
        dialog.findViewById<WebView>(R.id.captchaWebView).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Called on every layout pass of the WebView until the listener removes itself.
                // The height is read in pixels, not dp.
                override fun onGlobalLayout() {
                    Log.e(
                        "TAG",
                        "dialog.captchaWebView.HEIGHT=${dialog.findViewById<WebView>(R.id.captchaWebView).height}"
                    )
                    // Treats a height above 100 pixels as the page having rendered content. For
                    // example, a height of 0 while the page is empty does nothing. A height of 480
                    // hides the loading dialog, adds 3dp of padding on the left, top and right of
                    // the container, shows the cancel button, and unregisters this listener so the
                    // step runs only once.
                    if (dialog.findViewById<WebView>(R.id.captchaWebView).height > 100) {
                        loadDialog.dismiss()
                        dialog.findViewById<LinearLayoutCompat>(R.id.wvLL).setPadding(
                            ScreenUtils.dip2px(mActivity, 3f),
                            ScreenUtils.dip2px(mActivity, 3f),
                            ScreenUtils.dip2px(mActivity, 3f),
                            0
                        )
                        dialog.findViewById<AppCompatTextView>(R.id.cancelView).visibility =
                            View.VISIBLE
                        dialog.findViewById<WebView>(R.id.captchaWebView).viewTreeObserver.removeOnGlobalLayoutListener(
                            this
                        )
                    }
                }

            })
    }

    /**
     * Clears the shared result before showing, so a success left over from an earlier instance is
     * not reported when this dialog is dismissed. The loading dialog, tagged "Loading", is shown
     * on top until the page grows or fails.
     */
    fun show() {
        verifyResult = false
        verifyKey = ""
        dialog.show()
        loadDialog.show(currActivity.supportFragmentManager, "Loading")
    }

    /**
     * 供验证码网页调用的JS接口
     */
    class testJsInterface(
        var mActivity: Activity,
        var dialog: Dialog,
        var loadDialog: LoadingFragmentDialog
    ) {
        /**
         * Called by page script on a WebView background thread, not the main thread. Expects JSON
         * such as {"data":"...","callback":"name"}. A missing key or malformed text throws inside
         * the try and is printed; no request is sent, so the page gets no answer.
         */
        @JavascriptInterface // 切记！！！（不然js调用不到）
        @Throws(JSONException::class)
        fun getVerifyResult(jsonString: String) {
            Log.e("TAG", "getVerifyResult jsonString=$jsonString")
            try {
                val jsonObject = JSONObject(jsonString)
                val captchaVerifyParam = jsonObject.getString("data")
                val callbackName = jsonObject.getString("callback")
                // The callback name is carried through the request so setVerifyResult can call the
                // page function that the page itself named.
                aliyunVerifyCaptcha(captchaVerifyParam, callbackName)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Page script can call this to close the dialog. Dismissal has to run on the UI thread,
         * hence runOnUiThread. Dismissing the captcha dialog triggers its dismiss listener and the
         * onResult call.
         */
        @JavascriptInterface
        fun closeWebView() {
            mActivity.runOnUiThread {
                dialog.dismiss()
                loadDialog.dismiss()
            }
        }

        // 将特殊字符转义（确保将 ' 替换为 \'，以及其他可能影响 JavaScript 字符串的字符）
        private fun escapeJavaScriptString(str: String): String {
            // The result is placed inside single quotes in the JavaScript call, so single quotes,
            // line breaks and double quotes are turned into escapes. For example,
            // {"captchaResult":true} becomes {\"captchaResult\":true}, which the page reads back
            // as the original text.
            return str.replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\"", "\\\"")
        }

        /**
         * Casts to each listed activity type to reach its requestInstance. Every branch posts the
         * same AliyunVerifyCaptchaParameter to KrorainaService.aliyunVerifyCaptcha. For an
         * activity of any other type, nothing is sent and the page gets no callback.
         */
        fun aliyunVerifyCaptcha(captchaVerifyParam: String, callbackName: String) {
            if (mActivity is RegisterActivity) {
                (mActivity as RegisterActivity).sendRequest(
                    false, {
                        // Only this first lambda acts. A successful AliyunVerifyCaptchaEntity
                        // hands its data to setVerifyResult, and an unsuccessful one shows the
                        // server's msg. The two empty lambdas after it do nothing here.
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                // On a failed check the page callback is never called, so the
                                // captcha page receives no result from the app and the stored
                                // result stays false.
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as RegisterActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is LoginActivity) {
                (mActivity as LoginActivity).sendRequest(
                    false, {
                        // Same response handling as the RegisterActivity branch; only the cast
                        // activity type differs.
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as LoginActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is ForgetActivity) {
                (mActivity as ForgetActivity).sendRequest(
                    false, {
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as ForgetActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is ActivateActivity) {
                (mActivity as ActivateActivity).sendRequest(
                    false, {
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as ActivateActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is PhoneBindActivity) {
                (mActivity as PhoneBindActivity).sendRequest(
                    false, {
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as PhoneBindActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is DeleteAccountActivity) {
                (mActivity as DeleteAccountActivity).sendRequest(
                    false, {
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as DeleteAccountActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is EmailActivity) {
                (mActivity as EmailActivity).sendRequest(
                    false, {
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as EmailActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is EmailBindActivity) {
                (mActivity as EmailBindActivity).sendRequest(
                    false, {
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as EmailBindActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is EmailUnBindActivity) {
                (mActivity as EmailUnBindActivity).sendRequest(
                    false, {
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as EmailUnBindActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            } else if (mActivity is PhoneUnBindActivity) {
                (mActivity as PhoneUnBindActivity).sendRequest(
                    false, {
                        // Last listed type; like the branches above, it shows msg on failure and
                        // calls setVerifyResult on success.
                        if (it is AliyunVerifyCaptchaEntity) {
                            if (it.succ) {
                                setVerifyResult(it.data, callbackName)
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    }, {

                    }, {

                    }, (mActivity as PhoneUnBindActivity).requestInstance.create(
                        KrorainaService::class.java
                    ).aliyunVerifyCaptcha(
                        AliyunVerifyCaptchaParameter(
                            captchaVerifyParam
                        )
                    )
                )
            }
        }

        /**
         * Stores the server's key and result in the shared companion fields first, so a later
         * dismissal reports them, and then tells the page the outcome. bizResult is always true
         * here, while captchaResult carries the server's verdict; a rejected check gives
         * {"captchaResult":false,"bizResult":true}.
         */
        private fun setVerifyResult(data: AliyunVerifyCaptchaInfo, callbackName: String) {
            verifyKey = data.verifyKey
            verifyResult = data.verifyResult
            val jsonObject = JSONObject()
            jsonObject.put("captchaResult", data.verifyResult)
            jsonObject.put("bizResult", true)
            val resultString = jsonObject.toString()
            Log.e("TAG", "getVerifyResult resultString=$resultString")
            // Interface methods run off the main thread, and evaluateJavascript must be called on
            // the WebView's thread, so the call is posted to the WebView. The built string reads
            // like javascript:name('{\"captchaResult\":true,\"bizResult\":true}'), with the
            // escaped JSON as the single argument.
            dialog.findViewById<WebView>(R.id.captchaWebView).post {
                dialog.findViewById<WebView>(R.id.captchaWebView)
                    .evaluateJavascript(
                        "javascript:" + callbackName + "('" + escapeJavaScriptString(
                            resultString
                        ) + "')", null
                    )
            }
        }
    }
}
