/*
 * Serializable response that extends BaseEntity and carries one page of comments in data.
 */
package com.solrobex.api

import java.io.Serializable

data class FacebookDetailCommentList(var data: FacebookDetailCommentModel) : BaseEntity(), Serializable
