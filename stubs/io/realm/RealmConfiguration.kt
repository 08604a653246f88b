// Part of the Realm stand-in (see io.realm.Realm): which store to open (its file name), its schema
// version and the migration that brings older stores up to it.
package io.realm

class RealmConfiguration private constructor(
    val realmFileName: String,
    val schemaVersion: Long,
    val modules: List<Any>,
    val migration: RealmMigration?,
    val allowWritesOnUiThread: Boolean
) {
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private val modules = mutableListOf<Any>()
        private var migration: RealmMigration? = null
        private var allowWritesOnUiThread = false

        fun name(name: String): Builder = apply { this.name = name }

        fun schemaVersion(schemaVersion: Long): Builder = apply { this.schemaVersion = schemaVersion }

        fun modules(baseModule: Any?, vararg additionalModules: Any?): Builder = apply {
            modules.clear()
            baseModule?.let { modules.add(it) }
            additionalModules.forEach { module -> module?.let { modules.add(it) } }
        }

        fun migration(migration: RealmMigration): Builder = apply { this.migration = migration }

        fun allowWritesOnUiThread(allow: Boolean): Builder = apply { this.allowWritesOnUiThread = allow }

        fun build(): RealmConfiguration =
            RealmConfiguration(name, schemaVersion, modules.toList(), migration, allowWritesOnUiThread)
    }
}
