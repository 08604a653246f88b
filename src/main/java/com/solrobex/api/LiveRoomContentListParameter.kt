/*
 * Names a live room and the page and page size to fetch, all as strings.
 */
package com.solrobex.api

class LiveRoomContentListParameter(var roomId: String, var page: String, var size: String) :
    BaseParameter() {

}
