/*
 * Wraps one DetectImageData payload, so data-class equality and copying consider only that field.
 */
package com.solrobex.api

import java.io.Serializable

data class DetectImageResponse(
	val data: DetectImageData
) : BaseEntity(), Serializable  {

}
