/*
 * Stores and reads audio lists, the last-played record, draft counts and search history through
 * the default Realm instance, with most queries limited to the logged-in user's id from
 * KrorainaApplication. All audio lists share the AudioInfoEntry model and are told apart by
 * sheetId ("waitForPlaying", "downloadForPlaying", "historyForPlaying", "record"). Before any of
 * these is saved, setCurrAudioInfo builds a fresh entry that carries the target sheetId and the
 * current user id. Read functions pass live RealmResults to a callback inside a transaction
 * instead of returning them. Download and played-record checks read in-memory maps on
 * KrorainaApplication and IndexActivity, while search history is kept in searchHistoryList and in
 * Realm together.
 */
package com.solrobex.utils

import androidx.appcompat.app.AppCompatActivity
import com.solrobex.KrorainaApplication
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.SearchHistoryInfo
import com.solrobex.constant.filePath
import com.solrobex.constant.isLogin
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.realm.LastAudioInfoRealm
import com.solrobex.realm.PushContentRealm
import io.realm.Realm
import io.realm.RealmResults
import java.io.File

/**
 * 获取等待播放列表
 */
fun getAudioListData(onResult: (RealmResults<AudioInfoEntry>) -> Unit) {
    // The results are handed to onResult while the transaction is still open, and this realm
    // instance is not closed here, so the callback gets live results for the current user's
    // waitForPlaying rows.
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        onResult.invoke(it.where(AudioInfoEntry::class.java)
            .equalTo("sheetId", "waitForPlaying").and()
            .equalTo("userId",KrorainaApplication.userInfoEntity.id).findAll())
    }
}

/**
 * 获取离线下载音频列表
 */
fun getAudioDownLoadData(onResult: (RealmResults<AudioInfoEntry>) -> Unit) {
    // Same pattern as getAudioListData, filtered to the current user's downloadForPlaying rows.
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        onResult.invoke(it.where(AudioInfoEntry::class.java)
            .equalTo("sheetId", "downloadForPlaying").and()
            .equalTo("userId",KrorainaApplication.userInfoEntity.id).findAll())
    }
}

/**
 * 获取历史播放列表
 */
fun getAudioHistoryData(onResult: (RealmResults<AudioInfoEntry>) -> Unit) {
    // Same pattern as getAudioListData, filtered to the current user's historyForPlaying rows.
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        onResult.invoke(it.where(AudioInfoEntry::class.java)
            .equalTo("sheetId", "historyForPlaying").and()
            .equalTo("userId",KrorainaApplication.userInfoEntity.id).findAll())
    }
}
/**
 * 获取上一次播放的音频数据
 */
fun getLastAudioInfo(onResult: (LastAudioInfoRealm?) -> Unit){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        // The last-played row is looked up only by typeId "record", with no user filter; findFirst
        // gives null when nothing has been saved yet, and onResult receives that null.
        onResult.invoke(it.where(LastAudioInfoRealm::class.java).equalTo("typeId","record").findFirst())
    }
}

/**
 * 保存音频
 */
fun saveAudioHistoryInfo(){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        // When logged in, any existing history row with the same audio id is deleted before the
        // new copy is inserted, so replaying an audio leaves one history row instead of two.
        if (isLogin()){
            //如果是登录状态，记录所有数据
            it.where(AudioInfoEntry::class.java).equalTo("sheetId", "historyForPlaying").and().equalTo("userId",KrorainaApplication.userInfoEntity.id).and()
                .equalTo("id",KrorainaApplication.currAudioInfoEntry!!.id).findFirst()?.deleteFromRealm()
            // Both copies come from currAudioInfoEntry, whose !! throws if no audio is current.
            // The copyToRealmOrUpdate that follows replaces the single "record" row even when the
            // user is not logged in.
            it.copyToRealm(setCurrAudioInfo(KrorainaApplication.currAudioInfoEntry!!,"historyForPlaying"))
        }
        //无论是否登录都记录播放进度
        it.copyToRealmOrUpdate(LastAudioInfoRealm("record",setCurrAudioInfo(KrorainaApplication.currAudioInfoEntry!!,"record")))
    }
}
/**
 * 保存离线下载音频
 */
