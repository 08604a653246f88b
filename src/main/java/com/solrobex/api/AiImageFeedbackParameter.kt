/*
 * BaseParameter subclass with two mutable strings, action and objectId, both defaulting to empty.
 */
package com.solrobex.api

class AiImageFeedbackParameter(
    var action: String = "",
    var objectId: String = ""
) : BaseParameter()
