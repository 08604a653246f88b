package com.solrobex.realm

import io.realm.RealmObject

// 时区信息实体类
open class TimeZoneInfo(var text: String = "", var count: Int = 0) : RealmObject()
