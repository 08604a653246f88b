/*
 * Serializable wrapper extending BaseEntity, carrying the captcha verification result as data.
 */
package com.solrobex.api

import java.io.Serializable

data class AliyunVerifyCaptchaEntity(
    var data: AliyunVerifyCaptchaInfo,
) : BaseEntity( ), Serializable
