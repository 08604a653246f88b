/*
 * Wraps one required CensorPushContentTextModel as data in a Serializable BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class CensorPushContentTextEntity(var data: CensorPushContentTextModel): BaseEntity(), Serializable
