/*
 * Stores a list of OAuth info entities in Realm under a unique string primary key.
 */
package com.solrobex.realm

import com.solrobex.api.OauthInfoEntity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PlatformInfoRealm(
    @PrimaryKey var id: String = "",
    var platformInfo: RealmList<OauthInfoEntity> = RealmList()
) : RealmObject()
