/*
 * Five required strings that name a receiver, a push content, a topic and the rejected content.
 */
package com.solrobex.api

class ReviewParameter(
    var receiveId: String,
    var receiveName: String,
    var pushContentId: String,
    var topicId: String,
    var rejectedContent: String
) : BaseParameter()
