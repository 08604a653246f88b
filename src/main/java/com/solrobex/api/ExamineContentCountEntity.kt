/*
 * BaseEntity wrapper whose data field carries the rejected and failed counts.
 */
package com.solrobex.api

import java.io.Serializable

data class ExamineContentCountEntity(var data:ExamineContentCountDataEntity) : BaseEntity(), Serializable {
}
