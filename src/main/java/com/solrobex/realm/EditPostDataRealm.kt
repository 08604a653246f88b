/*
 * Stores post edit data as a JSON string under a string primary key.
 */
package com.solrobex.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class EditPostDataRealm(
    @PrimaryKey var id: String = "",
    var editPostDataJson: String? = ""
) : RealmObject()
