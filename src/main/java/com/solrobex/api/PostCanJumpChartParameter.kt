/*
 * Request parameter that carries only an id, on top of BaseParameter.
 */
package com.solrobex.api

class PostCanJumpChartParameter (
    var id:String
): BaseParameter()
