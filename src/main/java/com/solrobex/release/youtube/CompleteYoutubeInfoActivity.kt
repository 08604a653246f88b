/*
 * Lets the user edit a YouTube title and description passed in through the intent, then posts the
 * edited entity on the default EventBus and closes the screen. The entity is read lazily from the
 * "data" extra and copied into two edit fields. Each field's text watcher refreshes its counter
 * and calls setIsCompleteInfo, which recolors the description counter and decides whether the send
 * button is enabled. Title length is counted in trimmed characters, while description size is
 * counted in UTF-8 bytes.
 */
package com.solrobex.release.youtube

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.event.YoutubeInfoEventEntity
import com.solrobex.release.youtube.CompleteYoutubeInfoActivityContract.CompleteYoutubeInfoActivityPresenter
import com.solrobex.release.youtube.CompleteYoutubeInfoActivityContract.CompleteYoutubeInfoActivityView
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import java.nio.charset.Charset

class CompleteYoutubeInfoActivity :
    KrorainaBaseActivity<CompleteYoutubeInfoActivityPresenter, CompleteYoutubeInfoActivityView>(),
    CompleteYoutubeInfoActivityView {

    override fun getPresenterInstance(): CompleteYoutubeInfoActivityPresenter {
        return CompleteYoutubeInfoActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * Read from the "data" extra on first access; the cast throws if the extra is absent or is
     * another type.
     */
    private val mYoutubeInfoEventEntity by lazy {
        intent.getSerializableExtra("data") as YoutubeInfoEventEntity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_complete_youtube_info)

        findViewById<AppCompatEditText>(R.id.titleNameView).setText(mYoutubeInfoEventEntity.title)
        // Shows the trimmed character count, so "  abc  " reads 3/100.
        findViewById<AppCompatTextView>(R.id.titleCountView).text = "${mYoutubeInfoEventEntity.title.trim().length}/100"
        findViewById<AppCompatEditText>(R.id.descView).setText(mYoutubeInfoEventEntity.desc)
        // Counts the UTF-8 bytes of the untrimmed text, so a lone "é" reads 2/5000.
        findViewById<AppCompatTextView>(R.id.descCountView).text = "${mYoutubeInfoEventEntity.desc.toByteArray(Charset.forName("utf-8")).size}/5000"

        findViewById<AppCompatTextView>(R.id.backView).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener {

            // Writes the trimmed values back into the same entity object before it is posted, so
            // subscribers receive the edited instance.
            mYoutubeInfoEventEntity.title = findViewById<AppCompatEditText>(R.id.titleNameView).text.toString().trim()
            mYoutubeInfoEventEntity.desc = findViewById<AppCompatEditText>(R.id.descView).text.toString().trim()
            EventBus.getDefault().post(mYoutubeInfoEventEntity)
            onBackPressed()

        }

        (findViewById<AppCompatEditText>(R.id.titleNameView)).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s.toString().trim().length
                findViewById<AppCompatTextView>(R.id.titleCountView).text = "$length/100"
                // Uses the first color once the trimmed length exceeds 100 and the second color
                // otherwise.
                findViewById<AppCompatTextView>(R.id.titleCountView).setTextColor(Color.parseColor(if (length > 100) "#ff4a4a" else "#bbbbbb"))
                setIsCompleteInfo()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        (findViewById<AppCompatEditText>(R.id.descView)).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as 0 bytes, and leading and trailing spaces are counted,
                // unlike in the title.
                val length = s?.toString()?.toByteArray(Charset.forName("utf-8"))?.size ?: 0
                findViewById<AppCompatTextView>(R.id.descCountView).text = "$length/5000"
                setIsCompleteInfo()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Runs once at the start so the send button and the description counter color match the
        // prefilled text before any edit.
        setIsCompleteInfo()
    }

    /**
     * Re-reads both fields on every call. Sending is enabled only for a trimmed title of 1 to 100
     * characters and a trimmed description of at most 5000 UTF-8 bytes, so an empty title always
     * disables it.
     */
    private fun setIsCompleteInfo() {
        val length = findViewById<AppCompatEditText>(R.id.descView).text.toString().toByteArray(Charset.forName("utf-8")).size
        findViewById<AppCompatTextView>(R.id.descCountView).setTextColor(Color.parseColor(if (length > 5000) "#ff4a4a" else "#bbbbbb"))

        findViewById<AppCompatTextView>(R.id.sendView).isEnabled =
            (findViewById<AppCompatEditText>(R.id.titleNameView).text.toString().trim().length in 1..100)
                    &&
                    (findViewById<AppCompatEditText>(R.id.descView).text.toString().trim().toByteArray(Charset.forName("utf-8")).size <= 5000)
    }
}
