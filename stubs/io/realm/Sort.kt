// Part of the Realm stand-in (see io.realm.Realm): sort direction.
package io.realm

enum class Sort { ASCENDING, DESCENDING }
