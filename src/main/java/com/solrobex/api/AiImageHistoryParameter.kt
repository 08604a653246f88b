/*
 * Request parameters extending BaseParameter: a required LimitQueryData, plus model and apiVersion
 * defaulting to empty.
 */
package com.solrobex.api

class AiImageHistoryParameter(
	var limitQuery: LimitQueryData,
	var model: String = "",
	var apiVersion: String = ""
) : BaseParameter()
