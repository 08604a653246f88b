/*
 * Wraps a paged play-record collection as a BaseEntity response's data payload.
 */
package com.solrobex.api

import java.io.Serializable

data class AudioPlayStateListEntry(
    var data: AudioPlayStateEntry
) : BaseEntity(), Serializable
