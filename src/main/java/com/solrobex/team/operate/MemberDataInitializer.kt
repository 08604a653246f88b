package com.solrobex.team.operate

import com.solrobex.api.TeamMemberEntity

// Lazy initializer for the presenter's member list
val memberDataInitializer: () -> MutableList<TeamMemberEntity> = { ArrayList() }
