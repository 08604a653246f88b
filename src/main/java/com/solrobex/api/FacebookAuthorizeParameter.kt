/*
 * Wraps a mutable FacebookAuthorizeInfo token as a BaseParameter subclass.
 */
package com.solrobex.api

class FacebookAuthorizeParameter(var token: FacebookAuthorizeInfo) :BaseParameter(){

}
