/*
 * Screen that downloads a spreadsheet template through the system DownloadManager, opens it when a
 * download-complete broadcast arrives, and lets the user pick a filled spreadsheet to copy into
 * the cache directory and pass to the presenter for upload. While the loading view is visible,
 * back presses show a confirmation dialog instead of leaving. The broadcast receiver and the
 * EventBus subscription are both registered in onCreate and released in onDestroy, so those calls
 * must stay paired. The presenter's count is requested again on every resume.
 */
package com.solrobex.insight

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.activity_insight.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class InsightActivity :
    KrorainaBaseActivity<InsightActivityContract.InsightActivityPresenter, InsightActivityContract.InsightActivityView>(),
    InsightActivityContract.InsightActivityView {

    /**
     * Assigned in onCreate from the system service; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDownloadManager: DownloadManager

    override val mActivity: InsightActivity by lazy { this }

    override fun getPresenterInstance(): InsightActivityContract.InsightActivityPresenter =
        InsightActivityContract.InsightActivityPresenter(this)

    override fun getRequestInstance(): Retrofit =
        retrofit

    /**
     * Starts empty; the download-complete action is added in onCreate just before the receiver is
     * registered.
     */
    private val mDownloadManagerIntentFilter = IntentFilter()

    // Opens the downloaded template once the download has finished
    private val mDownloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action maps to the empty string, so no branch runs.
            when (intent?.action ?: "") {
                // The broadcast's download id is not read, so any completed download reported here
                // opens the template path.
                DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                    showToast(this@InsightActivity, "下载完成，将为您自动打开")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(
                        Uri.parse(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ).absolutePath
                                    + "/楼兰洞察-用户填写模板.xlsx"
                        ),
                        "application/vnd.ms-excel"
                    )
                    // Where no viewer takes it, the finished file stays in the download notification.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen, including coming back from the exchange or history
        // screens, so the count stays current.
        mPresenter.getCount()
    }

    override fun onBackPressed() {
        mPresenter.mDisposable?.dispose()
        // A visible loading view means an evaluation is in progress, so leaving needs confirmation
        // first.
        if (loadingView.visibility == View.VISIBLE) {
            hintDialog.show()
        } else {
            super.onBackPressed()
        }
    }

    private val hintDialog by lazy {
        // On confirm, the content is restored and the loading view hidden; the guide view is shown
        // again only when doLayout is visible.
        PlatformQuotaTipDialog(this, "", 0, "正在测评中，返回将丢失进度，确定要返回吗？") {
            mPresenter.mDisposable?.dispose()
            contentLayout.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            if (doLayout.visibility == View.VISIBLE) insightGuideView.visibility = View.VISIBLE
        }.apply {
            setRightButtonText(getString(R.string.define))
            // The dialog's cancel button is given a new role: it opens the detail screen through
            // the presenter and then closes the dialog.
            dialog.findViewById<AppCompatTextView>(R.id.cancelTV)
                .apply {
                    setOnClickListener {
                        mPresenter.goToDetail()
                        dialog.dismiss()
                    }
                }
        }
    }

    /**
     * Covers both the older .xls type and the .xlsx type, so either format can be picked.
     */
    private val excelMimeTypes = arrayOf(
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so the subscription already exists while the base
        // class sets up.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_insight)
        setTitle("楼兰洞察")
        Glide.with(this).asGif().load(R.mipmap.icon_insight_loading).into(loadingIv)
        mDownloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        exchangeView.setOnClickListener {
            startActivity(Intent(this, PackageTypeActivity::class.java))
        }
        insightGuideView.setOnClickListener {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://www.insight.example/20240830/guide-m.html")
                )
            )
        }
        // Removing any earlier copy first keeps the new download under the exact file name that
        // the receiver later opens.
        downloadView.setOnClickListener {
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .absolutePath,
                "楼兰洞察-用户填写模板.xlsx"
            ).delete()
            mDownloadManager.enqueue(
                DownloadManager.Request(Uri.parse("https://files.insight.example/resource/pub/template/template.xlsx"))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        "楼兰洞察-用户填写模板.xlsx"
                    )
                    .setTitle("楼兰洞察-用户填写模板.xlsx")
            )
        }
        // The launcher is registered during onCreate, as the Activity Result API requires this
        // before the activity is started.
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Data is null when the picker is cancelled, and then nothing is uploaded.
            it?.data?.data?.let { uri ->
                contentResolver.openInputStream(uri)?.let { inputStream ->
                    val file = File(cacheDir.absolutePath, "楼兰洞察-用户填写模板.xlsx")
                    // Each pick replaces the cached copy under one fixed name, so only the latest
                    // selection is ever uploaded.
                    if (file.exists()) file.delete()
                    // use closes both streams after the copy, even if the copy throws.
                    inputStream.use { input ->
                        FileOutputStream(file).use { output -> FileUtils.copy(input, output) }
                    }
                    mPresenter.uploadFile(file)
                }
            }
        }
        insightHistoryView.setOnClickListener {
            startActivity(Intent(this, HistoryActivity::class.java))
        }
        uploadView.setOnClickListener {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, excelMimeTypes)
            }
            launcher.launch(intent)
        }
        mDownloadManagerIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // From Android 13 an export flag can be passed; RECEIVER_EXPORTED lets broadcasts sent by
        // other apps, such as the system download provider, reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                mDownloadReceiver,
                mDownloadManagerIntentFilter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(mDownloadReceiver, mDownloadManagerIntentFilter)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Unregistering a receiver that was never registered throws, so this relies on onCreate
        // having completed its registration.
        unregisterReceiver(mDownloadReceiver)
        super.onDestroy()
    }

    /**
     * Takes events of any type on the main thread; only strings containing "exchangeSuccess" act,
     * and they go through onBackPressed, so the loading check still applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        when (message) {
            is String -> if (message.contains("exchangeSuccess")) onBackPressed()
        }
    }
}
