package com.solrobex.utils

import android.view.View

import com.solrobex.api.ChartEntity
import com.solrobex.api.CommentToPostDetailModel

/**
 * Description: Analysis Base堆数据类
 */
abstract class BaseAnalysisSetDataUtil : View.OnClickListener{
    //速度图
    abstract fun setLineChartData(chartData: ChartEntity)

    //进度图
    abstract fun setBarChartData(chartData: ChartEntity)

    //聚合堆叠图
    abstract fun setGroupBarChartData(chartData: ChartEntity)

    //设置表格
    abstract fun setAggregationData(mChartEntity : ChartEntity)

    //设置热门帖子
    abstract fun setHotPost(hostPostData: HashMap<String , CommentToPostDetailModel>)

    //设置热门帖子
    abstract fun setHotPost(data: ArrayList<CommentToPostDetailModel>)

    //设置每天时间戳
    abstract fun setTime(time: String)

    //设置评论帖子列表
    abstract fun setPostList(data: ArrayList<CommentToPostDetailModel>)
}
