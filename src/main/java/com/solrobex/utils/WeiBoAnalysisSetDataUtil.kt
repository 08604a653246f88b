package com.solrobex.utils

import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.chart.ChartTimeDialog
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import io.reactivex.rxjava3.disposables.Disposable
import java.util.TimeZone
import net.lucode.hackware.magicindicator.FragmentContainerHelper

class WeiBoAnalysisSetDataUtil(
    mActivity: OauthChartActivity,
    val v: View,
):BaseAnalysisSetDataUtil() {

    private var mDisposable: Disposable? = null
    private var mFragmentContainerHelper: FragmentContainerHelper? = null
    private var mTempLineChartData: ChartEntity? = null

    val mActivity: OauthChartActivity = mActivity

    private val titleList: ArrayList<String> = arrayListOf("粉丝", "内容", "影响力")
    private val aggregationChartDataMap: HashMap<String, ArrayList<ChartDataInfo>> = HashMap()

    /**
     * Built on first use; the chosen time is passed back into setTime, which also updates the
     * dialog.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        val dialog = ChartTimeDialog(this.mActivity as AppCompatActivity) { time ->
            setTime(time)
        }
        // The fixed GMT+8 zone matches timeZone below.
        dialog.setTimeZoneText("时区：(+08:00)北京时间")
        dialog.setTimeZoneId("GMT+8")
        dialog
    }

    /**
     * Starts at 4, the same value the "week" branch sets.
     */
    internal var type: Int = 4
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+8")

    private val hintDialog: PlatformQuotaTipDialog by lazy {
        val dialog = PlatformQuotaTipDialog(this.mActivity as AppCompatActivity, "说明", 0, "") {}
        dialog.setLeftButtonVisibility(View.GONE)
        dialog.setRightButtonText(this.mActivity.getString(R.string.i_know))
        dialog.setRightButtonVisibility(View.VISIBLE)
        dialog.setTitleViewVisibility(View.VISIBLE)
        dialog.setTopLayoutVisibility(View.VISIBLE)
        // Tip text is start-aligned. This runs once, when the dialog is first built.
        dialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        dialog
    }

    /**
     * Every legend flag starts true, so each legend is checked at first.
     */
    private var influenceLegendLayoutIsCheck: Boolean = true
    private var livenessLegendLayoutIsCheck: Boolean = true
    private var propagationLegendLayoutIsCheck: Boolean = true
    private var coverageLegendLayoutIsCheck: Boolean = true
    private var videoPlayPersonLegendLayoutIsCheck: Boolean = true
    private var videoPlayLegendIsCheck: Boolean = true
    private var linkClickLegendLayoutIsCheck: Boolean = true
    private var picClickLegendLayoutIsCheck: Boolean = true
    private var clickLegendLayoutIsCheck: Boolean = true
    private var readCountLegendLayoutIsCheck: Boolean = true
    private var readPersonCountLegendLayoutIsCheck: Boolean = true
    private var commentLegendLayoutIsCheck: Boolean = true
    private var engagementLegendLayoutIsCheck: Boolean = true
    private var shareLegendLayoutIsCheck: Boolean = true
    private var praiseLegendLayoutIsCheck: Boolean = true

    companion object {
        fun init(
            mActivity: OauthChartActivity,
            v: View
        ): WeiBoAnalysisSetDataUtil {
            // initData runs before setOnClickListener, so listeners are attached only after the
            // data setup has run.
            val mSetDataUtil = WeiBoAnalysisSetDataUtil(mActivity, v)
            mSetDataUtil.initData()
            mSetDataUtil.setOnClickListener()
            return mSetDataUtil
        }
    }

    override fun setTime(time: String){
        // Period maps to type: "day" is 3, "week" is 4, "days_28" is 5, and "customize" is 6 or
        // -1.
        if (mActivity.mPresenter.period == "day"){
            timeDialog.type = 3
            v.findViewById<AppCompatTextView>(R.id.timeView).text =
                mActivity.getString(R.string.fragment_index_data_change_yesterday)
            timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
        }
        else if (mActivity.mPresenter.period == "week"){
            timeDialog.type = 4
            v.findViewById<AppCompatTextView>(R.id.timeView).text =
                mActivity.getString(R.string.fragment_index_data_change_sevenDay)
            timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
        }
        else if (mActivity.mPresenter.period == "days_28"){
            timeDialog.type = 5
            v.findViewById<AppCompatTextView>(R.id.timeView).text =
                mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
            timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
        }
        else if (mActivity.mPresenter.period == "customize"){
            if (v.findViewById<AppCompatTextView>(R.id.timeView).text ==
                mActivity.getString(R.string.fragment_index_data_change_month)){
                timeDialog.type = 6
            }
            else{
                timeDialog.type = -1
            }
            v.findViewById<AppCompatTextView>(R.id.timeView).text = time
            timeDialog.setDataTime(time)

        }
        // Copies the dialog's type; if period matches no branch, the dialog's previous type is
        // kept.
        type = timeDialog.type
    }

}
