/*
 * Creates a new formatter on each call for display dates written as year 年, month 月, day 日.
 */
package com.solrobex.utils

import java.text.SimpleDateFormat

private object BiliAnalysisShowDateFormatProvider : () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("yyyy年MM月dd日")
    }
}
