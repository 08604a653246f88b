/*
 * Edits either the nickname or the company of the logged-in user, chosen by the "type" extra. It
 * prefills the field from the "content" extra and the title from "title". On submit it checks the
 * trimmed text, then calls changePersonInfo with only the edited field set, along with the current
 * username. A successful EmptyEntity posts a NickEventEntity or CompanyEventEntity with the new
 * value and closes the screen. Otherwise it shows the server's msg, or a generic failure toast if
 * the request errors.
 */
package com.solrobex.person.edit

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.ChangePersonInfoParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.event.CompanyEventEntity
import com.solrobex.event.NickEventEntity
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit

class EditPersonalInfoActivity : KrorainaBaseActivity<EditPersonalInfoActivityContract.EditPersonalInfoActivityContractPresenter, EditPersonalInfoActivityContract.EditPersonalInfoActivityContractView>(), EditPersonalInfoActivityContract.EditPersonalInfoActivityContractView {

    /**
     * A missing "title" extra gives an empty title instead of null.
     */
    private val intentTitle: String by lazy { intent.getStringExtra("title") ?: "" }
    /**
     * 0 means nickname and 1 means company, with a default of 0. Any other value leaves the hint
     * unset, and submit then does nothing.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }

    override fun getPresenterInstance(): EditPersonalInfoActivityContract.EditPersonalInfoActivityContractPresenter {
        return EditPersonalInfoActivityContract.EditPersonalInfoActivityContractPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        // The layout must be in place before any of the findViewById calls below.
        setLayoutId(R.layout.activity_edit_personal_info)
        findViewById<AppCompatImageView>(R.id.clearView).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.textView).setText("")
        }
        findViewById<AppCompatEditText>(R.id.textView).setText(intent.getStringExtra("content"))
        findViewById<AppCompatTextView>(R.id.titleTextView).text = intentTitle
        // Puts the cursor after the prefilled text; for example, "Alice" puts the selection at 5.
        findViewById<AppCompatEditText>(R.id.textView).setSelection(findViewById<AppCompatEditText>(R.id.textView).text.toString().length)
        findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            onBackPressed()
        }
        when (type) {
            0 -> {
                findViewById<AppCompatEditText>(R.id.textView).setHint(getString(R.string.personal_center_please_write_nick_name))
            }
            1 -> {
                findViewById<AppCompatEditText>(R.id.textView).setHint(getString(R.string.personal_center_please_write_company))
            }
        }
        findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener {
            when (type) {
                0 -> {//修改昵称
                    // Whitespace-only input counts as empty because the text is trimmed first.
                    if (findViewById<AppCompatEditText>(R.id.textView).text.toString().trim().isEmpty()) {
                        showToast(this, getString(R.string.personal_center_please_write_nick_name))
                    } else if (findViewById<AppCompatEditText>(R.id.textView).text.toString().trim().count() < 2 || findViewById<AppCompatEditText>(R.id.textView).text.toString().trim().count() > 20) {
                        showToast(this, getString(R.string.personal_center_nickname_length_hint))
                    } else {
                        // The request carries the trimmed nickname, null for company and the
                        // username. A success result that is not an EmptyEntity is silently
                        // ignored.
                        sendRequest(this,true, onSuccess = {
                            if (it is EmptyEntity) {
                                if (it.succ) {
                                    // The value is read from the field again when the response
                                    // arrives, not captured at submit.
                                    EventBus.getDefault().post(NickEventEntity(findViewById<AppCompatEditText>(R.id.textView).text.toString().trim()))
                                    onBackPressed()
                                } else {
                                    showToast(this, it.msg)
                                }
                            }
                        }, onError = {
                            showToast(this, getString(R.string.personal_center_modify_failure))
                        }, onComplete = {

                        }, request = retrofit.create(KrorainaService::class.java).changePersonInfo(ChangePersonInfoParameter(findViewById<AppCompatEditText>(R.id.textView).text.toString().trim(), null, KrorainaApplication.userInfoEntity.username!!)))
                    }
                }
                // Company only has to be non-empty after trimming; it has no length limits.
                1 -> {//修改公司
                    if (findViewById<AppCompatEditText>(R.id.textView).text.toString().trim().isEmpty()) {
                        showToast(this, getString(R.string.personal_center_please_write_company))
                    } else {
                        // Mirrors the nickname branch, but the request puts null in the nickname
                        // slot and the trimmed text in the company slot.
                        sendRequest(this, true,onSuccess = {
                            if (it is EmptyEntity) {
                                if (it.succ) {
                                    EventBus.getDefault().post(CompanyEventEntity(findViewById<AppCompatEditText>(R.id.textView).text.toString().trim()))
                                    onBackPressed()
                                } else {
                                    showToast(this, it.msg)
                                }
                            }
                        }, onError = {
                            showToast(this, getString(R.string.personal_center_modify_failure))
                        }, onComplete = {

                        }, request = retrofit.create(KrorainaService::class.java).changePersonInfo(ChangePersonInfoParameter(null, findViewById<AppCompatEditText>(R.id.textView).text.toString().trim(), KrorainaApplication.userInfoEntity.username!!)))
                    }
                }
            }
        }
    }

}
