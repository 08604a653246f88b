/*
 * Shows the signed-in user's profile (avatar, nickname, company, username and a second contact)
 * from the shared user info held on the application object, and lets each item be edited. Nickname
 * and company edits open an editing screen. Changes come back as EventBus events that eventPost
 * applies to both the views and the shared user info. Avatar changes go through a single-image
 * picker with round crop, then a multipart upload whose success reloads the avatar and posts
 * "refreshUserInfo". The activity is registered with EventBus in onCreate and unregistered in
 * onDestroy, so it only receives events in between.
 */
package com.solrobex.person

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.util.chooseImageOrVideoToPhoto
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.account.bind.EmailBindActivity
import com.solrobex.account.bind.PhoneBindActivity
import com.solrobex.account.unbind.EmailUnbindInfoActivity
import com.solrobex.account.unbind.PhoneUnbindInfoActivity
import com.solrobex.api.KrorainaService
import com.solrobex.api.LoginEntity
import com.solrobex.event.CompanyEventEntity
import com.solrobex.event.NickEventEntity
import com.solrobex.person.edit.EditPersonalInfoActivity
import com.luck.picture.lib.config.PictureMimeType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import java.io.File

/**
 * The activity is its own contract view, so the presenter it creates receives this instance.
 */
class PersonalInfoActivity : KrorainaBaseActivity<PersonalInfoActivityContract.PersonalInfoActivityContractPresenter, PersonalInfoActivityContract.PersonalInfoActivityContractView>(),
    PersonalInfoActivityContract.PersonalInfoActivityContractView {

    override fun getPresenterInstance(): PersonalInfoActivityContract.PersonalInfoActivityContractPresenter {
        return PersonalInfoActivityContract.PersonalInfoActivityContractPresenter(this)
    }

    /**
     * Returns the same retrofit instance that the avatar upload below uses to create the service.
     */
    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    /**
     * Lazy, so one dialog is built on the first avatar upload and reused by later ones; each
     * upload adds it again and the request's final callback dismisses it.
     */
    private val loadingDialog: LoadingFragmentDialog by lazy {
        LoadingFragmentDialog.getInstance(getString(R.string.personal_center_avatar_uploading) + "...")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view lookups below expect the views of this layout.
        setLayoutId(R.layout.activity_personal_info)

        // 注册事件
        EventBus.getDefault().register(this)

        val title = getString(R.string.personal_center_my_info)
        setTitle(title)

        // 头像
        Glide.with(this)
            .load(KrorainaApplication.userInfoEntity.avatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(findViewById<ImageView>(R.id.faceView))

        // 昵称
        findViewById<AppCompatTextView>(R.id.nicknameView).text = KrorainaApplication.userInfoEntity.nick

        // 公司
        findViewById<AppCompatTextView>(R.id.companyView).text = KrorainaApplication.userInfoEntity.company

        // Shows the username, which the branch below treats as an email when it contains "@" and
        // as a phone number otherwise.
        findViewById<AppCompatTextView>(R.id.emailView).text = KrorainaApplication.userInfoEntity.username

        // 注册方式
        if (KrorainaApplication.userInfoEntity.username?.contains("@") == true) {
            findViewById<AppCompatTextView>(R.id.registerTypeTV).text = "邮箱"
            findViewById<AppCompatTextView>(R.id.hint01).text = "手机"

            // Null or empty shows the unbound text in gray; a bound value resets the color to
            // black.
            if (!KrorainaApplication.userInfoEntity.phone.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.phoneView).text = KrorainaApplication.userInfoEntity.phone
                findViewById<AppCompatTextView>(R.id.phoneView).setTextColor(Color.BLACK)
            } else {
                findViewById<AppCompatTextView>(R.id.phoneView).text = "未绑定"
                findViewById<AppCompatTextView>(R.id.phoneView).setTextColor(Color.parseColor("#999999"))
            }

        } else {
            // Same row as the email branch, so phoneView holds the email here despite its name.
            findViewById<AppCompatTextView>(R.id.registerTypeTV).text = "手机"
            findViewById<AppCompatTextView>(R.id.hint01).text = "邮箱"
            // 邮箱
            if (!KrorainaApplication.userInfoEntity.email.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.phoneView).text = KrorainaApplication.userInfoEntity.email
                findViewById<AppCompatTextView>(R.id.phoneView).setTextColor(Color.BLACK)
            } else {
                findViewById<AppCompatTextView>(R.id.phoneView).setTextColor(Color.parseColor("#999999"))
                findViewById<AppCompatTextView>(R.id.phoneView).text = "未绑定"
            }

        }

        // 修改昵称
        findViewById<LinearLayoutCompat>(R.id.nicknameLayout).setOnClickListener {
            // The integer "type" tells the editor which field it edits (0 here, 1 for company),
            // and "content" pre-fills it with the text currently on screen.
            val intent = Intent(this, EditPersonalInfoActivity::class.java)
            intent.putExtra("title", getString(R.string.personal_center_modify_nick_name))
            intent.putExtra("type", 0)
            intent.putExtra("content", findViewById<AppCompatTextView>(R.id.nicknameView).text.toString())
            startActivity(intent)
        }

        // 设置公司
        findViewById<LinearLayoutCompat>(R.id.companyLayout).setOnClickListener {
            val intent = Intent(this, EditPersonalInfoActivity::class.java)
            intent.putExtra("title", getString(R.string.personal_center_set_up_company))
            intent.putExtra("type", 1)
            intent.putExtra("content", findViewById<AppCompatTextView>(R.id.companyView).text.toString())
            startActivity(intent)
        }

        // 头像
        findViewById<LinearLayoutCompat>(R.id.faceLayout).setOnClickListener {
            // One image at most, with cropping and round crop on; the callback receives the picked
            // media list.
            chooseImageOrVideoToPhoto(
                PictureMimeType.ofImage(),
                maxSelectNum = 1,
                isEnableCrop = true,
                isOpenRoundCrop = true
            ) { result ->
                supportFragmentManager.beginTransaction().add(loadingDialog, "loading").commitAllowingStateLoss()
                val meaData: MutableMap<String, RequestBody> = mutableMapOf()
                if (!result.isNullOrEmpty()) {
                    // An empty cutPath means no cropped file exists, so the picked file's realPath
                    // is uploaded instead.
                    if (result[0].cutPath.isNullOrEmpty()) {
                        // 未裁剪
                        val file = File(result[0].realPath)
                        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        meaData["file\"; filename=\"" + file.name] = requestBody
                    } else {
                        // 已裁剪
                        val file = File(result[0].cutPath)
                        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        meaData["file\"; filename=\"" + file.name] = requestBody
                    }
                }
                // Only sends when a file was added to the map.
                if (meaData.isNotEmpty()) {
                    // Put in an array so it can be spread into sendRequest's trailing parameter;
                    // the !! throws if the stored user id is null.
                    val observable = arrayOf(
                        retrofit.create(KrorainaService::class.java).changePersonAvatar(
                            KrorainaApplication.userInfoEntity.id!!,
                            meaData
                        )
                    )
                    // Three callbacks follow: one handles the response, one prints the error and
                    // shows a failure toast, and the last dismisses the loading dialog.
                    sendRequest(this, true, {
                        when (it) {
                            is LoginEntity -> {
                                // On success the returned avatar URL is shown and saved in the
                                // shared user info; otherwise the server's msg is shown as a
                                // toast.
                                if (it.succ) {
                                    // 刷新头像
                                    Glide.with(this)
                                        .load(it.data.avatar)
                                        .circleCrop()
                                        .error(R.mipmap.icon_default_face)
                                        .placeholder(R.mipmap.icon_default_face)
                                        .into(findViewById<ImageView>(R.id.faceView))

                                    // Keeps the shared user info in step with the new avatar, so
                                    // screens that read it later see the uploaded URL.
                                    KrorainaApplication.userInfoEntity.avatar = it.data.avatar
                                    // 刷新用户信息
                                    EventBus.getDefault().post("refreshUserInfo")
                                } else {
                                    showToast(this, it.msg)
                                }
                            }
                        }
                    }, {
                        it.printStackTrace()
                        showToast(this, getString(R.string.personal_center_modify_failure))
                    }, {
                        loadingDialog.dismiss()
                    }, *observable)
                }
            }
        }


        // Uses the same "@" test as the display: with the second contact missing it opens the bind
        // screen for it, otherwise the unbind info screen.
        findViewById<LinearLayoutCompat>(R.id.phoneLayout).setOnClickListener {
            // 当前账号为邮箱、
            if (KrorainaApplication.userInfoEntity.username?.contains("@") == true) {
                // 手机号为空、跳转到绑定手机号界面
                if (KrorainaApplication.userInfoEntity.phone.isNullOrEmpty()) {
                    startActivity(Intent(this, PhoneBindActivity::class.java))
                }
                // 手机号不为空、跳转到解绑界面
                else {
                    startActivity(Intent(this, PhoneUnbindInfoActivity::class.java))
                }
            }
            // 当前账号为手机号
            else {
                // 邮箱为空、跳转到绑定邮箱界面
                if (KrorainaApplication.userInfoEntity.email.isNullOrEmpty()) {
                    startActivity(Intent(this, EmailBindActivity::class.java))
                }
                // 邮箱不为空、跳转到解绑界面
                else {
                    startActivity(Intent(this, EmailUnbindInfoActivity::class.java))
                }
            }
        }
    }

    /**
     * MAIN thread mode runs view updates on the main thread whatever thread posted. With a
     * parameter of type Any this method is called for every event posted to the default bus,
     * including its own "refreshUserInfo" string, which matches no case below and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        when (message) {
            is CompanyEventEntity -> {
                findViewById<AppCompatTextView>(R.id.companyView).text = message.company
                // Writing back to the shared user info keeps it equal to what this screen shows;
                // unlike the nickname case, no refresh string is posted.
                KrorainaApplication.userInfoEntity.company = message.company
            }
            is NickEventEntity -> {
                findViewById<AppCompatTextView>(R.id.nicknameView).text = message.nickname
                // The nickname change also posts "refreshUserInfo", like a successful avatar
                // upload.
                KrorainaApplication.userInfoEntity.nick = message.nickname
                // 刷新用户信息
                EventBus.getDefault().post("refreshUserInfo")
            }
            is String -> {
                // Rebuilds only phoneView's text and color from the shared user info, re-running
                // the "@" test; the labels registerTypeTV and hint01 set in onCreate are left
                // unchanged.
                if (message == "refreshPersonInfo") {
                    // 注册方式
                    if (KrorainaApplication.userInfoEntity.username?.contains("@") == true) {

                        if (!KrorainaApplication.userInfoEntity.phone.isNullOrEmpty()) {
                            findViewById<AppCompatTextView>(R.id.phoneView).text = KrorainaApplication.userInfoEntity.phone
                            findViewById<AppCompatTextView>(R.id.phoneView).setTextColor(Color.BLACK)
                        } else {
                            findViewById<AppCompatTextView>(R.id.phoneView).text = "未绑定"
                            findViewById<AppCompatTextView>(R.id.phoneView).setTextColor(Color.parseColor("#999999"))
                        }

                    } else {
                        // 邮箱
                        if (!KrorainaApplication.userInfoEntity.email.isNullOrEmpty()) {
                            findViewById<AppCompatTextView>(R.id.phoneView).text = KrorainaApplication.userInfoEntity.email
                            findViewById<AppCompatTextView>(R.id.phoneView).setTextColor(Color.BLACK)
                        } else {
                            findViewById<AppCompatTextView>(R.id.phoneView).text = "未绑定"
                            findViewById<AppCompatTextView>(R.id.phoneView).setTextColor(Color.parseColor("#999999"))
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity and keep calling eventPost on it.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
