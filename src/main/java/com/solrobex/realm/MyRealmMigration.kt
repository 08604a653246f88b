package com.solrobex.realm

import io.realm.DynamicRealm
import io.realm.RealmMigration

/**
 * 数据迁移：schema 版本 16 是当前模型的版本，更早版本的库没有需要保留的改动步骤。
 * Realm compares configurations, so all instances count as the same migration.
 */
class MyRealmMigration : RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }

    override fun equals(other: Any?): Boolean = other is MyRealmMigration

    override fun hashCode(): Int = MyRealmMigration::class.java.hashCode()
}
