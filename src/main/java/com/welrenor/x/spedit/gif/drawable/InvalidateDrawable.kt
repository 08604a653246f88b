/*
 * Contract for drawables that redraw themselves and keep a collection of RefreshListener objects,
 * which can be replaced whole or changed one at a time.
 */
package com.welrenor.x.spedit.gif.drawable

import com.solrobex.widget.gifEmoji.RefreshListener

/**
 * @description GifDrawable重新绘制需要用到的接口
 */
interface InvalidateDrawable {
    fun refresh()

    fun setMRefreshListeners(refreshListeners: Collection<RefreshListener>)

    fun getMRefreshListeners(): Collection<RefreshListener>

    fun addRefreshListener(callback: RefreshListener)

    fun removeRefreshListener(callback: RefreshListener)

}
