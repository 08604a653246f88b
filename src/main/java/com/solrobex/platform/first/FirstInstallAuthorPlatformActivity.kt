/*
 * Shows a first-run screen of platform buttons. Some buttons open LoginActivity straight away with
 * a numeric "type" extra. Others fill one shared, lazily built tip dialog with that platform's
 * title and text, and open LoginActivity with a "platform" extra only from the dialog's callback.
 * curPlatformAuthorize carries the tapped key from the click to that callback, so it is set before
 * show(). On create, setPermissionStatus asks the service for module rights and hides buttons
 * whose flag is not 1, and onDestroy clears the first-install flag.
 */
package com.solrobex.platform.first

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.ModuleCompetenceEntry
import com.solrobex.constant.setFirstInstallAuthorPlatform
import com.solrobex.index.IndexActivity
import com.solrobex.login.LoginActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import kotlinx.android.synthetic.main.activity_fitst_install_author_platform.*

class FirstInstallAuthorPlatformActivity : KrorainaBaseActivity<FirstInstallAuthorPlatformContract.FirstInstallAuthorPlatformPresenter, FirstInstallAuthorPlatformContract.FirstInstallAuthorPlatformView>(), FirstInstallAuthorPlatformContract.FirstInstallAuthorPlatformView {

    // Holds the key of the platform last tapped. It stays empty until a dialog-backed button is
    // clicked, and each such click overwrites it, so the dialog callback reads whichever key was
    // set most recently.
    var curPlatformAuthorize = ""

    // Built on first use and then reused by every dialog-backed button. Title, body and text-view
    // settings left by one click therefore remain until a later click replaces them.
    private val tipDialog by lazy {
        PlatformQuotaTipDialog(this, "", 0, "") {
            // Dialog callback: passes the stored key as "platform" with the first-install flag,
            // then leaves this screen the same way the direct buttons do.
            startActivity(Intent(this, LoginActivity::class.java)
                    .putExtra("platform", curPlatformAuthorize)
                    .putExtra("isFirstInstallAuthorPlatform", true))
            onBackPressed()
        }.apply {
            setLeftButtonText(getString(R.string.close))
            setLeftButtonVisibility(View.VISIBLE)
            setRightButtonText(getString(R.string.message_to_authorize))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            setCloseButtonVisibility(View.INVISIBLE)
            // Left-aligns the body view that each click fills with its own text.
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        }
    }

    // Wires this activity as the view of its contract presenter.
    override fun getPresenterInstance() = FirstInstallAuthorPlatformContract.FirstInstallAuthorPlatformPresenter(this)

