/*
 * Renders what the ChartFragmentPresenter fetches, starting with getChartData in onViewCreated.
 * For each total it draws a text row and a line chart, and it lists an account ranking whose rows
 * open OauthChartActivity. The period, sort and platform popups are built lazily from the header
 * views. The period, sort and date range live on the presenter, which is read when a popup is
 * built and when an account row is tapped. isPopShow together with each popup's isShowing decides
 * whether a header tap closes the open popups or opens the one tapped.
 */
package com.solrobex.chart.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.BaseFragment
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.solrobex.R
import com.solrobex.api.ChartEntity
import com.solrobex.api.OauthUserListEntity
import com.solrobex.chart.ChartActivity
import com.solrobex.chart.adapter.DataCenterOauthAdapter
import com.solrobex.chart.dialog.DateSortDialog
import com.solrobex.chart.dialog.OauthSortDialog
import com.solrobex.chart.dialog.PlatformListDialog
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.utils.CountTrendXAxisFormatter
import retrofit2.Retrofit
import java.util.TimeZone

/**
 * The data-centre overview page of ChartActivity: the totals of the period with their trend, and
 * the ranking of the authorised accounts by period, sort and platform.
 */
class ChartFragment : BaseFragment<ChartFragmentContract.ChartFragmentPresenter, ChartFragmentContract.ChartFragmentView, ChartActivity>(), ChartFragmentContract.ChartFragmentView, View.OnClickListener {

    override val mFragment: ChartFragment = this

    override fun getPresenterInstance() = ChartFragmentContract.ChartFragmentPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    /** The statistics day follows the same fixed zone as the observe page. */
    val timeZone: TimeZone = TimeZone.getTimeZone("GMT-7")

    /** The period chosen last: 3 yesterday, 4 the last 7 days (default), 5 the last 28 days. */
    var type = 4

    /**
     * A stale true does no harm. If no popup is actually showing, the check in onClick fails and
     * the tapped popup opens.
     */
    private var isPopShow = false

    /**
     * Used under the tag "loading". closeLoading dismisses it only while it is visible.
     */
    val loadingFragmentDialog: LoadingFragmentDialog by lazy { LoadingFragmentDialog("loading") }

