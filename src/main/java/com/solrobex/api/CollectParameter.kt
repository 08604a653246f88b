/*
 * Describes one collected item, with channel details, resource URL, title and Int duration, as a
 * BaseParameter.
 */
package com.solrobex.api

class CollectParameter(
    var channelId: String,
    var channelTitle: String,
    var channelImage: String,
    var itemId: String,
    var resourceUrl: String,
    var title: String,
    var channelType: String,
    var duration: Int

) : BaseParameter()
