package com.solrobex.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

// 时区数据库实体类
open class TimeZoneRealm(@PrimaryKey var id: String = "", var timeZoneInfo: RealmList<TimeZoneInfo> = RealmList()) : RealmObject()
