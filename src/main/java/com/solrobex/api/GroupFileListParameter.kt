package com.solrobex.api

/**
 * 群组文件列表
 */
class GroupFileListParameter : BaseParameter()
