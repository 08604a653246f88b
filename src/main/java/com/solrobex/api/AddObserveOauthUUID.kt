/*
 * Element type of AddObserveOauthParameter's list, itself a BaseParameter holding one
 * oauthUserUUid string.
 */
package com.solrobex.api

class AddObserveOauthUUID(var oauthUserUUid: String) : BaseParameter()
