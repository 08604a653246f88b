/*
 * Serializable holder of two plain Int counts: rejected and failed.
 */
package com.solrobex.api

import java.io.Serializable

data class ExamineContentCountDataEntity(var rejected: Int,var failed:Int) : Serializable
