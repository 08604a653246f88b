// Stand-in for the fields the app's PictureSelector fork adds to LocalMedia (the served
// pictureselector v2.7.3-rc06 LocalMedia lacks them): whether the item is a picture from the online
// picture library (isPicSquare, with its picId and picSquareTags) and whether the server review
// marked it (failed), and its LocalMedia(path, duration, chooseModel, mimeType) constructor. Kept per
// LocalMedia object; callers import these members from here.
package com.luck.picture.lib.fork

import com.luck.picture.lib.entity.LocalMedia
import java.util.WeakHashMap

private class ForkFields {
    var isPicSquare = false
    var picSquareTags = ""
    var picId = ""
    var failed = false
}

private val forkFields = WeakHashMap<LocalMedia, ForkFields>()

private val LocalMedia.fork: ForkFields
    get() = synchronized(forkFields) { forkFields.getOrPut(this) { ForkFields() } }

var LocalMedia.isPicSquare: Boolean
    get() = fork.isPicSquare
    set(value) { fork.isPicSquare = value }

var LocalMedia.picSquareTags: String
    get() = fork.picSquareTags
    set(value) { fork.picSquareTags = value }

var LocalMedia.picId: String
    get() = fork.picId
    set(value) { fork.picId = value }

var LocalMedia.failed: Boolean
    get() = fork.failed
    set(value) { fork.failed = value }

/** The same flag under the name other callers read and write. */
var LocalMedia.isFailed: Boolean
    @JvmName("isFailedOf") get() = failed
    @JvmName("setIsFailed") set(value) { failed = value }

/** The fork's LocalMedia(path, duration, chooseModel, mimeType) constructor. */
fun LocalMedia(path: String, duration: Long, chooseModel: Int, mimeType: String) = LocalMedia().apply {
    this.path = path
    this.duration = duration
    this.chooseModel = chooseModel
    this.mimeType = mimeType
}
