/*
 * Adds two mutable integers, indexNumber and size, to what BaseParameter carries.
 */
package com.solrobex.api

class MyAttentionParameter (
    var indexNumber:Int,
    var size:Int
): BaseParameter()
