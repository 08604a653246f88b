// Part of the Realm stand-in (see io.realm.Realm): base of the app's stored model classes. An object
// returned by the store (managed) is the stored one itself: changing its fields changes what is
// stored. Its bookkeeping is transient, so Gson and Java serialization of the models ignore it.
package io.realm

abstract class RealmObject {
    @Transient
    internal var store: RealmStore? = null

    /** Removes this stored object from its store; it is then no longer managed. */
    fun deleteFromRealm() {
        val owner = store ?: throw IllegalStateException("This object is not stored in a Realm")
        owner.delete(this)
    }
}
