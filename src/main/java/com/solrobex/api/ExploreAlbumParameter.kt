/*
 * BaseParameter carrying a nullable lan value and an Int page number.
 */
package com.solrobex.api

class ExploreAlbumParameter(var lan: String?,var page: Int) : BaseParameter() {
}
