/*
 * Serializable BaseEntity wrapping one SynthesisVideoData in its data field.
 */
package com.solrobex.api

import java.io.Serializable

 data class SynthesisVideoResponse(val data: SynthesisVideoData) : BaseEntity(), Serializable
