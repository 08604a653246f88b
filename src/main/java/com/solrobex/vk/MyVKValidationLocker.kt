/*
 * Blocks callers until another thread calls signal, which wakes every waiting thread at once. A
 * signal sent while no thread waits is not stored.
 */
package com.solrobex.vk

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object MyVKValidationLocker {
    private val locker = ReentrantLock()
    private val lockCondition: Condition = locker.newCondition()

    fun await() {
        // An interrupt ends the wait silently, and the caller returns as if signaled.
        @Suppress("EmptyCatchBlock")
        try {
            locker.withLock {
                lockCondition.await()
            }
        } catch (e: InterruptedException) {

        }
    }

    fun signal() {
        locker.withLock {
            lockCondition.signalAll()
        }
    }
}
