package com.solrobex.team.operate

// No-op callback used by queryAssignOauthUserMemberList
val assignOauthUserMemberListCallback: () -> Unit = {}
