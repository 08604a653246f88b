package com.solrobex.api

/**
 * 释放配额锁
 */
class ReleasePushContentQuotaLock(
    var socialAccountId: String,
    var lockId: String
) : BaseParameter()
