/*
 * Holds a password and an id, both required and stored as given.
 */
package com.solrobex.api

class PasswordVerifyParameter : BaseParameter {
    var password: String
    var id: String

    constructor(password: String, id: String) {
        this.password = password
        this.id = id
    }
}
