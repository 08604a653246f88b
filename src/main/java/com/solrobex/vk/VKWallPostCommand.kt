/*
 * Runs the whole VK wall post as one ApiCommand. onExecute first turns each Uri into an attachment
 * id through uploadPhoto or uploadVideo, in list order, then sends wall.post with those ids and
 * reads post_id from the reply. Every request goes through the same VKApiManager and uses its
 * configured API version. The nested parsers turn the raw JSON replies into an upload URL, a whole
 * JSONObject or the Int result.
 */
package com.solrobex.vk

import android.net.Uri

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.VKHttpPostCall
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.internal.ApiCommand

import org.json.JSONObject

import kotlin.math.abs

/**
 * VK wall.post: uploads the media first (mediaType 1: photos, 0: a video, -1: none), then posts the
 * message with them as attachments on the wall of ownerId (negative for a community).
 * publishDate is the unix time in seconds of a scheduled post, 0 to post at once.
 * The result is the new post's id.
 */
class VKWallPostCommand(
    private val message: String,
    private val uris: List<Uri> = listOf(),
    private val ownerId: Int,
    private val friendsOnly: Boolean = false,
    private val fromGroup: Boolean = false,
    private val mediaType: Int = -1,
    private val publishDate: Int = 0
) : ApiCommand<Int>() {

    override fun onExecute(manager: VKApiManager): Int {
        // Uploads run one by one before wall.post is built, so an upload that throws leaves no
        // post behind. Any mediaType other than 1 or 0 ignores uris.
        val attachments = when (mediaType) {
            1 -> uris.map { uploadPhoto(it, manager) }
            0 -> uris.map { uploadVideo(it, manager) }
            else -> listOf()
        }
        val call = VKMethodCall.Builder()
            .method("wall.post")
            .args("owner_id", ownerId.toString())
            .args("friends_only", if (friendsOnly) 1 else 0)
            .args("from_group", if (fromGroup) 1 else 0)
            .args("message", message)
            .version(manager.config.version)
        // Ids are joined in uris order, e.g. "photo-5_42,photo-5_43".
        if (attachments.isNotEmpty()) call.args("attachments", attachments.joinToString(","))
        // A publishDate of zero or below is not sent, so the post goes out at once.
        if (publishDate > 0) call.args("publish_date", publishDate)
        // The reply's response.post_id becomes the command's result.
        return manager.execute(call.build(), ResponseParser("post_id"))
    }

    /**
     * Three steps: fetch an upload URL, post the file there, then save it with the server, photo
     * and hash fields of that upload reply.
     */
    private fun uploadPhoto(uri: Uri, manager: VKApiManager): String {
        // A negative ownerId means a community, so its absolute value is sent as group_id: ownerId
        // -123 sends "123".
        val uploadUrl = manager.execute(
            VKMethodCall.Builder()
                .method("photos.getWallUploadServer")
                .apply { if (ownerId < 0) args("group_id", abs(ownerId).toString()) }
                .version(manager.config.version)
                .build(),
            UploadUrlParser()
        )
        val upload = manager.execute(
            VKHttpPostCall.Builder().url(uploadUrl).args("photo", uri, "image.jpg").timeout(60000).retryCount(3).build(),
            null,
            JsonParser()
        )
        // Only the first saved photo in the response array is used.
        val saved = manager.execute(
            VKMethodCall.Builder()
                .method("photos.saveWallPhoto")
                .apply { if (ownerId < 0) args("group_id", abs(ownerId).toString()) }
                .args("server", upload.getString("server"))
                .args("photo", upload.getString("photo"))
                .args("hash", upload.getString("hash"))
                .version(manager.config.version)
                .build(),
            JsonParser()
        ).getJSONArray("response").getJSONObject(0)
        // owner_id -5 and id 42 give "photo-5_42".
        return "photo${saved.getInt("owner_id")}_${saved.getInt("id")}"
    }

    /**
     * video.save comes first here: it returns the upload_url and the ids, and the file is posted
     * afterwards.
     */
    private fun uploadVideo(uri: Uri, manager: VKApiManager): String {
        val save = manager.execute(
            VKMethodCall.Builder()
                .method("video.save")
                .apply { if (ownerId < 0) args("group_id", abs(ownerId).toString()) }
                .args("wallpost", 0)
                .version(manager.config.version)
                .build(),
            JsonParser()
        ).getJSONObject("response")
        // The reply of the file upload is parsed but not used; the ids come from the earlier save.
        manager.execute(
            VKHttpPostCall.Builder().url(save.getString("upload_url")).args("video_file", uri, "video.mp4").timeout(300000).retryCount(3).build(),
            null,
            JsonParser()
        )
        return "video${save.getInt("owner_id")}_${save.getInt("video_id")}"
    }

    /**
     * Throws JSONException when the reply has no response object or no such key.
     */
    private class ResponseParser(private val key: String) : VKApiResponseParser<Int> {
        override fun parse(response: String): Int = JSONObject(response).getJSONObject("response").getInt(key)
    }

    private class UploadUrlParser : VKApiResponseParser<String> {
        override fun parse(response: String): String =
            JSONObject(response).getJSONObject("response").getString("upload_url")
    }

    private class JsonParser : VKApiResponseParser<JSONObject> {
        override fun parse(response: String): JSONObject = JSONObject(response)
    }
}
