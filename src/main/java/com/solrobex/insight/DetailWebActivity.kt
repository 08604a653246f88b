/*
 * Shows the page whose address comes in the "url" intent extra inside a WebView. A bottom-sheet
 * menu can share that address to WeChat Moments or to a WeChat chat, or copy it to the clipboard.
 * onCreate hides the app bar and sets the layout. It then wires the sheet's three rows, hooks the
 * toolbar icons to the sheet and to back navigation, and finally configures the WebView and loads
 * the page.
 */
package com.solrobex.insight

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.utils.bmpToByteArray
import com.solrobex.widget.BaseBottomSheetDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import retrofit2.Retrofit

/**
 * The activity acts as its own contract view, and the presenter built in getPresenterInstance
 * holds a reference to it.
 */
class DetailWebActivity : KrorainaBaseActivity<DetailWebActivityContract.DetailWebActivityPresenter, DetailWebActivityContract.DetailWebActivityView>(), DetailWebActivityContract.DetailWebActivityView {

    override val mActivity: DetailWebActivity by lazy { this }

    /**
     * This is read once, on first access. A missing extra becomes an empty string, so both loading
     * and sharing still receive a non-null value.
     */
    private val url by lazy { intent.getStringExtra("url") ?: "" }

    /**
     * The sheet is built lazily on first use, which happens in initShareDialog during onCreate.
     * Its inflated content must contain the shareToCircle, shareToWeChat and copyUrl rows that
     * initShareDialog looks up.
     */
    private val shareDialog by lazy {
        BaseBottomSheetDialog(this,R.style.inputDialog).apply {
            setContentView(View.inflate(mActivity, R.layout.dialog_insihgt_share, null))
        }
    }

    override fun getPresenterInstance(): DetailWebActivityContract.DetailWebActivityPresenter = DetailWebActivityContract.DetailWebActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()
    /**
     * Attaches click handlers to the three share rows, and each one dismisses the sheet after
     * acting. The two WeChat handlers build the same webpage message and differ only in the target
     * scene.
     */
    private fun initShareDialog(){
        // The listeners capture this local copy. It is the bare address, without the isShare query
        // that is added when the page is loaded.
        val url = this.url.toString()
        shareDialog.findViewById<LinearLayoutCompat>(R.id.shareToCircle)
            .setOnClickListener {
                //创建网页数据对象
                val webPage = WXWebpageObject().also {
                    //设置连接
                    it.webpageUrl = url
                }
                val msg = WXMediaMessage(webPage).also {
                    it.title = "新鲜出炉！看看我的社媒传播力"
                    it.description = "见证成长，共享精彩每一刻"
                    // The logo is decoded on every tap and converted to bytes to serve as the
                    // message thumbnail.
                    val thumb = BitmapFactory.decodeResource(resources, R.mipmap.logo_share)
                    it.thumbData = bmpToByteArray(thumb, false)
                }
                val req = SendMessageToWX.Req().also {
                    // The timestamp suffix gives each request its own id. For example, a tap at
                    // 12345 ms produces "Kroraina12345".
                    it.transaction = "Kroraina" + System.currentTimeMillis()
                    it.message = msg
                    // The Timeline scene posts to WeChat Moments, while the otherwise identical
                    // handler below uses the chat scene.
                    it.scene = SendMessageToWX.Req.WXSceneTimeline
                }
                KrorainaApplication.wxApi.sendReq(req)
                shareDialog.dismiss()
            }
        shareDialog.findViewById<LinearLayoutCompat>(R.id.shareToWeChat)
            .setOnClickListener {
                //创建网页数据对象
                val webPage = WXWebpageObject().also {
                    //设置连接
                    it.webpageUrl = url
                }
                val msg = WXMediaMessage(webPage).also {
                    it.title = "新鲜出炉！看看我的社媒传播力"
                    it.description = "见证成长，共享精彩每一刻"
                    val thumb = BitmapFactory.decodeResource(resources, R.mipmap.logo_share)
                    it.thumbData = bmpToByteArray(thumb, false)
                }
                val req = SendMessageToWX.Req().also {
                    it.transaction = "Kroraina" + System.currentTimeMillis()
                    it.message = msg
                    it.scene = SendMessageToWX.Req.WXSceneSession
                }
                KrorainaApplication.wxApi.sendReq(req)
                shareDialog.dismiss()
            }
        // Copies the bracketed title and description, followed directly by the bare address. It
        // then closes the sheet and shows a success toast.
        shareDialog.findViewById<LinearLayoutCompat>(R.id.copyUrl)
            .setOnClickListener {
                //获取剪贴板管理器：
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData =
                    ClipData.newPlainText(null, "【新鲜出炉！看看我的社媒传播力。见证成长，共享精彩每一刻】$url")
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                shareDialog.dismiss()
                showToast(this, getString(R.string.live_copy_success))
            }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate so the flag is already in place when the base class's
        // onCreate runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_insight_detail)
        // This must run after super.onCreate, because the lazy sheet uses the initialised activity
        // as its context.
        initShareDialog()
        setTitle("楼兰洞察")
        findViewById<AppCompatImageView>(R.id.moreIV).setOnClickListener {
            shareDialog.show()
        }
        findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener {
            onBackPressed()
        }
        with(findViewById<WebView>(R.id.webView)) {
            settings.apply {
                // 去掉 WebView 标识
                userAgentString = userAgentString.replace("; wv", "")
                javaScriptEnabled = true//打开javaScript支持
                useWideViewPort = true//将图片调整到适合webview的大小
                loadWithOverviewMode = true // 缩放至屏幕的大小
                setSupportZoom(true)
                builtInZoomControls = false
                displayZoomControls = true
                // With LOAD_NO_CACHE, every load goes to the network, so the page is fetched fresh
                // each time the activity opens.
                cacheMode = WebSettings.LOAD_NO_CACHE//设置缓存模式
                allowFileAccess = true//设置可以访问文件
                javaScriptCanOpenWindowsAutomatically = true
                loadsImagesAutomatically = true //支持自动加载图片
                defaultTextEncodingName = "utf-8"//设置编码格式
            }
            // Appends the isShare=false query to the bare extra; for example, "report" becomes
            // "report?isShare=false". The share actions use the address without this query.
            loadUrl("${this@DetailWebActivity.url}?isShare=false")
            webViewClient = object : WebViewClient() {
                // Returning false lets this WebView load each followed link itself, and every
                // target is logged under the WebTrace tag.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    Log.e("WebTrace", request.url.toString())
                    return false
                }
            }
            // A plain WebChromeClient, with no callbacks overridden.
            webChromeClient = WebChromeClient()
        }
    }
}
