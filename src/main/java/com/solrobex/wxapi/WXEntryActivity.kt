/*
 * Passes WeChat SDK callbacks on to the rest of the app. The launching intent, and any later one,
 * goes to the application-wide wxApi, which calls back onReq or onResp on this activity. Login
 * results are posted to the default EventBus, share results show a toast, and then the activity
 * closes.
 */
package com.solrobex.wxapi

import android.content.Intent
import android.os.Bundle

import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : RxAppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Exceptions here are only printed, while the same call in onNewIntent is not guarded.
            KrorainaApplication.wxApi.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return the newest intent before it is handed to the SDK.
        setIntent(intent)
        KrorainaApplication.wxApi.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            val resp = baseResp as SendAuth.Resp
            EventBus.getDefault().post(resp)
        } else if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> showToast(this, "分享成功")
                BaseResp.ErrCode.ERR_USER_CANCEL -> showToast(this, "取消分享")
                else -> showToast(this, "分享失败")
            }
        }
        // This runs for every response, including null and other types.
        onBackPressed()
    }

    override fun onReq(req: BaseReq) {}

}