    val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(parentActivity, getString(R.string.data_center_overview_index_description), 0, "", HintDismissAction)
    }

    /**
     * The default check reads mPresenter.period once, when the dialog is first built. Later
     * changes to period do not run it again.
     */
    val timeDialog: DateSortDialog by lazy {
        DateSortDialog(parentActivity, TimeDialogConfigAction(this)).apply { setDefaultCheck(mPresenter.period) }
    }

    /**
     * Like timeDialog, the default is taken from mPresenter.sort only at first use.
     */
    val oauthSortDialog: OauthSortDialog by lazy {
        OauthSortDialog(parentActivity, SortArrowResetAction(this)).apply { setDefaultChecked(mPresenter.sort) }
    }

    val platformDialog: PlatformListDialog by lazy { PlatformListDialog(parentActivity, PlatformArrowResetAction(this)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_chart, container, false)

    /**
     * The ranking list gets its layout manager before the first request, so the adapter set later
     * in setOauthListData has one. The three header views share this click handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.oAuthRecyclerView).layoutManager = LinearLayoutManager(parentActivity)
        for (id in arrayOf(R.id.timeView, R.id.sortView, R.id.platformView)) view.findViewById<View>(id).setOnClickListener(this)
        mPresenter.getChartData()
    }

    /**
     * The close check reads all three popupWindow properties. Because `isPopShow &&`
     * short-circuits, the first tap builds none of them, but the first tap after a popup has
     * opened builds any of the three not yet built.
     */
    override fun onClick(view: View?) {
        // A tap while one of the three popups is open only closes it.
        if (isPopShow && listOf(timeDialog.popupWindow, oauthSortDialog.popupWindow, platformDialog.popupWindow).any { it.isShowing }) {
            timeDialog.dismiss()
            oauthSortDialog.dismiss()
            platformDialog.dismiss()
            setPopShow(false)
            return
        }
        // Set before the `when`, for all three header ids, the only views this handler is attached
        // to.
        setPopShow(true)
        when (view?.id) {
            R.id.timeView -> {
                timeDialog.show(view, false, TimeSelectedAction(this))
            }
            R.id.sortView -> {
                // Turns the arrow to point up while the sort popup is open. SortArrowResetAction
                // turns it back to 0.
                requireView().findViewById<AppCompatImageView>(R.id.arrowView).rotation = 180f
                oauthSortDialog.show(view, false, SortSelectedAction(this))
            }
            R.id.platformView -> {
                requireView().findViewById<AppCompatImageView>(R.id.platformArrowView).rotation = 180f
                // The platform choices come from the presenter's oAuthSourceList at each opening.
                platformDialog.show(view, mPresenter.oAuthSourceList, false, PlatformSelectedAction(this))
            }
        }
    }

    fun setPopShow(show: Boolean) {
        isPopShow = show
    }

    /**
     * One row per total (name, value and its change), each with its trend over the period.
     */
    fun setCountData(entity: ChartEntity) {
        // The layout is emptied first, so each call redraws the totals rather than appending to
        // them. A null data list leaves it empty.
        val countLayout = requireView().findViewById<LinearLayoutCompat>(R.id.countLayout)
        countLayout.removeAllViews()
        entity.data?.forEach { info ->
            countLayout.addView(AppCompatTextView(parentActivity).apply {
                text = "${info.name}  ${info.value}  ${info.rate}"
            })
            // A null trend becomes an empty list, which gives an empty chart instead of a crash.
            val chartData = info.chartData ?: arrayListOf()
            countLayout.addView(LineChart(parentActivity).apply {
                xAxis.valueFormatter = CountTrendXAxisFormatter(chartData)
                // The x value is the index of each point and y is its own y value. The formatter
                // gets the same list so it can label each index.
                data = LineData(LineDataSet(chartData.mapIndexed { i, it -> Entry(i.toFloat(), it.y) }, info.name))
                invalidate()
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (200 * resources.displayMetrics.density).toInt()))
        }
    }

    /** The ranking of the authorised accounts; a row opens that account's analytics for the same period. */
    fun setOauthListData(entity: OauthUserListEntity) {
        // A new adapter is set on each call, so a reload replaces the previous ranking.
        requireView().findViewById<AppCompatTextView>(R.id.emptyView).visibility = if (entity.data.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView).adapter =
            DataCenterOauthAdapter(entity.data, parentActivity).apply { setOnItemClickListener(OauthItemClickListener(this@ChartFragment, entity)) }
    }

    fun closeLoading() {
        if (loadingFragmentDialog.isVisible) loadingFragmentDialog.dismiss()
    }

    /**
     * The period and date range are read from the presenter at tap time, so the account screen
     * opens with the current choice. The tapped entry and the full list go with them.
     */
    internal class OauthItemClickListener(private val fragment: ChartFragment, private val entity: OauthUserListEntity) : BaseRecyclerViewAdapter.ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            with(fragment) {
                startActivity(Intent(parentActivity, OauthChartActivity::class.java)
                    .putExtra("data", entity.data[position])
                    .putExtra("dataList", entity.data)
                    .putExtra("period", mPresenter.period)
                    .putExtra("calendarStartTime", mPresenter.calendarStartTime)
                    .putExtra("calendarEndTime", mPresenter.calendarEndTime))
            }
        }
    }

    /**
     * Passed to OauthSortDialog. Puts back to 0 the arrow that onClick turned to 180.
     */
    internal class SortArrowResetAction(private val fragment: ChartFragment) : () -> Unit {
        override fun invoke() {
            fragment.requireView().findViewById<AppCompatImageView>(R.id.arrowView).rotation = 0F
        }
    }

    /**
     * A callback with no effect, passed to the hint dialog.
     */
    internal object HintDismissAction : () -> Unit {
        override fun invoke() {}
    }
}
