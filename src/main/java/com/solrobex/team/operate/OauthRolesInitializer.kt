package com.solrobex.team.operate

import java.util.ArrayList

// Lazy initializer for the presenter's oauth role list
val oauthRolesInitializer: () -> ArrayList<String> = { ArrayList() }
