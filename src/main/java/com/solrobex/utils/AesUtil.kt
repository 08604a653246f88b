package com.solrobex.utils

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB, PKCS5 padding) of the IMP sign-in answer: Base64 text in, UTF-8 text out.
 */
object AesUtil {

    private const val KEY = "YOUR_IMP_AES_KEY"

    /**
     * null when the text is not a valid encryption under the key.
     */
    fun decrypt(content: String): String? = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
        String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }
}
