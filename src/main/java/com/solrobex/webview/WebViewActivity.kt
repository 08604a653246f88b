/*
 * Shows a web page for sign-in, third-party authorization or message details, and returns the
 * outcome to the caller as an activity result. When type is 0, onCreate loads the url extra
 * directly. For any other type, it first fetches the message detail, chooses that message's page
 * address and then loads it. Both paths end in showWebViewData, which installs the navigation
 * client, prepares cookies and loads loadUrl with extra headers. Pages report back through the
 * UserLogin bridge, deep links arriving in onNewIntent, and the LinkedIn chooser's result, all of
 * which set a result and go back.
 */
package com.solrobex.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MessageDetailEntry
import com.solrobex.api.MessageInfo
import com.solrobex.api.MessageSignParameter
import com.solrobex.constant.IMP_LOGIN_CODE
import com.solrobex.index.IndexActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.utils.AesUtil
import com.orhanobut.logger.Logger

import java.net.URLDecoder

import kotlinx.android.synthetic.main.activity_webview.*

import org.json.JSONObject

import retrofit2.Retrofit

class WebViewActivity : KrorainaBaseActivity<WebViewActivityContract.WebViewActivityPresenter, WebViewActivityContract.WebViewActivityView>(),
        WebViewActivityContract.WebViewActivityView{

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * Read only on the message path (type not 0), through loadMessageDetail,
     * messageClickStatistics and messageSignRead, so type 0 launches never touch this extra.
     */
    private val messageDetail: MessageInfo by lazy { intent.getSerializableExtra("messageDetail") as MessageInfo }

    private val type: Int by lazy { intent.getIntExtra("type", 0) }

    private val url: String by lazy { intent.getStringExtra("url") ?: "" }

    /**
     * Set before showWebViewData runs, either from the url extra or from the message detail. Both
     * the cookie rule and isLoadedHost compare hosts against it.
     */
    private var loadUrl:String=""

    /**
     * Built on first show, only when a message has status "2". The callback closes the activity,
     * and only the right button is shown.
     */
    private val hintDialog : PlatformQuotaTipDialog  by lazy {
        PlatformQuotaTipDialog(this,"",0,getString(R.string.message_current_expired)){
            finish()
        }.apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
        }
    }

    /**
     * Handles a deep link that reopens this activity after authorization. Query values open,
     * result and message become the platform, isAuth and result extras. A missing message falls
     * back to the authorize-failure text, and a missing or unparsable result gives "false".
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.e("onNewIntent  ${intent?.data?.query}")
        intent?.data?.let {
            // This local intent shadows the parameter and carries only the result extras.
            val intent = Intent()
            intent.putExtra("platform",it.getQueryParameter("open") ?: "")
            intent.putExtra("isAuth",it.getBooleanQueryParameter("result",false).toString())
            intent.putExtra("result",(it.getQueryParameter("message") ?: getString(R.string.personal_center_authorize_failure)).toString())
            setResult(275, intent)
            onBackPressed()
        }
    }

    override fun getPresenterInstance(): WebViewActivityContract.WebViewActivityPresenter {
        return WebViewActivityContract.WebViewActivityPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_webview)
        title= intent.getStringExtra("title") ?: ""
        defaultView.visibility= View.GONE
        val webSettings = webView.settings
        // Removes the "; wv" token from the default WebView user agent, so "(Linux; Android 13;
        // Pixel; wv)" becomes "(Linux; Android 13; Pixel)".
        webSettings.userAgentString=webSettings.userAgentString.replace("; wv","")
        Log.e("webview_log",webSettings.userAgentString.toString())
        // 打开js支持
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true//将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true// 缩放至屏幕的大小
        webSettings.setSupportZoom(true)  //支持缩放，默认为true。
        webSettings.builtInZoomControls = false //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.displayZoomControls = true //显示原生的缩放控件
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //关闭webview中缓存
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过js打开新窗口
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8"//设置编码格式

        // Exposes the UserLogin overloads to page scripts under the name UserLogin; pages call
        // them with two, three or four string arguments, or with one.
        webView.addJavascriptInterface(UserLogin(), "UserLogin")

        WebView.setWebContentsDebuggingEnabled(true)

        refreshView.setOnClickListener {
            webView.reload()
        }
        // Hands any download URL to an external viewer. If no app can handle it, the exception is
        // caught and the page stays as it is.
        webView.setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Steps back in web history only when the launching url equals one fixed page and history
        // exists. Every other case returns IMP_LOGIN_CODE and closes.
        toolbarView.setNavigationOnClickListener {
            if(webView.canGoBack()&&url=="http://www.web-portal.example/20230109/detail2a209ccf-9b3e-e3c1-277e-349421f2691f-m.html"){
                webView.goBack()
            }else{
                setResult(IMP_LOGIN_CODE)
                finish()
            }
        }
        // The message path starts its detail and click-statistics requests together. The page
        // loads later, from the detail callback.
        if(type==0) {
            loadUrl = url
            showWebViewData()
        }else{
            loadMessageDetail()
            messageClickStatistics()
        }

    }
    private fun showWebViewData(){
        webView.webViewClient = object : WebViewClient() {
            // Every branch returns true, so the WebView never navigates on its own. Allowed pages
            // are reloaded explicitly with the custom headers.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                Logger.e(request.url.toString())
                Log.e("webview_log",request.url.toString())
                if (!(request.url.toString().startsWith("http://") || request.url.toString().startsWith("https://"))) {
                    //如果注册了某个App可以匹配这个url的intent-filter，则会被执行启动，处理intent到那个App的Activity
                    //没安装App的情况下，如果url是intent://，为了解析intent则会抛异常
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, request.url))
                        return true
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                    return true
                }else if(request.url.toString().contains("www.facebook.com")||request.url.toString().contains("www.tiktok.com")){
                    // These two sites open in a Custom Tab instead. Loading is stopped and
                    // defaultView is shown in place of the page.
                    CustomTabsIntent.Builder().build().launchUrl(this@WebViewActivity, Uri.parse(request.url.toString()))
                    webView.stopLoading()
                    defaultView.visibility= View.VISIBLE
                    return true
                }else{
                    // When the title extra equals the privacy-policy string, in-page links are
                    // consumed without loading, which keeps that page fixed.
                    if(intent.getStringExtra("title")!=getString(R.string.personal_center_privacy_policy)) {
                        view?.loadUrl(request.url.toString(),
                            hashMapOf("c-app-ver" to "4.0.0", "c-app-platform" to "android")
                        )
                    }
                }
                return true
            }
        }
        webView.webChromeClient=WebChromeClient()
        // OAuth pages start with cookies cleared asynchronously and receive no token. Every other
        // page has its cookies cleared and gets a token only when its host matches the API base
        // host or the portal host.
        if(loadUrl.contains("mobile/oauth/")){
            CookieManager.setAcceptFileSchemeCookies(true)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.removeAllCookies {  }
            cookieManager.acceptCookie()
        }else {
            CookieManager.setAcceptFileSchemeCookies(true)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.removeAllCookie()
            // 令牌只给本应用的服务与消息页
            if (Uri.parse(loadUrl).host in arrayOf(Uri.parse(KrorainaApplication.mInstance.getBaseRequestUrl()).host, "www.web-portal.example")) {
                cookieManager.setCookie(loadUrl, "token=${KrorainaApplication.userInfoEntity.appToken}")
            }
            // Persists the cookie store, so the token is stored before the page request below
            // needs it.
            cookieManager.flush()
        }
        webView.loadUrl(loadUrl, hashMapOf("c-app-ver" to "4.0.0", "c-app-platform" to "android"))

        Log.e("webview_log",webView?.url ?: "-1")
    }
    private fun loadMessageDetail(){
        sendRequest(this, false, onSuccess = {
            if(it is MessageDetailEntry){
                if(it.succ){
                    // Status "2" marks an expired message, so the dialog is shown and no page
                    // loads. The read mark below still runs for it.
                    if(it.data.status=="2"){
                        hintDialog.show()
                    }else{
                        val jo=JSONObject(it.data.ext)
                        // Uses ext.url unless it is missing, empty or the literal text "null". For
                        // example, ext {"url":""} with id 42 loads msg-detail.html?id=42.
                        if(jo.has("url")&&jo.getString("url").isNotEmpty()&&"null"!=jo.getString("url")){
                            loadUrl=jo.getString("url")
                        }else{
                            loadUrl="https://www.web-portal.example/msg-detail.html?id=${it.data.id}"
                        }
                        showWebViewData()
                    }
                    // Only unread messages ("0") are marked read, which keeps the unread counters
                    // from being decremented twice.
                    if(messageDetail.readStatus=="0"){
                        messageSignRead(it.data)
                    }
                }else{
                    showToast(this@WebViewActivity,it.msg)
                }
            }
        }, { }, { }, observables = *arrayOf(getRequestInstance().create(KrorainaService::class.java).getMessageDetail(messageDetail.id)))
    }
    /**
     * The response is ignored; this request only records the open on the server.
     */
    private fun messageClickStatistics(){
        sendRequest(this, false, onSuccess = {
        }, { }, { }, observables = *arrayOf(getRequestInstance().create(KrorainaService::class.java).messageClickStatistics(messageDetail.id,)))

    }
    /**
     * Counters come from the fetched data, while the server request uses the launch extra's id.
     * Each counter is decremented only while above zero, so it never goes negative.
     */
    private fun messageSignRead(msgData: MessageInfo){
        sendRequest(this, false, onSuccess = {
            if((it as? EmptyEntity)?.succ==true){
                if(IndexActivity.allNoRead>0){
                    IndexActivity.allNoRead=IndexActivity.allNoRead-1
                }
                if(msgData.typeId=="5"&&IndexActivity.examineNoRead>0){
                    IndexActivity.examineNoRead=IndexActivity.examineNoRead-1
                }
                if(msgData.groupMsg&&IndexActivity.groupNoRead>0){
                    IndexActivity.groupNoRead=IndexActivity.groupNoRead-1
                }
                if(msgData.sysMsg&&IndexActivity.systemNoRead>0){
                    IndexActivity.systemNoRead=IndexActivity.systemNoRead-1
                }
                // Listeners receive one of two fixed strings, depending on whether the message
                // expired ("2") or was just read.
                if (msgData.status=="2"){
                    org.greenrobot.eventbus.EventBus.getDefault().post("updateCurrMsgInvalidState")
                }else{
                    org.greenrobot.eventbus.EventBus.getDefault().post("updateCurrMsgReadState")
                }
            }
        }, { }, { }, observables = *arrayOf(getRequestInstance().create(KrorainaService::class.java).messageSign(MessageSignParameter("1", messageDetail.id))))
    }

    private fun isLoadedHost(): Boolean {
        val host = Uri.parse(webView.url ?: "").host
        return host != null && host == Uri.parse(loadUrl).host
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy()
        super.onDestroy()
    }

    inner class UserLogin {
        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        fun userLogin(response: String) {

            // Script calls arrive off the main thread. The work is posted to the UI thread, and
            // the host check runs there against the current page.
            runOnUiThread {
                if (!isLoadedHost()) return@runOnUiThread
                val intent = Intent()
                // The response is URL-decoded twice before decryption, so "%2541" becomes "%41"
                // and then "A".
                intent.putExtra("impInfo",  AesUtil.decrypt(URLDecoder.decode(URLDecoder.decode(response, "UTF-8"), "UTF-8")))
                setResult(IMP_LOGIN_CODE, intent)
                onBackPressed()
            }
        }
        @JavascriptInterface
        fun userLogin(platform: String, isAuth:String, oauthUserId:String) {
            // The platform match ignores case through uppercase(), but isAuth must be exactly
            // "true". For example, "LinkedIn" with "true" opens the chooser, while "TRUE" returns
            // result 275.
            Logger.e("userLogin platform:$platform isAuth:$isAuth oauthUserId:$oauthUserId  boolean:"+(platform.uppercase() == "LINKEDIN" && isAuth == "true"))
            runOnUiThread {
                if (!isLoadedHost()) return@runOnUiThread
                if ((platform.uppercase() == "LINKEDIN" && isAuth == "true")){
                    val intent = Intent(this@WebViewActivity, com.solrobex.platform.linked.ChooseLinkedInCommunitiesActivity::class.java)
                    intent.putExtra("oauthUserId", oauthUserId)
                    intent.putExtra("platform", platform)
                    // The chooser's answer comes back in onActivityResult under request code 273.
                    this@WebViewActivity.startActivityForResult(intent,  273)
                }else{
                    val intent = Intent()
                    intent.putExtra("platform",platform)
                    intent.putExtra("isAuth",isAuth)
                    setResult(275, intent)
                    onBackPressed()
                }
            }
        }
        @JavascriptInterface
        fun userLogin(platform: String, isAuth:String, oauthUserId:String,result:String) {
            runOnUiThread {
                if (!isLoadedHost()) return@runOnUiThread
                if ((platform.uppercase() == "LINKEDIN" && isAuth == "true")){
                    val intent = Intent(this@WebViewActivity, com.solrobex.platform.linked.ChooseLinkedInCommunitiesActivity::class.java)
                    intent.putExtra("oauthUserId", oauthUserId)
                    intent.putExtra("platform", platform)
                    this@WebViewActivity.startActivityForResult(intent,  273)
                }else{
                    val intent = Intent()
                    intent.putExtra("platform",platform)
                    intent.putExtra("isAuth",isAuth)
                    intent.putExtra("result",result)
                    setResult(275, intent)
                    onBackPressed()
                }
            }
        }
        @JavascriptInterface
        fun userLogin(platform: String, isAuth:String) {
            runOnUiThread {
                if (!isLoadedHost()) return@runOnUiThread
                val intent = Intent()
                intent.putExtra("platform",platform)
                intent.putExtra("isAuth",isAuth)
                setResult(275, intent)
                onBackPressed()
            }
        }
    }

    /**
     * On the message path, back moves through page history first. When history exists, the
     * result-setting calls above step back in the page rather than closing.
     */
    override fun onBackPressed() {
        if(type==1&&webView.canGoBack()){
            webView.goBack()
        }else{
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed chooser result forces isAuth to "true" and forwards the platform, or "" if
        // it is missing.
        if (requestCode == 273 && resultCode == Activity.RESULT_OK){
            val intent = Intent()
            intent.putExtra("platform", data?.getStringExtra("platform") ?: "")
            intent.putExtra("isAuth", true.toString())
            setResult(275, intent)
            onBackPressed()
        } else if (resultCode == Activity.RESULT_CANCELED){
            onBackPressed()
        }
    }

}
