/*
 * Extends BaseParameter with one required, mutable id string and no other fields.
 */
package com.solrobex.api

class DeleteCalendarDataParameter (var id: String) : BaseParameter()
