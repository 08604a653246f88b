/*
 * Wraps one InviteGroupInfo as data; InviteGroupInfo is itself Serializable, so the whole object
 * can be serialized.
 */
package com.solrobex.api

import java.io.Serializable

data class InviteGroupInfoEntity(
    var data: InviteGroupInfo,
) : BaseEntity(), Serializable
