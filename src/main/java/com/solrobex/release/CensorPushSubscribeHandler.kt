/*
 * Subscription callback that receives an RxJava Disposable and does nothing with it.
 */
package com.solrobex.release

import io.reactivex.rxjava3.disposables.Disposable

val subscribe: (Disposable) -> Unit = { }
