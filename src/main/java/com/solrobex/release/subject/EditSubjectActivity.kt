/*
 * Lets the user edit a topic text that is prefilled from the "hint" intent extra, then on submit
 * posts the trimmed text as a SubjectEventEntity on the default EventBus and closes the screen.
 * The "isHaveCCTV" extra switches on a length budget: a counter shows 100 minus half the text's
 * GBK byte count, rounded up, and turns red below zero. In that mode, submit is refused with a
 * toast when the remaining budget is negative or above 94. The check is made on the untrimmed
 * text.
 */
package com.solrobex.release.subject

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.event.SubjectEventEntity
import cn.tortaren.www.frame.util.showToast
import kotlinx.android.synthetic.main.activity_edit_subject.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import kotlin.math.ceil

class EditSubjectActivity :
    KrorainaBaseActivity<EditSubjectActivityContract.EditSubjectActivityPresenter, EditSubjectActivityContract.EditSubjectActivityView>(),
    EditSubjectActivityContract.EditSubjectActivityView {

    /**
     * Read lazily once from the launching intent; it is false when the extra is absent, and then
     * no length rule applies.
     */
    private val haveCCTV by lazy {
        intent.getBooleanExtra("isHaveCCTV", false)
    }

    override fun getPresenterInstance(): EditSubjectActivityContract.EditSubjectActivityPresenter =
        EditSubjectActivityContract.EditSubjectActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()

    private fun isHaveCCTV(): Boolean {
        return haveCCTV
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_edit_subject)
        // The check divides without rounding, unlike the counter. For example, 11 bytes gives 100
        // − 5.5 = 94.5 > 94, which is refused, while 12 bytes gives exactly 94 and passes. 201
        // bytes gives −0.5 and is refused.
        submitView.setOnClickListener {
            // Length is measured in GBK bytes, two bytes counting as one character
            if (isHaveCCTV() && (100 - (textView.text.toString()
                    .toByteArray(charset("GBK")).size / 2.0) < 0 || (100 - (textView.text.toString()
                    .toByteArray(
                        charset("GBK")
                    ).size / 2.0) > 94))) {
                showToast(
                    this, getString(R.string.topic_hint_01)
                )
            } else {
                EventBus.getDefault().post(SubjectEventEntity(textView.text.toString().trim()))
                onBackPressed()
            }
        }
        textView.setText(intent.getStringExtra("hint"))
        // Places the cursor after the prefilled text so typing continues from its end.
        textView.setSelection(textView.text.toString().length)
        clearView.setOnClickListener {
            textView.setText("")
        }
        closeView.setOnClickListener {
            onBackPressed()
        }
        textView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The counter is only kept up to date in the length-budget mode, since it is hidden
            // otherwise.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isHaveCCTV())
                    setTextCount()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Sets up the first count for the prefilled text, because the watcher only fires on later
        // edits.
        if (isHaveCCTV()) {
            countView.visibility = View.VISIBLE
            cctvHintView.visibility = View.VISIBLE
            setTextCount()
        } else {
            countView.visibility = View.GONE
            cctvHintView.visibility = View.GONE
        }
    }

    private fun setTextCount() {
        // Half the GBK byte count is rounded up, so 201 ASCII bytes give 100 − ceil(100.5) = −1.
        countView.text =
            (100 - ceil(textView.text.toString().toByteArray(charset("GBK")).size / 2.0).toInt()).toString()
        // The colour is chosen by parsing the number just written back out of the view.
        if (countView.text.toString().toInt() < 0) {
            countView.setTextColor(
                Color.parseColor(
                    "#ff4a4a"
                )
            )
        } else {
            countView.setTextColor(
                Color.parseColor(
                    "#bbbbbb"
                )
            )
        }
    }

}
