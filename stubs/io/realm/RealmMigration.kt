// Part of the Realm stand-in (see io.realm.Realm): called when a store written with an older
// schemaVersion is opened with a newer one, before the store is used.
package io.realm

fun interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}

/** The store as a migration sees it: objects kept by class, without the model classes' types. */
class DynamicRealm internal constructor(internal val store: RealmStore)
