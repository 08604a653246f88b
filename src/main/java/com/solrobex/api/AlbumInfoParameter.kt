/*
 * Parameter object holding one mutable id string on BaseParameter.
 */
package com.solrobex.api

class AlbumInfoParameter(var id: String) : BaseParameter() {
}
