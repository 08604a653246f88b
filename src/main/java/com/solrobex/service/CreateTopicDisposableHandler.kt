/*
 * Receives a Disposable and stores it in PushService.currentDisposable, replacing whatever was
 * held there before, so the service keeps the latest one.
 */
package com.solrobex.service

import io.reactivex.rxjava3.disposables.Disposable

class CreateTopicDisposableHandler constructor(
    private val pushService: PushService
) : Function1<Disposable, Unit> {
    override fun invoke(it: Disposable) {
        pushService.currentDisposable = it
    }
}
