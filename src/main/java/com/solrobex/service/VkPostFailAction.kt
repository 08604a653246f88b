/*
 * Removes the head of vkPushContentIdList and vkPlatformList, then calls vkPost to continue with
 * the next entry.
 */
package com.solrobex.service

class VkPostFailAction constructor(private val pushService: PushService) : () -> Unit {
    override fun invoke() {
        pushService.vkPushContentIdList.removeAt(0)
        pushService.vkPlatformList.removeAt(0)
        // vkPlatformTimeList can be empty, so it is trimmed only when it has entries.
        if (pushService.vkPlatformTimeList.isNotEmpty()) pushService.vkPlatformTimeList.removeAt(0)
        pushService.vkPost()
    }
}
