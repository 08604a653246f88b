/*
 * Extends BaseEntity with a read-only DataOverviewInfo payload and is marked Java Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class DataOverviewEntity(
    val data: DataOverviewInfo
) : BaseEntity(), Serializable
