package com.solrobex.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 搜索记录的数据库参数类
 */

open class SearchRealm(
    @PrimaryKey var id: String = "",
    var text: RealmList<String> = RealmList()
) : RealmObject() {
}
