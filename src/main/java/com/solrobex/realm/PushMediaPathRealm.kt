/*
 * Keeps the compressed, cut and source paths for one image, along with its pixel size, id and
 * square tags. It has no primary key and is Serializable.
 */
package com.solrobex.realm

import io.realm.RealmObject

import java.io.Serializable

open class PushMediaPathRealm(
    var compressPath: String = "",
    var cutPath: String = "",
    var path: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var picId: String = "",
    var picSquareTags: String = "",
    var isPicSquare: Boolean = false
) : RealmObject(), Serializable
