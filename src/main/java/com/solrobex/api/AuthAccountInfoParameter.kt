package com.solrobex.api

/**
 * 发布/审核时选中的一个账户(或组织): 只带它的 id
 */
class AuthAccountInfoParameter(var id: String)
