/*
 * Pairs an isOpen flag with a fixed, still mutable ArrayList of strings.
 */
package com.solrobex.event

import java.util.ArrayList

data class TimingEventEntity(val isOpen :Boolean,val timeList : ArrayList<String>)
