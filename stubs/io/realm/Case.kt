// Part of the Realm stand-in (see io.realm.Realm): whether string conditions heed letter case.
package io.realm

enum class Case { SENSITIVE, INSENSITIVE }
