/*
 * Splash screen that shows a consent panel on first install and otherwise waits two seconds before
 * moving on. setHintLayoutState reads isFirstInstall: when true it shows the hint layout and
 * schedules nothing; when false it hides the layout and starts a timer. When the timer fires,
 * isFirstInstallAuthorPlatform picks IndexActivity or FirstInstallAuthorPlatformActivity, and the
 * splash finishes. isCheck holds the checkbox state, which the image or its label toggles. Submit
 * clears isFirstInstall and reruns setHintLayoutState only when isCheck is set. The timer's
 * Disposable is kept so onDestroy can cancel a pending jump.
 */
package com.solrobex.splash

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.constant.isFirstInstall
import com.solrobex.constant.isFirstInstallAuthorPlatform
import com.solrobex.index.IndexActivity
import com.solrobex.platform.first.FirstInstallAuthorPlatformActivity
import com.solrobex.protocol.AiProtocolActivity
import com.solrobex.protocol.ProtocolActivity
import com.solrobex.splash.SplashContract.SplashPresenter
import com.solrobex.splash.SplashContract.SplashView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import retrofit2.Retrofit

class SplashActivity : KrorainaBaseActivity<SplashPresenter, SplashView>(), SplashView {

    /**
     * Checkbox state for the consent panel; it starts unchecked on each creation.
     */
    var isCheck = false

    private var jumpDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate, ahead of the base activity's own setup.
        setGoneAppBarView(true)   //APP Bar不显示
        super.onCreate(savedInstanceState)

        setLayoutId(R.layout.activity_splash)

        // When isFirstInstall is already false, this call starts the two-second jump right away.
        setHintLayoutState()

        // 点击文字同步勾选
        findViewById<AppCompatTextView>(R.id.readView).setOnClickListener {
            // callOnClick runs the image's listener, so tapping the label toggles exactly as
            // tapping the box does.
            findViewById<AppCompatImageView>(R.id.checkImage).callOnClick()
        }

        // 选择协议
        findViewById<AppCompatImageView>(R.id.checkImage).setOnClickListener {

            // The image resource and the flag always flip together, keeping the icon in sync with
            // isCheck.
            if(isCheck) {
                findViewById<AppCompatImageView>(R.id.checkImage).setImageResource(R.mipmap.icon_uncheck)
                isCheck = false
            }
            else{
                findViewById<AppCompatImageView>(R.id.checkImage).setImageResource(R.mipmap.icon_check)
                isCheck = true
            }
        }

        // 提交协议
        findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener {
            if(isCheck) {

                // Clearing the flag and rerunning setHintLayoutState hides the panel and starts
                // the timed jump.
                isFirstInstall = false
                setHintLayoutState()
            }
            else{
                // Without the check, only a toast is shown and the panel stays.
                showToast(this, "请勾选\"我已全部阅读\"")
            }
        }

        // 关闭APP
        findViewById<AppCompatTextView>(R.id.closeView).setOnClickListener {
            // Closes only this activity; nothing is scheduled on this path.
            finish()
        }

        // 用户协议
        findViewById<AppCompatTextView>(R.id.protocolView).setOnClickListener {
            startActivity(Intent(this, ProtocolActivity::class.java))
        }

        // AI协议
        findViewById<AppCompatTextView>(R.id.aiProtocolView).setOnClickListener {
            startActivity(Intent(this, AiProtocolActivity::class.java))
        }

        // A transparent highlight keeps tapping the link from flashing a background color.
        findViewById<AppCompatTextView>(R.id.view1).highlightColor = Color.TRANSPARENT

        val tvAgreement = findViewById<AppCompatTextView>(R.id.view1)

        val spannable = SpannableString("我们依据国家制定的相关法律法规制定了《用户协议与隐私政策》，请您在同意使用前仔细阅读并充分理解相关条款")

        // Offsets 18 to 29 (end exclusive) cover the 11 characters from 《 through 》, so only the
        // bracketed title is clickable. Editing the sentence means recounting these offsets here
        // and in the color span.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@SplashActivity, ProtocolActivity::class.java))
            }

            // Removes the default link underline; the color comes from the ForegroundColorSpan
            // below.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 18, 29, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#7d7af7")),
            18,29,Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        tvAgreement.text = spannable
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()

        val tvAgreement0 = findViewById<AppCompatTextView>(R.id.view02)
        // Enables link taps on view02, whose text this method does not set.
        tvAgreement0.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getPresenterInstance(): SplashPresenter {
        return SplashPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onDestroy() {
        // Disposing cancels a timer that has not fired yet, so no activity is started after this
        // one is destroyed.
        jumpDisposable?.dispose()
        jumpDisposable = null
        super.onDestroy()
    }


    private fun setHintLayoutState(){

        if(isFirstInstall){
            findViewById<LinearLayoutCompat>(R.id.hintLayout).visibility = View.VISIBLE
        }
        else{
            findViewById<LinearLayoutCompat>(R.id.hintLayout).visibility = View.GONE
            // The timer emits once after two seconds. observeOn moves the result to the main
            // thread so startActivity and finish run on the UI thread.
            jumpDisposable = Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The flag is read when the timer fires, not when it was scheduled.
                    if(!isFirstInstallAuthorPlatform) {
                        startActivity(Intent(this, IndexActivity::class.java))
                    }
                    else{
                        startActivity(Intent(this, FirstInstallAuthorPlatformActivity::class.java))
                    }
                    // Finishing removes the splash so Back does not return to it.
                    finish()
                }
        }
    }

}