    override fun getRequestInstance() = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_fitst_install_author_platform)

        // Dialog-backed button: the shared dialog's views get this platform's title and
        // HTML-parsed body before it is shown.
        facebookView.setOnClickListener {
            curPlatformAuthorize = "FACEBOOK"
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = getString(R.string.personal_center_facebook_authorize_title)
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = Html.fromHtml(getString(R.string.personal_center_facebook_authorize_remind))
            tipDialog.show()
        }

        // Direct button: no dialog and no key; LoginActivity receives type 2 and the first-install
        // flag, then this screen is left through back handling.
        twitterView.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java)
                    .putExtra("type", 2)
                    .putExtra("isFirstInstallAuthorPlatform", true))
            onBackPressed()
        }

        insView.setOnClickListener {
            curPlatformAuthorize = "INSTAGRAM"
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = getString(R.string.personal_center_instagram_authorize_title)
            // Removes the tap highlight on the span; because the dialog is shared, this setting
            // also stays in place for later platforms.
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).highlightColor = Color.TRANSPARENT
            // Wraps the parsed HTML in a builder so a span can be attached to part of it.
            val stringBuilder = SpannableStringBuilder(Html.fromHtml(getString(R.string.personal_center_instagram_authorize_remind)))
            val foregroundColorSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                }
            }
            // the clickable part runs from the first '《' to the last '》'
            stringBuilder.setSpan(foregroundColorSpan, stringBuilder.indexOfFirst { it == '《' }, stringBuilder.indexOfLast { it == '》' } + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = stringBuilder
            // LinkMovementMethod is what routes taps to a ClickableSpan. Like the highlight
            // colour, it remains set on the shared view after this click.
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).movementMethod = LinkMovementMethod.getInstance()
            tipDialog.show()
        }

        // Direct button like the one above, sending type 4.
        yangshipinView.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java)
                    .putExtra("type", 4)
                    .putExtra("isFirstInstallAuthorPlatform", true))
            onBackPressed()
        }

        // Direct button sending type 5.
        douyinView.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java)
                    .putExtra("type", 5)
                    .putExtra("isFirstInstallAuthorPlatform", true))
            onBackPressed()
        }

        tiktokView.setOnClickListener {
            curPlatformAuthorize = "TIKTOK"
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = getString(R.string.personal_center_tiktok_authorize_title)
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = Html.fromHtml(getString(R.string.personal_center_tiktok_authorize_remind))
            tipDialog.show()
        }

        youtobeView.setOnClickListener {
            curPlatformAuthorize = "GOOGLE"
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = getString(R.string.personal_center_youtube_authorize_title)
            // Goes through the dialog's own setter rather than the view, and passes the string
            // without HTML parsing, unlike the Facebook, Instagram and TikTok bodies.
            tipDialog.setContentText(getString(R.string.personal_center_youtube_authorize_remind))
            tipDialog.show()
        }

        vkView.setOnClickListener {
            curPlatformAuthorize = "VK"
            tipDialog.dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = getString(R.string.personal_center_vk_authorize_title)
            tipDialog.setContentText(getString(R.string.personal_center_vk_login_tip_content))
            tipDialog.show()
        }

        // Direct buttons sending types 8 and 9 follow the same pattern.
        bilibiliView.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java)
                    .putExtra("type", 8)
                    .putExtra("isFirstInstallAuthorPlatform", true))
            onBackPressed()
        }

        linkedInView.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java)
                    .putExtra("type", 9)
                    .putExtra("isFirstInstallAuthorPlatform", true))
            onBackPressed()
        }

        // Back opens IndexActivity before leaving, instead of only closing this screen.
        backView.setOnClickListener {
            startActivity(Intent(this, IndexActivity::class.java))
            onBackPressed()
        }

        // Called after every listener is set; all buttons stay visible until a response changes
        // them.
        setPermissionStatus()
    }

    override fun onDestroy() {
        // Clears the first-install flag on every destroy, whichever path led out of the screen.
        setFirstInstallAuthorPlatform(false)
        super.onDestroy()
    }

    private fun setPermissionStatus() {
        // Passes a success callback, a second callback and an empty third one, together with the
        // module-rights call.
        sendRequest(this,
                true,
                {
                    // A response of any other type changes nothing, so every button stays visible.
                    if (it is ModuleCompetenceEntry) {
                        if (it.succ) {
                            // Stores the rights map application-wide so other screens can read it
                            // after this one.
                            KrorainaApplication.moduleCompetenceEntry = it.data
                            // Example: a map of {live=1} sets haveLiveModule to true; a missing
                            // "live" key reads null, which is not 1, so it becomes false.
                            KrorainaApplication.haveLiveModule = it.data["live"] == 1

                            // Only a value of exactly 1 keeps a button. A missing key returns null
                            // and hides it, so a map lacking "oauth:vk" removes vkView.
                            if (it.data["oauth:facebook"] != 1) facebookView.visibility = View.GONE

                            if (it.data["oauth:twitter"] != 1) twitterView.visibility = View.GONE

                            if (it.data["oauth:instagram"] != 1) insView.visibility = View.GONE

                            if (it.data["oauth:douyin"] != 1) douyinView.visibility = View.GONE

                            if (it.data["oauth:tiktok"] != 1) tiktokView.visibility = View.GONE

                            if (it.data["oauth:yangshipin"] != 1) yangshipinView.visibility = View.GONE

                            if (it.data["oauth:google"] != 1) youtobeView.visibility = View.GONE

                            if (it.data["oauth:vk"] != 1) vkView.visibility = View.GONE

                            if (it.data["oauth:bilibili"] != 1) bilibiliView.visibility = View.GONE

                            if (it.data["oauth:linkedin"] != 1) linkedInView.visibility = View.GONE
                        } else {
                            // An unsuccessful response hides every platform button named here.
                            facebookView.visibility = View.GONE
                            twitterView.visibility = View.GONE
                            insView.visibility = View.GONE
                            douyinView.visibility = View.GONE
                            yangshipinView.visibility = View.GONE
                            youtobeView.visibility = View.GONE
                            vkView.visibility = View.GONE
                            bilibiliView.visibility = View.GONE
                            linkedInView.visibility = View.GONE
                        }
                    }
                },
                {
                    // The second callback hides the same buttons as the unsuccessful branch.
                    facebookView.visibility = View.GONE
                    twitterView.visibility = View.GONE
                    insView.visibility = View.GONE
                    douyinView.visibility = View.GONE
                    yangshipinView.visibility = View.GONE
                    youtobeView.visibility = View.GONE
                    vkView.visibility = View.GONE
                    bilibiliView.visibility = View.GONE
                    linkedInView.visibility = View.GONE
                },
                {},
                retrofit.create(KrorainaService::class.java).getModuleCompetence())
    }
}
