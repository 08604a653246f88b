/*
 * Response that extends BaseEntity and carries followers in a mutable, serializable ArrayList.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class AiImageFollowersResp(var list: ArrayList<AiImageFollowers>) : BaseEntity(), Serializable
