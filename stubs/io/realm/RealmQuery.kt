// Part of the Realm stand-in (see io.realm.Realm): conditions on the objects' fields, read by field
// name. Conditions are joined by AND; or() starts an alternative, and AND binds tighter than OR:
// a.b.or().c.d matches (a and b) or (c and d); beginGroup()/endGroup() bracket conditions as one. like() takes * for any run of characters and ? for one.
package io.realm

import java.lang.reflect.Field

/**
 * Filters the list of objects taken when the query was made, unlike Realm, which runs the query
 * against the store when findAll is called, so objects stored in between are missed here. Each
 * condition is a predicate added to the last alternative, and findAll keeps an object when every
 * predicate of some alternative holds.
 */
class RealmQuery<E> internal constructor(private val candidates: List<E>) {
    private var alternatives = mutableListOf(mutableListOf<(Any?) -> Boolean>())
    private val outerGroups = ArrayList<MutableList<MutableList<(Any?) -> Boolean>>>()
    private var sortField: String? = null
    private var sortOrder = Sort.ASCENDING

    private fun add(condition: (Any?) -> Boolean): RealmQuery<E> {
        alternatives.last().add(condition)
        return this
    }

    fun equalTo(fieldName: String, value: Any?): RealmQuery<E> =
        add { valuesEqual(fieldValue(it, fieldName), value, Case.SENSITIVE) }

    fun equalTo(fieldName: String, value: String?, casing: Case): RealmQuery<E> =
        add { valuesEqual(fieldValue(it, fieldName), value, casing) }

    fun notEqualTo(fieldName: String, value: Any?): RealmQuery<E> =
        add { !valuesEqual(fieldValue(it, fieldName), value, Case.SENSITIVE) }

    fun like(fieldName: String, pattern: String, casing: Case): RealmQuery<E> {
        val regex = Regex(
            pattern.map {
                when (it) {
                    '*' -> ".*"
                    '?' -> "."
                    else -> Regex.escape(it.toString())
                }
            }.joinToString(""),
            if (casing == Case.INSENSITIVE) setOf(RegexOption.IGNORE_CASE) else emptySet()
        )
        return add { (fieldValue(it, fieldName) as? String)?.let { text -> regex.matches(text) } ?: false }
    }

    fun and(): RealmQuery<E> = this

    fun or(): RealmQuery<E> {
        alternatives.add(mutableListOf())
        return this
    }

    fun beginGroup(): RealmQuery<E> {
        outerGroups.add(alternatives)
        alternatives = mutableListOf(mutableListOf())
        return this
    }

    fun endGroup(): RealmQuery<E> {
        val group = alternatives
        alternatives = outerGroups.removeAt(outerGroups.size - 1)
        return add { item -> group.any { conditions -> conditions.all { it(item) } } }
    }

    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> {
        sortField = fieldName
        this.sortOrder = sortOrder
        return this
    }

    fun findAll(): RealmResults<E> {
        val found = candidates.filter { item -> alternatives.any { conditions -> conditions.all { it(item) } } }
        val field = sortField
        return RealmResults(if (field == null) found else sorted(found, field, sortOrder))
    }

    fun findFirst(): E? = findAll().firstOrNull()

    companion object {
        internal fun field(type: Class<*>, fieldName: String): Field? {
            var current: Class<*>? = type
            while (current != null && current != Any::class.java) {
                current.declaredFields.firstOrNull { it.name == fieldName }?.let {
                    it.isAccessible = true
                    return it
                }
                current = current.superclass
            }
            return null
        }

        internal fun fieldValue(item: Any?, fieldName: String): Any? {
            if (item == null) return null
            // Only a field of the object itself is looked up, so a linked path such as
            // "owner.name", which Realm accepts, throws here.
            val field = field(item.javaClass, fieldName)
                ?: throw IllegalArgumentException("Field '$fieldName' not found in ${item.javaClass.simpleName}")
            return field.get(item)
        }

        private fun valuesEqual(stored: Any?, wanted: Any?, casing: Case): Boolean = when {
            stored == null || wanted == null -> stored == wanted
            stored is Number && wanted is Number ->
                if (stored is Double || stored is Float || wanted is Double || wanted is Float) {
                    stored.toDouble() == wanted.toDouble()
                } else {
                    stored.toLong() == wanted.toLong()
                }
            stored is String && wanted is String -> stored.equals(wanted, ignoreCase = casing == Case.INSENSITIVE)
            else -> stored == wanted
        }

        @Suppress("UNCHECKED_CAST")
        internal fun <E> sorted(items: List<E>, fieldName: String, sortOrder: Sort): List<E> {
            val comparator = Comparator<E> { a, b ->
                val x = fieldValue(a, fieldName) as Comparable<Any>?
                val y = fieldValue(b, fieldName)
                when {
                    x == null && y == null -> 0
                    x == null -> -1
                    y == null -> 1
                    else -> x.compareTo(y)
                }
            }
            return items.sortedWith(if (sortOrder == Sort.DESCENDING) comparator.reversed() else comparator)
        }
    }
}
