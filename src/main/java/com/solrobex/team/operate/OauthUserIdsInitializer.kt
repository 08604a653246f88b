package com.solrobex.team.operate

import java.util.ArrayList

// Lazy initializer for the presenter's oauth user id list
val oauthUserIdsInitializer: () -> ArrayList<String> = { ArrayList() }
