/*
 * Parameter object holding a single mutable id string.
 */
package com.solrobex.api

class DeleteContentParameter(var id: String): BaseParameter()
