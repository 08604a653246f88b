/*
 * A BaseParameter subclass that adds no fields or methods of its own.
 */
package com.solrobex.api

class OauthCountParameter : BaseParameter()