fun saveAudioDownLoadInfo(audioInfoEntry:AudioInfoEntry){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        // The entry is stored as a copy tagged downloadForPlaying for the current user. No
        // duplicate check is made here, so the caller must decide whether the id already exists,
        // for example through selectDownloadDataIsExist.
        it.copyToRealm(setCurrAudioInfo(audioInfoEntry,"downloadForPlaying"))
    }
}

/**
 * This extension lets callers write entry.saveAudioInfo(). JvmName is needed because both forms
 * compile to static methods taking one AudioInfoEntry, and their JVM signatures would clash.
 */
@JvmName("saveAudioInfoOf") fun AudioInfoEntry.saveAudioInfo() = saveAudioInfo(this)

/**
 * 保存音频信息，把音频加入到等待播放列表
 */
fun saveAudioInfo(audioInfoEntry: AudioInfoEntry){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        it.copyToRealm(setCurrAudioInfo(audioInfoEntry,"waitForPlaying"))
    }
    realm.close()
}

/**
 * 用新列表替换等待播放列表的全部数据
 */
fun saveAllAudioInfo(list:List<AudioInfoEntry>){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        // Only the current user's waitForPlaying rows are deleted. The list is then inserted as
        // given, without setCurrAudioInfo, so each item's sheetId and userId must already be set
        // for it to show up in getAudioListData.
        it.where(AudioInfoEntry::class.java).equalTo("sheetId", "waitForPlaying").and().equalTo("userId",KrorainaApplication.userInfoEntity.id).findAll().deleteAllFromRealm()
        it.copyToRealm(list)
    }
}

/**
 * 查询单个音频数据
 */
fun getSingleAudioInfoData(id:String){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        val findFirst: AudioInfoEntry? = it.where(AudioInfoEntry::class.java).and().equalTo("userId", KrorainaApplication.userInfoEntity.id).and()
            .equalTo("id", id).findFirst()
    }
}

/**
 * 从等待播放列表删除音频
 * @param audioInfoEntry 音频
 */
fun deleteAudioInfoData(audioInfoEntry: AudioInfoEntry){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        // The match is by id inside the current user's waitForPlaying list only, so the same audio
        // in the history or download lists stays. A missing row is ignored.
        val findFirst: AudioInfoEntry? = it.where(AudioInfoEntry::class.java).equalTo("sheetId", "waitForPlaying").and().equalTo("userId",KrorainaApplication.userInfoEntity.id).and()
            .equalTo("id", audioInfoEntry.id).findFirst()
        findFirst?.deleteFromRealm()
    }
}

/**
 * 删除历史播放音频
 */
fun deleteAudioHistoryData(audioInfoEntry: AudioInfoEntry){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        // The passed object itself is deleted, so it must be a managed row from the default Realm,
        // such as an element of getAudioHistoryData's results. Realm rejects deleting an unmanaged
        // copy.
        audioInfoEntry.deleteFromRealm()
    }
}

/**
 * 删除下载音频
 */
fun deleteAudioDownLoadData(audioInfoEntry: AudioInfoEntry){
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
        // Removing the id from the in-memory download map makes selectDownloadDataIsExist return
        // false afterwards. The size check only skips the remove call when the map is empty.
        if (KrorainaApplication.mAudioDownloadList!!.size>0){
            KrorainaApplication.mAudioDownloadList!!.remove(audioInfoEntry.id)
        }
        // downloadPath is read and the file removed before deleteFromRealm, because a managed
        // object can no longer be read once it is deleted.
        val file = File(audioInfoEntry.downloadPath)
        //判断文件是否存在
        if (file.exists()){
            //如果文件存在删除它
            file.delete()
        }
        audioInfoEntry.deleteFromRealm()
    }
}

/**
 * 判断下载列表里是否有数据
 */
fun selectDownloadDataIsExist(id:String):Boolean{
    // Membership is checked in the in-memory download map, not in Realm. The map must be non-null
    // or !! throws.
    if (KrorainaApplication.mAudioDownloadList!!.size>0){
        if (KrorainaApplication.mAudioDownloadList!!.containsKey(id)) return true
    }
    return false
}

