/*
 * BaseEntity whose data field holds a java.util.ArrayList of AlbumEntry items.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class ExploreAlbumEntry(var data: ArrayList<AlbumEntry>): BaseEntity(), Serializable{
}
