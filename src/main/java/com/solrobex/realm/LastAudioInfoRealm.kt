/*
 * Holds at most one audio info entry for each type id, and that entry may be null.
 */
package com.solrobex.realm

import com.solrobex.api.AudioInfoEntry

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class LastAudioInfoRealm(
    @PrimaryKey var typeId : String = "",
    var audioInfo: AudioInfoEntry? = null
) : RealmObject()
