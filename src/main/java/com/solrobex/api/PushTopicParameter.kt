/*
 * Carries a topic title plus containAuditContent and schedule flags, both defaulting to false when
 * omitted.
 */
package com.solrobex.api

class PushTopicParameter(
    var title: String,
    var containAuditContent: Boolean = false,
    var schedule: Boolean = false
) : BaseParameter()
