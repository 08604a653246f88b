/*
 * Carries an Int cursor, an Int count and a keyword on top of BaseParameter; the response cursor,
 * by contrast, is a String.
 */
package com.solrobex.api

class DouyinPoiInfoParameter(var cursor: Int,var count: Int,var keyword: String) : BaseParameter()
