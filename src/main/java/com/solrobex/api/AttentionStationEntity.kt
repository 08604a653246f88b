package com.solrobex.api

/**
 * 关注电台的返回
 */
class AttentionStationEntity : BaseEntity()
