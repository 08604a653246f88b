/*
 * Wraps one immutable subject string as a value-equal data class.
 */
package com.solrobex.event

data class SubjectEventEntity(val subject: String)
