/*
 * Keeps a list of draft info entries in Realm under a unique string primary key.
 */
package com.solrobex.realm

import com.solrobex.api.DraftInfoEntry

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class DraftListRealm(
    @PrimaryKey var id: String = "",
    var drafts: RealmList<DraftInfoEntry> = RealmList()
) : RealmObject()
