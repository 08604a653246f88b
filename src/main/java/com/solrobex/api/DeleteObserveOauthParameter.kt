/*
 * Parameter carrying a mutable ArrayList of AddObserveOauthUUID items as data.
 */
package com.solrobex.api

import java.util.ArrayList

class DeleteObserveOauthParameter(var data:ArrayList<AddObserveOauthUUID>): BaseParameter()
