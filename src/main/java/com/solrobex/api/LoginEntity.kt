/*
 * Login result holding user info in data, plus its own errorMessage field.
 */
package com.solrobex.api

import java.io.Serializable

data class LoginEntity(var errorMessage: String, var data: LoginUserInfoEntity) : BaseEntity(),
    Serializable
