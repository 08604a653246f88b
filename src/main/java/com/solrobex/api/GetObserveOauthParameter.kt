/*
 * Extends BaseParameter with two mutable, non-null strings: keywords and platform.
 */
package com.solrobex.api

class GetObserveOauthParameter(
    var keywords: String,
    var platform: String
): BaseParameter() {
}
