/*
 * A key-value tag whose isSelect flag starts false until it is set.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImageSendTagInfo (
    var key: String,
    var value: String,
    var isSelect: Boolean = false
) : Serializable