/**
 * 判断音频列表里是否有数据
 */
fun selectAudioDataIsExist(id:String):Boolean{
    // Presence is judged by a non-null value under this id in IndexActivity.mAudioList.
    return IndexActivity.mAudioList[id] != null
}

/**
 * The Int overload widens duration to Long and delegates.
 */
fun selectRecordPlayedDataIsExist(id:String,duration:Int) = selectRecordPlayedDataIsExist(id, duration.toLong())

/**
 * 根据音频id查询是否有播放记录
 */
fun selectRecordPlayedDataIsExist(id:String,duration:Long):String{
    return if (KrorainaApplication.mRecordPlayedList!!.size>0){
        if (KrorainaApplication.mRecordPlayedList!![id]!=null){
            // The remaining time is duration minus recordTime, and a gap under 1000 counts as
            // finished. For example, with duration 60000, recordTime 59500 gives a gap of 500,
            // which returns "已播完". recordTime 30000 gives "剩余" followed by the formatted 30000.
            if (duration > KrorainaApplication.mRecordPlayedList!![id]!!.recordTime.toLong() && (duration - KrorainaApplication.mRecordPlayedList!![id]!!.recordTime.toLong()) >= 1000){
                "剩余${setAudioSurplusTimeFormat(duration - KrorainaApplication.mRecordPlayedList!![id]!!.recordTime.toLong())}"
            } else {
                "已播完"
            }
        } else {
            //如果没有播放记录，就返回完整时长
            setAudioSurplusTimeFormat(duration)
        }
    } else {
        // With no played records at all, the full duration is formatted, just as for an id that
        // has no record.
        setAudioSurplusTimeFormat(duration)
    }
}

/**
 * 根据音频对象获取下载路径
 */
fun getDownloadPath(audioInfoEntry:AudioInfoEntry):String{
    // channelType is compared as the string "1" to pick .mp4; every other value gives .mp3. For
    // example, id "a1" with channelType "1" gives filePath + "/a1.mp4".
    var downPath = filePath
    return if (audioInfoEntry.channelType == 1.toString()){
        downPath += "/" + audioInfoEntry.id + ".mp4"
        downPath
    } else {
        downPath += "/" + audioInfoEntry.id + ".mp3"
        downPath
    }
}

/**
 * JvmName keeps this extension from clashing with the two-argument top-level getDownloadPath on
 * the JVM.
 */
@JvmName("getDownloadPathOf") fun AudioInfoEntry.getDownloadPath(context: AppCompatActivity) = getDownloadPath(this, context)

/**
 * 根据音频对象获取缓存目录下的下载路径
 */
fun getDownloadPath(audioInfoEntry:AudioInfoEntry,context:AppCompatActivity):String{
    // externalCacheDir can be null when external storage is unavailable, and !! then throws. The
    // base already ends in "/", so the file name is appended directly, as in cache +
    // "/Download/a1.mp3".
    val downPath:String = context.externalCacheDir!!.absolutePath + "/Download/"
    return if (audioInfoEntry.channelType == 1.toString()){
        downPath.plus(audioInfoEntry.id + ".mp4")
    } else {
        downPath.plus(audioInfoEntry.id + ".mp3")
    }
}

/**
 * 返回等待播放列表第一个数据
 */
fun getWaitingForPlayListFirstData():AudioInfoEntry?{
    // The function returns the value of the first entry in mAudioList's iteration order, or null
    // when the map is empty. The loop always exits on its first pass.
    val iterator = IndexActivity.mAudioList.iterator()
    while (iterator.hasNext()){
        return iterator.next().value
    }
    return null
}
/**
 * JvmName keeps this extension from clashing with the top-level setCurrAudioInfo(AudioInfoEntry,
 * String).
 */
@JvmName("setCurrAudioInfoOf") fun AudioInfoEntry.setCurrAudioInfo(sheetId: String) = setCurrAudioInfo(this, sheetId)

/**
 * 返回当前音频播放数据
 */
