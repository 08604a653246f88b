/*
 * Pairs a required itemId with a required channelId, both non-null strings, in a BaseParameter
 * subclass.
 */
package com.solrobex.api

class CancelCollectParameter(var itemId: String, var channelId: String):BaseParameter()
