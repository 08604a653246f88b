/*
 * Empty no-argument callback; calling it has no effect.
 */
package com.solrobex.release

val examineAction = {
}
