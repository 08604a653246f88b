/*
 * Holds a single id in a BaseParameter subclass, which defaults to an empty string when omitted.
 */
package com.solrobex.api

class CancelScheduleParameter(var id: String = ""): BaseParameter()
