/*
 * Holds one optional live info entry under a unique string id.
 */
package com.solrobex.realm

import com.solrobex.api.LiveInfoEntry

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class LiveInfoRealm(
    @PrimaryKey var id: String = "",
    var liveInfoEntry: LiveInfoEntry? = null
) : RealmObject()
