// Part of the Realm stand-in (see io.realm.Realm): the list type of model fields; it can be queried
// and sorted like a table.
package io.realm

class RealmList<E> : ArrayList<E>() {
    fun where(): RealmQuery<E> = RealmQuery(this.toList())

    /** Removes the element at location from the list (and with it from the store). */
    fun deleteFromRealm(location: Int) {
        removeAt(location)
    }

    fun sort(fieldName: String, sortOrder: Sort): RealmResults<E> =
        RealmResults(RealmQuery.sorted(this.toList(), fieldName, sortOrder))
}
