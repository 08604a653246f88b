/*
 * Adds a mutable template list page, data, to BaseEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class TemplateListDataEntity(
    var data: TemplateListData,
) : BaseEntity(), Serializable
