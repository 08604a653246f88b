/*
 * BaseParameter with mutable content, from and to strings, each optional.
 */
package com.solrobex.api

class TranslateResultParameter(
    var content:String = "",var from:String = "",
    var to:String = ""
) : BaseParameter()
