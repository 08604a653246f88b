package com.solrobex.api

/**
 * pending parameter
 */
class PendingTotalParameter() : BaseParameter()
