/*
 * Receives results from the Douyin open SDK when a request returns to the app. onCreate hands the
 * launching intent to the SDK, which then calls onResp, or onErrorIntent if the intent cannot be
 * handled. Each response first posts an event on the default EventBus. The code then checks
 * whether the response is a share. Depending on the type and the outcome, it shows a toast, closes
 * the activity, or does both.
 */
package com.solrobex.douyinapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.tortaren.www.frame.util.showToast
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.solrobex.R
import org.greenrobot.eventbus.EventBus

class DouYinEntryActivity : AppCompatActivity() ,IApiEventHandler {
      var douYinOpenApi :DouYinOpenApi?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 用于处理结果
          douYinOpenApi = DouYinOpenApiFactory.create(this)
        // This must follow create so the SDK can read the result carried in the intent and
        // dispatch it to this handler.
        douYinOpenApi?.handleIntent(intent,this)
    }
    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        // Posted for every response, null or not, successful or not, before the result is
        // inspected.
        EventBus.getDefault().post("DELETE_DY_SHARE_DOWNLOAD_IMAGE")
        resp?.let {
            Log.e("devlog","path:"+it.extras.getString("path"))
            // 4: response type of a share to Douyin
            if (it.type == 4) {
                val authResp =  it as  Share.Response
                // A failed share shows a toast; the activity closes after a share whether it
                // succeeded or failed.
                if (!authResp.isSuccess()) showToast(this,getString(R.string.hint_douyin_share_failure))
                onBackPressed()
            }else{
                // Other response types show a toast and close the activity only on success; a
                // failed one leaves the activity open.
                if (it.isSuccess()){
                    showToast(this, "发布成功")
                    onBackPressed()
                }
            }


        }
    }

    override fun onErrorIntent(intent: Intent?) {
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show()
    }
}
