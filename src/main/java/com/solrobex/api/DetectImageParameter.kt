/*
 * Request parameter carrying a single image URL, which defaults to empty when omitted.
 */
package com.solrobex.api

class DetectImageParameter (
	var imageUrl: String = ""
) : BaseParameter()
