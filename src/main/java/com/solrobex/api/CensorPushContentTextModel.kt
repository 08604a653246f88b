/*
 * Pairs a non-null list of strings with a token string that may be null.
 */
package com.solrobex.api

import java.io.Serializable

data class CensorPushContentTextModel(var censorInfos : ArrayList<String>,
                                      var contentCensorValidToken : String?): Serializable
