/*
 * Wraps AppStatusDataEntity as data, extending BaseEntity; both classes are Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class AppStatusEntity(var data: AppStatusDataEntity) : BaseEntity(),
    Serializable
