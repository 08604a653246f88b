// Small working stand-in for Realm (io.realm). The real library is served only as Android native code,
// which cannot load under Robolectric/the JVM. This is an in-process object store with the calls the
// app makes: Realm.init, a default RealmConfiguration (a store per file name under the app's files
// directory, its schema version and migration), executeTransaction, where/equalTo/notEqualTo/like/
// or/sort/findAll/findFirst, copyToRealm and copyToRealmOrUpdate (by @PrimaryKey), deleteFromRealm,
// RealmList and RealmResults, copyFromRealm (detached copies) and close(). Stored objects are copies of the objects handed in (nested objects and
// RealmLists too); what the store returns are the stored objects themselves. Nothing is written to
// disk: every process starts with empty stores. A transaction that throws is not rolled back.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Modifier

class Realm private constructor(private val store: RealmStore) : Closeable {
    private var closed = false

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    /** Runs the block as one write transaction. Nesting is allowed. */
    fun executeTransaction(transaction: Transaction) {
        transaction.execute(open())
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(open().store.objectsOf(clazz))

    /** Stores a copy of the object and returns the stored copy. A used primary key is refused. */
    fun <E : RealmObject> copyToRealm(obj: E): E = open().store.copyIn(obj, update = false)

    fun <E : RealmObject> copyToRealm(objects: Iterable<E>): List<E> = objects.map { copyToRealm(it) }

    /** Stores a copy of the object, replacing the stored one with the same primary key. */
    fun <E : RealmObject> copyToRealmOrUpdate(obj: E): E = open().store.copyIn(obj, update = true)

    /** A copy of a stored object that is not managed: changing it changes nothing stored. */
    fun <E : RealmObject> copyFromRealm(obj: E): E = RealmStore.detachedCopy(obj)

    fun <E : RealmObject> copyFromRealm(objects: Iterable<E>): List<E> = objects.map { copyFromRealm(it) }

    /** Ends this instance: using it afterwards throws. Other instances of the same store stay open. */
    override fun close() {
        closed = true
    }

    fun isClosed(): Boolean = closed

    private fun open(): Realm {
        if (closed) throw IllegalStateException("This Realm instance has already been closed")
        return this
    }

    companion object {
        private var applicationContext: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, RealmStore>()

        @JvmStatic
        fun init(context: Context) {
            applicationContext = context.applicationContext ?: context
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        /** The module holding every model class; here any RealmObject class may be stored. */
        @JvmStatic
        fun getDefaultModule(): Any? = null

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val context = applicationContext
                ?: throw IllegalStateException("Call Realm.init(Context) before using Realm")
            val configuration = defaultConfiguration ?: RealmConfiguration.Builder().build()
            return Realm(storeFor(context, configuration))
        }

        @Synchronized
        private fun storeFor(context: Context, configuration: RealmConfiguration): RealmStore {
            val path = File(context.filesDir, configuration.realmFileName).absolutePath
            val store = stores.getOrPut(path) { RealmStore(configuration.schemaVersion) }
            if (store.version < configuration.schemaVersion) {
                configuration.migration?.migrate(DynamicRealm(store), store.version, configuration.schemaVersion)
                store.version = configuration.schemaVersion
            }
            return store
        }
    }
}

/** The objects of one store, by class. */
internal class RealmStore(var version: Long) {
    private val tables = HashMap<Class<*>, MutableList<RealmObject>>()

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <E> objectsOf(clazz: Class<E>): List<E> = (tables[clazz]?.toList() ?: emptyList()) as List<E>

    @Synchronized
    fun delete(obj: RealmObject) {
        tables[obj.javaClass]?.removeAll { it === obj }
        obj.store = null
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <E : RealmObject> copyIn(obj: E, update: Boolean): E {
        if (obj.store === this) return obj
        val clazz = obj.javaClass
        val table = tables.getOrPut(clazz) { mutableListOf() }
        val keyField = primaryKeyField(clazz)
        val existing = keyField?.let { field ->
            val key = field.get(obj)
            table.firstOrNull { field.get(it) == key }
        }
        if (existing != null && !update) {
            throw IllegalArgumentException(
                "Primary key value already exists: ${keyField.get(obj)} in ${clazz.simpleName}"
            )
        }
        val target = (existing ?: clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()) as E
        if (existing == null) {
            target.store = this
            table.add(target)
        }
        persistentFields(clazz).forEach { field -> field.set(target, copyValue(field.get(obj), update)) }
        return target
    }

    private fun copyValue(value: Any?, update: Boolean): Any? = when (value) {
        is RealmObject -> copyIn(value, update)
        is RealmList<*> -> RealmList<Any?>().also { list -> value.forEach { list.add(copyValue(it, update)) } }
        else -> value
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <E : Any> detachedCopy(obj: E): E {
            val copy = obj.javaClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as E
            persistentFields(obj.javaClass).forEach { field -> field.set(copy, detachedValue(field.get(obj))) }
            return copy
        }

        private fun detachedValue(value: Any?): Any? = when (value) {
            is RealmObject -> detachedCopy(value)
            is RealmList<*> -> RealmList<Any?>().also { list -> value.forEach { list.add(detachedValue(it)) } }
            else -> value
        }

        private fun primaryKeyField(clazz: Class<*>): Field? =
            persistentFields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        private val fieldCache = HashMap<Class<*>, List<Field>>()

        /** The model's own fields, up to RealmObject; static, transient and synthetic ones excluded. */
        fun persistentFields(clazz: Class<*>): List<Field> = fieldCache.getOrPut(clazz) {
            val fields = mutableListOf<Field>()
            var current: Class<*>? = clazz
            while (current != null && current != RealmObject::class.java && current != Any::class.java) {
                current.declaredFields.filter {
                    !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic
                }.forEach {
                    it.isAccessible = true
                    fields.add(it)
                }
                current = current.superclass
            }
            fields
        }
    }
}
