package com.solrobex.team.operate

import java.util.ArrayList

// Lazy initializer for the presenter's member id list
val memberIdsInitializer: () -> ArrayList<String> = { ArrayList() }
