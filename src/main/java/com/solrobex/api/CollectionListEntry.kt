/*
 * Wraps a single CollectionEntry in data, extending BaseEntity and marked Java-serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class CollectionListEntry(var data: CollectionEntry) : BaseEntity(), Serializable
