/*
 * Adds a replaceable GoneCommentModel payload to BaseEntity; instances are Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class GoneCommentEntity(var data:GoneCommentModel):BaseEntity(),Serializable
