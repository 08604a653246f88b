/*
 * Bundles five string lists and one list of AuthAccountInfoParameter into a BaseParameter
 * subclass, and the constructor requires every list as non-null.
 */
package com.solrobex.api

class CensorPushContentTextParameter(var contents: ArrayList<String>,
        var topicTitles: ArrayList<String>,
        var checkedUsers: ArrayList<AuthAccountInfoParameter>,
        var sources: ArrayList<String>,
        var btagList: ArrayList<String>,
        var descs: ArrayList<String>):BaseParameter()
