/*
 * Holds Serializable, mutable settings: a cover string, five Boolean flags, whoWatch and
 * coverTimestamp.
 */
package com.solrobex.event

import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor exists.
 */
data class TikTokInfoEventEntity(
    var cover: String = "",
    var isCanComment: Boolean = false,
    var isCanCooperate: Boolean = false,
    var isCanMontage: Boolean = false,
    var isBrandContentCheck: Boolean = false,
    var isBrandCheck: Boolean = false,
    var whoWatch: String = "",
    var coverTimestamp: Int = 0,


    ) : Serializable
