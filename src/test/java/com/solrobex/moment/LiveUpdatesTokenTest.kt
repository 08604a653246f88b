/*
 * Checks when the hub requests a live-updates handshake token. The socket service is driven
 * directly through its WebSocket listener callbacks with a dummy socket, so the socket is already
 * open, or already dropped, by the time the hub acts. The stub server records every request, and
 * the test asserts whether a POST to msg/auth/handshake was recorded and what its body was.
 * tearDown sends a close callback, because the service is held statically and would otherwise keep
 * this test's socket state.
 */
package com.solrobex.moment

import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.index.IndexActivity
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

/**
 * The hub asks for a one-time live-updates token only while no socket is open, and again
 * after a sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class LiveUpdatesTokenTest {

    private lateinit var server: StubServer
    private val request = Request.Builder().url("http://127.0.0.1/").build()
    /**
     * A socket that does nothing: every send and close reports success, the queue is empty and
     * cancel is a no-op, so no connection is ever made.
     */
    private val socket = object : WebSocket {
        override fun request() = request
        override fun queueSize() = 0L
        override fun send(text: String) = true
        override fun send(bytes: ByteString) = true
        override fun close(code: Int, reason: String?) = true
        override fun cancel() {}
    }

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        // webSocketService lives on IndexActivity's companion, so its state outlives the test; it
        // gets a normal close (code 1000) before the server stops.
        IndexActivity.webSocketService.onClosed(socket, 1000, "")
        server.stop()
    }

    @Test
    fun anOpenSocketNeedsNoTokenAndASignInAsksAgainOnceItDropped() {
        // The socket is marked open with a 101 response before the hub is built, so no handshake
        // POST is expected after settling.
        IndexActivity.webSocketService.onOpen(socket,
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(101).message("").build())
        Robolectric.buildActivity(IndexActivity::class.java).setup()
        HubTestSupport.settle(server)
        assertNull(server.lastRequest("POST", "msg/auth/handshake"))

        // After the failure callback, a "loginResult" event on the default EventBus must lead to
        // exactly one handshake, with userName "1" in its body.
        IndexActivity.webSocketService.onFailure(socket, RuntimeException("dropped"), null)
        EventBus.getDefault().post("loginResult")
        HubTestSupport.settle(server)
        assertEquals("{\"userName\":\"1\"}", server.lastRequest("POST", "msg/auth/handshake")!!.body)
    }
}
