/*
 * Bundles the total, size and page counts with the MineListDataEntity items of one page.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class YouTubeCommentPostList(
    val total: Int,
    val size: Int,
    val pages: Int,
    val list:ArrayList<MineListDataEntity>
): Serializable {}
