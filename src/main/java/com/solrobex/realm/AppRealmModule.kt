/*
 * Declares a library Realm schema module that includes every model class.
 */
package com.solrobex.realm

import io.realm.annotations.RealmModule

@RealmModule(library = true, allClasses = true)
class AppRealmModule
