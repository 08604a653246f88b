/*
 * Supplies a new Calendar set one hour past now on each call.
 */
package com.solrobex.release

import java.util.Calendar

// 当前时间往后推一小时
val calendar = {
    Calendar.getInstance().apply {
        add(Calendar.HOUR, 1)
    }
}
