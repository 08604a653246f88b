/*
 * Groups a prompt, a negative prompt, reference images and generation settings into one
 * Serializable value; quality, size, version, aspect_ratio and createdTime are all plain strings.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class AiImagePublishParam(
    val prompt: String,
    val negative_prompt: String,
    val refImages: ArrayList<AiImagePublishResource>,
    val quality: String,
    val size: String,
    val apiVersion: String,
    val aspect_ratio: String,
    val createdTime: String,
    val model: String
) : Serializable
