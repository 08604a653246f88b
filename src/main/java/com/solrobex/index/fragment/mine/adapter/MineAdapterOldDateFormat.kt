/*
 * Lazily creates one shared formatter for ISO-8601 millisecond timestamps with offsets.
 */
package com.solrobex.index.fragment.mine.adapter

import java.text.SimpleDateFormat

internal val oldDf: SimpleDateFormat by lazy {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
}
