/*
 * Parameter object holding a single mutable id string.
 */
package com.solrobex.api

class DeletePushTopicParameter(var id: String): BaseParameter()
