/*
 * Holds one audit log record: the pushed content id, operation, auditor, rejection reason, social
 * account, platform and audit time.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Only userDelete may be null; every other field must be supplied.
 */
data class PostAuditLogsEntity(
    var id: String,	
    var pushContentId: String,	
    var operate: String,	
    var operationMsg: String,	
    var auditor: String,	
    var auditorId: String,	
    var rejectionReason: String,	
    var socialAccountId: String,	
    var socialPlatform: String,	
    var auditTime: String,	
    var userDelete: String?,	


): Serializable
