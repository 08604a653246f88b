package com.solrobex.api

import java.util.ArrayList

/**
 * 领英配置参数
 */
class BindLinkedInPagesParameter(var linkedInPages: ArrayList<LinkedInPageInfo>) : BaseParameter()
