/*
 * Singleton supplier that builds and returns a new Gson instance on every call.
 */
package com.solrobex.index

import com.google.gson.Gson

object GsonFactory : () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }
}
