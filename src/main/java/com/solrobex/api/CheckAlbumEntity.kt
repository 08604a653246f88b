/*
 * Adds a non-null AlbumEntry as data on top of BaseEntity; Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class CheckAlbumEntity(val data: AlbumEntry) : BaseEntity(), Serializable
