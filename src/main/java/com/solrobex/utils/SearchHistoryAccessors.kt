package com.solrobex.utils

/**
 * The Java accessor spelling callers use for searchHistoryList of RealmUtils.kt.
 */
fun getSearchHistoryList() = searchHistoryList