fun setCurrAudioInfo(audioInfoEntry: AudioInfoEntry,sheetId:String):AudioInfoEntry{
    // The result is a new unmanaged entry with the given sheetId and the current user's id, and
    // every other field is copied. A null content becomes "". userInfoEntity.id!! throws when
    // there is no user id.
    return AudioInfoEntry(sheetId = sheetId,id = audioInfoEntry.id,channelId = audioInfoEntry.channelId,userId = KrorainaApplication.userInfoEntity.id!!,editorId = audioInfoEntry.editorId,title = audioInfoEntry.title,content = audioInfoEntry.content ?: "",
        resourceUrl = audioInfoEntry.resourceUrl,duration = audioInfoEntry.duration,createdTime = audioInfoEntry.createdTime,deleted = audioInfoEntry.deleted,deletedTime = audioInfoEntry.deletedTime,channelTitle = audioInfoEntry.channelTitle,channelCategory = audioInfoEntry.channelCategory,
        channelImage = audioInfoEntry.channelImage,isReadyPlay = audioInfoEntry.isReadyPlay,channelCover = audioInfoEntry.channelCover,isChannelConcern = audioInfoEntry.isChannelConcern,isCollect = audioInfoEntry.isCollect,
        downloadPath = audioInfoEntry.downloadPath,channelType = audioInfoEntry.channelType,recordTime = audioInfoEntry.recordTime,updateTime = audioInfoEntry.updateTime,addPlayListTime = audioInfoEntry.addPlayListTime)

}
/**
 * 返回当前音频播放数据
 */
fun setCurrAudioInfo(audioInfo: AudioInfoEntry):AudioInfoEntry{
    // Unlike the two-argument form, sheetId is left empty and content is copied as it is, null
    // included.
    return AudioInfoEntry(sheetId = "",id = audioInfo.id,channelId = audioInfo.channelId,userId = KrorainaApplication.userInfoEntity.id!!,editorId = audioInfo.editorId,
        title = audioInfo.title,content = audioInfo.content,resourceUrl = audioInfo.resourceUrl,duration = audioInfo.duration,createdTime = audioInfo.createdTime,deleted = audioInfo.deleted,
        deletedTime = audioInfo.deletedTime,channelTitle = audioInfo.channelTitle,channelCategory = audioInfo.channelCategory,channelImage = audioInfo.channelImage,isReadyPlay = audioInfo.isReadyPlay,
        channelCover = audioInfo.channelCover,isChannelConcern = audioInfo.isChannelConcern,isCollect = audioInfo.isCollect,downloadPath = audioInfo.downloadPath,channelType = audioInfo.channelType,
        recordTime = audioInfo.recordTime,updateTime = audioInfo.updateTime,addPlayListTime = audioInfo.addPlayListTime)

}

/**
 * 获取暂存箱数量
 */
fun getDraftNum():Int{
    // The count stays 0 when not logged in.
    var searchNum = 0
    if (isLogin()){
        //如果是登录状态，读取真正的数据
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            // When workplaceId is "false" or empty, rows whose workplaceId equals that value or
            // "false" are both counted, so the two values are treated alike. Otherwise only an
            // exact workplace match counts. Rows with postType 1 are left out in both cases.
            searchNum = if (workplaceId == "false" || workplaceId == ""){
                it.where(PushContentRealm::class.java).equalTo("userId",KrorainaApplication.userInfoEntity.id).beginGroup().equalTo("workplaceId", workplaceId).or().equalTo("workplaceId", "false").endGroup().notEqualTo("postType",1).findAll()?.size ?: 0
            } else {
                it.where(PushContentRealm::class.java).equalTo("userId",KrorainaApplication.userInfoEntity.id).equalTo("workplaceId", workplaceId).notEqualTo("postType",1).findAll()?.size ?: 0
            }
        }
        realm.close()
    }
    return searchNum
}

/**
 * 搜索历史
 */
val searchHistoryList by lazy { arrayListOf<SearchHistoryInfo>() }
/**
 * 获取搜索历史
 * @param historyType
 */
