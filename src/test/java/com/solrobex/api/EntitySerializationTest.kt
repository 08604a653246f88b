/*
 * Writes four API entity objects through Java serialization into memory and reads each one back.
 * Each read-back object must equal the one written, nested lists and quota objects included.
 */
package com.solrobex.api

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Answers that are handed on as Serializable, written and read back whole.
 */
class EntitySerializationTest {

    @Test
    fun serializableAnswersAreWrittenAndReadBackWithTheirData() {
        val quota = AiPhotoDanceQuotaData("1", "1", "", null, 0, false, 0)
        val output = DetectImageOutput(true, "", "", "", "", "", "", "", "")
        for (entity in listOf(
            AiImageSendTagEntity(arrayListOf(AiImageSendTagInfo("风景", "1"))),
            DetectImageResponse(DetectImageData("200", "r", output, DetectImageUsage(1, "", "", ""), "", "")),
            AiFreeQuotaEntity(AiFreeQuotaInfo(quota, quota, false)),
            UserSummaryBalanceEntry(UserSummaryBalanceEntryData("1", "p", "专业版", "", "", "1", arrayListOf(PackageQuota()))))) {
            // ObjectOutputStream writes the whole object graph, so any nested type that isn't
            // Serializable throws here.
            val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(entity) }.toByteArray()
            assertEquals(entity, ObjectInputStream(bytes.inputStream()).readObject())
        }
    }
}
