/*
 * Wraps one TeamTypeInfo in the data field of a BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class  MyTeamsEntity(
    var data:TeamTypeInfo,//teams
): BaseEntity(),Serializable
