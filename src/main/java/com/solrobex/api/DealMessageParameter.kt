/*
 * Identifies a message by id; isDeal stays null unless set, and textOriginal defaults to empty.
 */
package com.solrobex.api

class DealMessageParameter(var id: String, var isDeal: Boolean? = null, var textOriginal: String = "") :
    BaseParameter()
