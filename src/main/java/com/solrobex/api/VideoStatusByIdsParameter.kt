/*
 * Holds one idStrings value, empty by default, as a BaseParameter subclass.
 */
package com.solrobex.api

class VideoStatusByIdsParameter(
        var idStrings: String = ""
): BaseParameter() {
}
