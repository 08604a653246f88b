/*
 * BaseParameter subclass carrying a required, mutable ArrayList of AddObserveOauthUUID entries.
 */
package com.solrobex.api

class AddObserveOauthParameter(var data: ArrayList<AddObserveOauthUUID> ) : BaseParameter()
