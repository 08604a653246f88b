// Part of the Realm stand-in (see io.realm.Realm): the objects a query found, in order. It is a
// snapshot taken when the query ran (real Realm results follow later changes).
package io.realm

class RealmResults<E> internal constructor(private val items: List<E>) : java.util.AbstractList<E>() {

    override val size: Int get() = items.size

    override fun get(index: Int): E = items[index]

    /** Removes the found object at [location] from the store. */
    fun deleteFromRealm(location: Int) {
        (items[location] as? RealmObject)?.deleteFromRealm()
    }

    /** Removes every found object from the store; true when there was any. */
    fun deleteAllFromRealm(): Boolean {
        items.forEach { item -> (item as? RealmObject)?.let { if (it.store != null) it.deleteFromRealm() } }
        return items.isNotEmpty()
    }
}
