/*
 * BaseParameter subclass whose title, url and uuid are non-null and must all be passed to its one
 * constructor.
 */
package com.solrobex.api

class UploadPicSquareResourceParameter : BaseParameter {
    var title: String
    var url: String
    var uuid: String

    constructor(title: String, url: String, uuid: String) {
        this.title = title
        this.url = url
        this.uuid = uuid
    }
}
