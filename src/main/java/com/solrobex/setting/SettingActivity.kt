/*
 * Settings screen that opens the two protocol screens, sends the account row to the account or
 * login screen by isLogin, shows a fixed version string and runs logout. Logout calls sendRequest
 * with the loginOut call from KrorainaService and three lambdas. Only the third lambda does work:
 * it resets the shared login state in constants and application holders, posts an event and opens
 * the index screen. The presenter's hooks are empty, so all behavior is wired here in onCreate.
 */
package com.solrobex.setting

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.api.sendRequest

import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.account.AccountActivity
import com.solrobex.api.KrorainaService
import com.solrobex.api.LoginOutParameter
import com.solrobex.constant.currTime
import com.solrobex.constant.enterAppTime
import com.solrobex.constant.isLogin
import com.solrobex.constant.thirdLogin
import com.solrobex.download.downloadingId
import com.solrobex.index.IndexActivity
import com.solrobex.login.LoginActivity
import com.solrobex.protocol.AiProtocolActivity
import com.solrobex.protocol.ProtocolActivity
import com.solrobex.setting.SettingActivityContract.SettingActivityPresenter
import com.solrobex.setting.SettingActivityContract.SettingActivityView

import org.greenrobot.eventbus.EventBus

import retrofit2.Retrofit

class SettingActivity : KrorainaBaseActivity<SettingActivityPresenter, SettingActivityView>(), SettingActivityView {

    override fun getPresenterInstance(): SettingActivityPresenter {
        return SettingActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The findViewById lookups below expect views from R.layout.activity_setting, so this
        // comes before them.
        setLayoutId(R.layout.activity_setting)
        setTitle(getString(R.string.personal_center_setting))

        //Protocol

        findViewById<LinearLayoutCompat>(R.id.protocolActivity).setOnClickListener {
            startActivity(Intent(this, ProtocolActivity::class.java))
        }

        findViewById<LinearLayoutCompat>(R.id.aiProtocolActivity).setOnClickListener {
            startActivity(Intent(this, AiProtocolActivity::class.java))
        }

        //账号与安全

        findViewById<LinearLayoutCompat>(R.id.accountSafeLayout).setOnClickListener {
            // isLogin is read when the row is tapped, so the target follows the current login
            // state.
            if (isLogin) {
                startActivity(Intent(this, AccountActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        // Visibility is decided once in onCreate; it is not recomputed if the login state changes
        // while this screen stays open.
        if (isLogin) {
            findViewById<AppCompatTextView>(R.id.loginOutView).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.loginOutView).visibility = View.GONE
        }

        findViewById<AppCompatTextView>(R.id.versionView).text = "4.0.0"

        //退出登陆
        findViewById<AppCompatTextView>(R.id.loginOutView).setOnClickListener {

            // Of the three lambdas, only the third holds the logout cleanup; the first two are
            // empty.
            sendRequest(this,
                true,
                {
                },
                {
                },
                {
                    // Safe call: nothing is paused when no music manager exists.
                    IndexActivity.mMusicManager?.pause()

                    //初始化时间
                    enterAppTime = 0

                    //退出登录
                    currTime = ""
                    // Both login flags are cleared together so neither a normal nor a third-party
                    // session looks active.
                    isLogin = false
                    thirdLogin = false

                    // The existing user entity is blanked in place rather than replaced.
                    KrorainaApplication.userInfoEntity.id = ""
                    KrorainaApplication.userInfoEntity.appToken = ""

                    // Both lists may be null; when present they are emptied in place.
                    KrorainaApplication.mRecordPlayedList?.clear()
                    KrorainaApplication.mAudioDownloadList?.clear()
                    downloadingId.clear()
                    // Posts a plain String, so String subscribers receive "loginOutResult".
                    EventBus.getDefault().post("loginOutResult")
                    // This activity is not finished here; it stays below IndexActivity in the back
                    // stack.
                    startActivity(Intent(this, IndexActivity::class.java))
                },
                retrofit.create(KrorainaService::class.java).loginOut(LoginOutParameter())
            )

        }
    }

}
