package com.solrobex.team.operate

// No-op callback used by queryMemberAssignedOauthUser
val memberAssignedOauthUserCallback: () -> Unit = {}
