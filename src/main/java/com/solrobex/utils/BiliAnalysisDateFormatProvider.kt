/*
 * Creates a new SimpleDateFormat on each call for ISO-8601 timestamps with milliseconds and a zone
 * offset.
 */
package com.solrobex.utils

import java.text.SimpleDateFormat

private object BiliAnalysisDateFormatProvider : () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    }
}
