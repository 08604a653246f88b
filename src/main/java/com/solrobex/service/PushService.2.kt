package com.solrobex.service

import android.app.Service
import com.solrobex.realm.PushContentRealm

class PushService : Service() {
    private var saveContentData: PushContentRealm? = null
    private var cctvCover: String = ""
    private var biliCover: String = ""
    private var linkedinCover: String = ""
    private var douyinCover: String = ""
    private var tiktokCover: String = ""

    /**
     * 上传截图链接
     */
    private fun uploadSnapshotUrl(){
        // Covers are resolved one at a time in a fixed order: cctv, bili, linkedin, douyin,
        // tiktok. An empty local field marks a cover as still pending, and each step calls this
        // method again to pick the next one.
        if(saveContentData?.cctvCover.isNullOrEmpty().not() && cctvCover.isEmpty()){
            // A value that already starts with "http" is used as is, with no request. The call
            // below then moves on, since this field is no longer empty.
            if(saveContentData?.cctvCover?.startsWith("http") == true){
                cctvCover = saveContentData?.cctvCover ?: ""
                uploadSnapshotUrl()
            }else{
                // The next cover starts only inside this callback, so requests never overlap.
                requestSnapshotUrl(saveContentData?.cctvCover?:""){
                    cctvCover = it
                    uploadSnapshotUrl()
                }
            }
        }else if(saveContentData?.biliCover.isNullOrEmpty().not()&& biliCover.isEmpty()){
            if(saveContentData?.biliCover?.startsWith("http") == true){
                biliCover = saveContentData?.biliCover ?: ""
                uploadSnapshotUrl()
            }else{
                requestSnapshotUrl(saveContentData?.biliCover?:""){
                    biliCover = it
                    uploadSnapshotUrl()
                }
            }
        }else if(saveContentData?.linkedCover.isNullOrEmpty().not()&& linkedinCover.isEmpty()){
            if(saveContentData?.linkedCover?.startsWith("http") == true){
                linkedinCover = saveContentData?.linkedCover ?: ""
                uploadSnapshotUrl()
            }else{
                requestSnapshotUrl(saveContentData?.linkedCover?:""){
                    linkedinCover = it
                    uploadSnapshotUrl()
                }
            }
        }else if(saveContentData?.douyinCover.isNullOrEmpty().not() && douyinCover.isEmpty()){
            if(saveContentData?.douyinCover?.startsWith("http") == true){
                douyinCover = saveContentData?.douyinCover ?: ""
                uploadSnapshotUrl()
            }else{
                requestSnapshotUrl(saveContentData?.douyinCover?:""){
                    douyinCover = it
                    uploadSnapshotUrl()
                }
            }
        }else if(saveContentData?.tiktokCover.isNullOrEmpty().not()&& tiktokCover.isEmpty()){
            if(saveContentData?.tiktokCover?.startsWith("http") == true){
                tiktokCover = saveContentData?.tiktokCover ?: ""
                uploadSnapshotUrl()
            }else{
                requestSnapshotUrl(saveContentData?.tiktokCover?:""){
                    tiktokCover = it
                    uploadSnapshotUrl()
                }
            }
        }else{
            // Reached only after every cover set in saveContentData has a link, including when
            // none are set or saveContentData is null.
            uploadMediaResource()
        }
    }

}
