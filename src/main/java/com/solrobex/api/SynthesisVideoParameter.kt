/*
 * Mutable parameter carrying image URL, template id, ratio, title, width, height and duration.
 */
package com.solrobex.api

class SynthesisVideoParameter(var imageUrl: String, var templateId: String, var video_ratio: String, var title: String, var width: Int, var height: Int, var duration: Long) : BaseParameter()
