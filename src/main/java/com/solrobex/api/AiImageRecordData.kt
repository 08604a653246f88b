/*
 * Holds one image-generation record: the request fields are fixed, while generatedImages,
 * progress, status and message can be updated in place.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImageRecordData (
    val id: String,
    val userId: String,
    val prompt: String,
    val negative_prompt: String,
    val refImages: ArrayList<GeneratedImage>,
    val quality: String,
    val size: String,
    val apiVersion: String,
    val aspect_ratio: String,
    val createdTime: String,
    val updatedTime: String,
    val model: String,
    var generatedImages: ArrayList<GeneratedImage>?,
    var progress: String,
    var status: String,
    var message: String,
    val originErrorMessage: String,
    val favorite: Boolean
) : Serializable
{
    // Equality and hashing use only id instead of the data-class defaults, so two copies that
    // differ in status or progress still match in sets and maps.
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AiImageRecordData
        return id == other.id
    }
}
