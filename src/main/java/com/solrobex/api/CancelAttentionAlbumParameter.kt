/*
 * Carries one required channelId string in a BaseParameter subclass.
 */
package com.solrobex.api

class CancelAttentionAlbumParameter(
    var channelId: String
) : BaseParameter()
