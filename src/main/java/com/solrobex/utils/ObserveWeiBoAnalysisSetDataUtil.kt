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
import java.util.ArrayList
import java.util.HashMap
import java.util.TimeZone
import net.lucode.hackware.magicindicator.FragmentContainerHelper

class ObserveWeiBoAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View): BaseAnalysisSetDataUtil(){

    private var mDisposable: Disposable? = null
    private var mFragmentContainerHelper: FragmentContainerHelper?=null
    private var mTempLineChartData: ChartEntity? = null
    //顶部分类标签list
    private val titleList = arrayListOf("内容")

    private val aggregationChartDataMap = HashMap<String,ArrayList<ChartDataInfo>>()
    /**
     * Lazy, so the dialog is built only on first access.
     */
    private val timeDialog by lazy {
        ChartTimeDialog(mActivity as AppCompatActivity) { startTime ->
            when(type){
                3->{
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                }
                4->{
                    v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_sevenDay)
                }
                5->{
                    v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_thirtyDays)
                }
                6->{
                    v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_month)
                }
                -1->{
                    //自定义时间
                    v.findViewById<AppCompatTextView>(R.id.timeView).text =startTime
                }
            }
        }.apply {
           setTimeZoneText("时区：(+08:00)北京时间")
            // Kept equal to timeZone below, so the dialog and this class use the same GMT+8
            // offset.
            setTimeZoneId("GMT+8")
        }
    }
    /**
     * 4 is the seven-day code, the same one setTime assigns for "week".
     */
    private  var type=4

    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+8")

    private val hintDialog by lazy {
        PlatformQuotaTipDialog(mActivity as AppCompatActivity, "说明", 0, "") {
        }.apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(mActivity.getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            // Left-aligns the explanation text in the tip dialog.
            getDialog().findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        }
    }

    /**
     * Every legend series starts checked.
     */
    private var influenceLegendLayoutIsCheck = true
    private var livenessLegendLayoutIsCheck = true
    private var propagationLegendLayoutIsCheck = true
    private var coverageLegendLayoutIsCheck = true
    private var videoPlayPersonLegendLayoutIsCheck = true
    private var videoPlayLegendIsCheck = true
    private var linkClickLegendLayoutIsCheck = true
    private var picClickLegendLayoutIsCheck = true
    private var clickLegendLayoutIsCheck = true
    private var readCountLegendLayoutIsCheck = true
    private var readPersonCountLegendLayoutIsCheck = true
    private var commentLegendLayoutIsCheck = true
    private var engagementLegendLayoutIsCheck = true
    private var shareLegendLayoutIsCheck = true
    private var praiseLegendLayoutIsCheck = true
    companion object{
        /**
         * Use this factory rather than the constructor, because it runs initData before
         * setOnClickListener.
         */
        fun init(mActivity: OauthChartActivity, v: View): ObserveWeiBoAnalysisSetDataUtil {
            return ObserveWeiBoAnalysisSetDataUtil(mActivity,v).apply {
                initData()
                setOnClickListener()
            }
        }
    }

    override fun setTime(time: String) {
        when(mActivity.getMPresenter().period){
            "day"->{
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
           timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week"->{
                timeDialog.setType(4)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_sevenDay)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }
            "days_28"->{
                timeDialog.setType(5)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_thirtyDays)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize"->{
                // This check must run before the label is overwritten below. A label still showing
                // the month string keeps code 6, and any other custom range becomes -1.
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text==mActivity.getString(R.string.fragment_index_data_change_month)){
                    timeDialog.setType(6)
                }else{
                    timeDialog.setType(-1)
                }

                v.findViewById<AppCompatTextView>(R.id.timeView).text =  time
                timeDialog.setDataTime( time)
            }
        }
        // Copied back from the dialog so the callback's when uses the same codes. A period
        // matching no branch leaves the dialog's earlier type in place, and that is what gets
        // copied.
        type=timeDialog.getType()
    }
}
