/*
 * Sorts team members into five required lists, one for each category named by the property.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamMemberGroupInfo(
    val creator: ArrayList<TeamMemberEntity>,
    val admin: ArrayList<TeamMemberEntity>,
    val common: ArrayList<TeamMemberEntity>,
    val wait: ArrayList<TeamMemberEntity>,
    val reject: ArrayList<TeamMemberEntity>,
) : Serializable
