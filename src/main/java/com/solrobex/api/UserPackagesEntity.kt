/*
 * Wraps a list of user package records inside a BaseEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class UserPackagesEntity(
    var data:ArrayList<UserPackagesInfo>
):BaseEntity(),Serializable
