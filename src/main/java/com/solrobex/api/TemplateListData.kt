/*
 * One page of template records, with total, size and page counts.
 */
package com.solrobex.api

import java.io.Serializable

data class TemplateListData(
    val total: Int,
    val size: Int,
    val pages: Int,
    val list: ArrayList<TemplateItem>
) : Serializable
