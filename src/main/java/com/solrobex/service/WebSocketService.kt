/*
 * Tracks whether the socket is open by keeping the socket that onOpen receives and clearing it on
 * close or failure. isWebSocketOpen only checks whether that reference is set.
 */
package com.solrobex.service

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * 消息长连接的状态：连接打开后才不再向服务端申请一次性 token（IndexActivityContract.getWsToken）。
 */
class WebSocketService : WebSocketListener() {

    private var webSocket: WebSocket? = null

    fun isWebSocketOpen(): Boolean = webSocket != null

    override fun onOpen(webSocket: WebSocket, response: Response) {
        this.webSocket = webSocket
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        this.webSocket = null
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        this.webSocket = null
    }
}
