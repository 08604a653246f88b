/*
 * Drives the insight screen. getCount sets what the user's package allows and whether the history
 * link shows. uploadFile sends a filled-in template and hands over to goToDetail, which asks for
 * the report's URL and opens it in DetailWebActivity. The screen switches between its content,
 * guide and loading views, and mDisposable holds the upload's subscription so it can be cancelled
 * from outside.
 */
package com.solrobex.insight

import android.content.Intent
import android.view.View
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.api.InsightHistoryEntity
import com.solrobex.api.InsightUrlEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.LiveWatchCountEntity
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.android.synthetic.main.activity_insight.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.URLEncoder

class InsightActivityContract {
    interface InsightActivityView : BaseContract.BaseView {
        val mActivity: InsightActivity
    }

    /**
     * 楼兰洞察: with a package the template download and the upload show, without one the upgrade
     * button; an uploaded Excel file is evaluated (loading view) and the report then opens.
     */
    class InsightActivityPresenter(val v: InsightActivityView) : BaseContract.BasePresenter<InsightActivityView>(v) {

        /** The running evaluation; InsightActivity cancels it when the user leaves. */
        var mDisposable: Disposable? = null

        override fun onClick(view: View?) {
        }

        /**
         * Shows what the package allows and whether there is a history to open.
         */
        fun getCount() {
            // Any package at all counts as paid. An empty userPackages list shows only
            // exchangeView, and hides the download and the guide.
            val paid = KrorainaApplication.userInfoEntity.userPackages.isNotEmpty()
            v.mActivity.doLayout.visibility = if (paid) View.VISIBLE else View.GONE
            v.mActivity.insightGuideView.visibility = if (paid) View.VISIBLE else View.GONE
            v.mActivity.exchangeView.visibility = if (paid) View.GONE else View.VISIBLE
            v.mActivity.sendRequest(false, {
                if (it is InsightHistoryEntity && it.succ && it.code == 200) {
                    // The history link shows only after a good answer that has rows. A failed
                    // request leaves it as it was.
                    v.mActivity.insightHistoryView.visibility = if (it.data.isEmpty()) View.GONE else View.VISIBLE
                }
            }, {}, {}, v.getRequestInstance().create(KrorainaService::class.java).insightHistory())
        }

        /**
         * 上传填写好的模板并测评，完成后打开报告
         */
        fun uploadFile(file: File) {
            v.mActivity.contentLayout.visibility = View.GONE
            v.mActivity.insightGuideView.visibility = View.GONE
            v.mActivity.loadingView.visibility = View.VISIBLE
            // A part's header takes ASCII only, so the (Chinese) file name goes percent-encoded.
            val parts = hashMapOf<String, RequestBody>(
                "file\"; filename=\"${URLEncoder.encode(file.name, "UTF-8")}" to file.asRequestBody("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".toMediaType())
            )
            v.mActivity.sendRequest(false, {
                if (it is LiveWatchCountEntity) {
                    if (it.succ && it.code == 200) {
                        // A good upload answer goes straight to goToDetail, which makes a second
                        // request for the report URL.
                        goToDetail()
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }, {}, {
                // This third handler undoes the loading state set at the top of uploadFile. The
                // guide comes back only when doLayout is visible, which getCount ties to having a
                // package.
                v.mActivity.loadingView.visibility = View.GONE
                v.mActivity.contentLayout.visibility = View.VISIBLE
                if (v.mActivity.doLayout.visibility == View.VISIBLE) v.mActivity.insightGuideView.visibility = View.VISIBLE
            }, { mDisposable = it }, v.getRequestInstance().create(KrorainaService::class.java).insightUpload(parts))
        }

        /**
         * 打开测评报告
         */
        fun goToDetail() {
            v.mActivity.sendRequest(false, {
                if (it is InsightUrlEntity) {
                    if (it.succ && it.code == 200) {
                        // The report opens with the answer's data passed under "url".
                        v.mActivity.startActivity(Intent(v.mActivity, DetailWebActivity::class.java).putExtra("url", it.data))
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }, {}, {}, v.getRequestInstance().create(KrorainaService::class.java).getInsightUrl())
        }
    }
}
