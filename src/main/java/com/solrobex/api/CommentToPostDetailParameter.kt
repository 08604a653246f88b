/*
 * Request parameter that adds a single required id to BaseParameter.
 */
package com.solrobex.api

import androidx.annotation.Keep

@Keep
class CommentToPostDetailParameter(
    var id: String,
) : BaseParameter()