fun getSearchHistoryData(historyType:Int){
    // The shared list is cleared and refilled. Reversing the query order matches
    // saveSearchHistoryData, which puts new items at index 0.
    searchHistoryList.clear()
    Realm.getDefaultInstance().executeTransaction {
        val findAll = it.where(SearchHistoryInfo::class.java).equalTo("id", KrorainaApplication.userInfoEntity.id).and()
            .equalTo("historyType", historyType).and()
            .equalTo("teamId", workplaceId).findAll()
        searchHistoryList.addAll(findAll.reversed())
    }
}
/**
 * 保存搜索历史
 * @param historyType
 * @param content
 */
fun saveSearchHistoryData(historyType:Int,content:String){
    //比对保存的搜索记录，如果有重复删除旧的保存新的
    if (content.isNotEmpty()){
        // The last matching index wins. For example, with [a, b, c] and content b, b is removed
        // and re-added at the front, giving [b, a, c].
        var containsPosition = -1
        searchHistoryList.forEachIndexed { index, searchHistoryInfo ->
            if (searchHistoryInfo.content == content){
                containsPosition = index
            }
        }
        if (containsPosition > -1) searchHistoryList.removeAt(containsPosition)
        searchHistoryList.add(0,SearchHistoryInfo(id = KrorainaApplication.userInfoEntity.id,historyType = historyType,teamId = workplaceId,content = content))
        // Each call adds one item, so removing one tail item is enough to stay at five.
        if (searchHistoryList.size > 5) searchHistoryList.removeAt(searchHistoryList.size - 1)
        Realm.getDefaultInstance().executeTransaction {
            // The Realm copy is deduplicated by content in the same way the in-memory list is.
            var existFirst = it.where(SearchHistoryInfo::class.java).equalTo("id", KrorainaApplication.userInfoEntity.id).and()
                .equalTo("historyType", historyType).and()
                .equalTo("teamId", workplaceId).and()
                .equalTo("content", content).findFirst()
            existFirst?.deleteFromRealm()
            //直接添加
            it.copyToRealm(SearchHistoryInfo(id = KrorainaApplication.userInfoEntity.id,historyType = historyType,teamId = workplaceId,content = content))
            //比对条数，删除
            val searchRealmAll = it.where(SearchHistoryInfo::class.java).equalTo("id", KrorainaApplication.userInfoEntity.id).and()
                .equalTo("historyType", historyType).and()
                .equalTo("teamId", workplaceId).findAll()
            // When the stored rows for this user, type and team exceed five, the row at index 0 is
            // deleted. Only one row is removed per save, so six rows become five.
            if (searchRealmAll?.size ?: 0 > 5) searchRealmAll.deleteFromRealm(0)
        }

    }
}

/**
 * 删除搜索历史
 * @param searchHistoryInfo
 * @param isAllDelete
 */
fun deleteSearchHistoryData(searchHistoryInfo:SearchHistoryInfo,isAllDelete:Boolean = false){
    if (isAllDelete){
        searchHistoryList.clear()
    } else {
        searchHistoryList.remove(searchHistoryInfo)
    }
    Realm.getDefaultInstance().executeTransaction {
        if (isAllDelete){
            // Every row for the user with this entry's historyType and teamId is deleted. The
            // passed entry only supplies the filter values.
            val searchRealmList = it.where(SearchHistoryInfo::class.java).equalTo("id", KrorainaApplication.userInfoEntity.id).and()
                .equalTo("historyType", searchHistoryInfo.historyType).and()
                .equalTo("teamId", searchHistoryInfo.teamId).findAll()
            searchRealmList?.deleteAllFromRealm()
        } else {
            //如果是单个数据删除，就只删除单条记录
            val searchRealmList = it.where(SearchHistoryInfo::class.java).equalTo("id", KrorainaApplication.userInfoEntity.id).and()
                .equalTo("historyType", searchHistoryInfo.historyType).and()
                .equalTo("teamId", searchHistoryInfo.teamId).and()
                .equalTo("content", searchHistoryInfo.content).findFirst()
            // For a single deletion, only the first row whose content matches is removed, and a
            // missing row is ignored.
            searchRealmList?.deleteFromRealm()
        }
    }
}
