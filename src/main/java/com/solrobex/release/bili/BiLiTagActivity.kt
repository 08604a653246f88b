/*
 * Lets the user build a list of at most 10 text tags, seeded from the comma-joined "tag" intent
 * extra, and returns the list comma-joined under the same key with result code 277. The `data`
 * list is the single state shared by every handler. Typing refreshes a remaining-length counter.
 * The add button validates the text and appends it. setTagData redraws the list, the count label,
 * the send button's enabled state and the add button's colour. Each change calls setTagData again,
 * including deletions made through the adapter.
 */
package com.solrobex.release.bili

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.release.adapter.CCTVTagAdapter
import kotlinx.android.synthetic.main.activity_bili_tag.*
import java.nio.charset.Charset

class BiLiTagActivity : KrorainaBaseActivity<BiLiTagActivityContract.TagActivityPresenter,
        BiLiTagActivityContract.TagActivityView>(),BiLiTagActivityContract.TagActivityView {
    override fun getPresenterInstance() = BiLiTagActivityContract.TagActivityPresenter(this)
    override fun getRequestInstance() = retrofit

    private val data = ArrayList<String>()
    /**
     * Filled only when sending; it holds the comma-joined result.
     */
    private val tags = StringBuffer()
    /**
     * Reads the incoming tags once, on first use, and falls back to an empty string when the extra
     * is absent.
     */
    private val tempTags:String by lazy { intent.getStringExtra("tag")?:"" }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)

        val string = getString(R.string.choose_tag)
        title = string
        setLayoutId(R.layout.activity_bili_tag)

        sendView.setOnClickListener {
            // For ["a","b"], the buffer becomes "a,b," and the next line drops the trailing comma
            // to give "a,b". setTagData enables this button only when `data` is non-empty, so a
            // comma is always there to drop.
            data.forEach { tags.append("$it,") }
            tags.deleteCharAt(tags.length - 1)
            val intent = Intent()
            intent.putExtra("tag",tags.toString())
            // The caller receives the joined tags under "tag" with result code 277.
            setResult(277,intent)
            onBackPressed()
        }

        backView.setOnClickListener { onBackPressed() }

        addView.setOnClickListener {
            // Checks run in this order: the 10-tag limit, a duplicate of the trimmed text, an
            // over-long counter, empty text, then a comma. Only text that passes every check is
            // added.
            if(data.size == 10) {
                showToast(this, "已填写10个标签")
            } else if (data.contains(textView.text.toString().trim())) {
                showToast(this, "相同标签只能添加一次")
            } else {
                // countView holds the remaining allowance, so a negative value means the text is
                // over the limit.
                if (Integer.parseInt(countView.text.toString()) < 0) {
                    val string1 = getString(R.string.live_limit_num_tip)
                    showToast(this, String.format(string1, "标签", 20))
                } else if (textView.text.toString().trim().isEmpty()) {
                    showToast(this, getString(R.string.tag_hint_02))
                } else if (textView.text.toString().contains(",")) {
                    // Tags are returned comma-joined, so a tag cannot contain a comma.
                    showToast(this, "标签不能包含逗号")
                } else {
                    data.add(textView.text.toString().trim())
                    textView.setText("")
                    setTagData()
                }
            }
            // This check uses the plain character count of the trimmed text, not the GBK-based
            // counter.
            if (data.size == 10 || textView.text.toString().trim().length > 20){
                addView.setBackgroundResource(R.drawable.bg_corner_gray_dark)
            }else {
                addView.setBackgroundResource(R.drawable.bg_corner_blue)
            }
        }
        textView.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // GBK encodes ASCII as 1 byte and Chinese characters as 2 bytes, so halving and
                // rounding up gives width units. For "abc", 3 bytes give ceil(1.5)=2, so 18
                // remain. Four Chinese characters use 8 bytes, which gives 4, so 16 remain.
                countView.text = (20 - Math.ceil((textView.text.toString().trim().
                        toByteArray(charset = Charset.forName("GBK")).size / 2.0))).
                        toInt().toString()
                if (Integer.parseInt(countView.text.toString()) < 0){
                    countView.setTextColor(Color.parseColor("#ff4a4a"))
                    addView.setBackgroundResource(R.drawable.bg_corner_gray_dark)
                }else {
                    countView.setTextColor(Color.parseColor("#bbbbbb"))
                    //最多添加10个
                    if (data.size < 10) {
                        addView.setBackgroundResource(R.drawable.bg_corner_blue)
                    }
                }
            }
        })

        // The guard is needed because "".split(",") yields one empty element, which would
        // otherwise become a blank tag.
        if(tempTags.isNotEmpty()){
            data.addAll(tempTags.split(","))
        }
        setTagData()
    }

    @SuppressLint("SetTextI18n")
    internal fun setTagData(){
        if (data.isEmpty()){
            tagView.visibility = View.GONE
            tagNumView.visibility = View.GONE
        }else {
            tagView.visibility = View.VISIBLE
            tagNumView.visibility = View.VISIBLE
        }
        // Shows the current count out of the 10-tag maximum, for example "（3/10）".
        tagNumView.text = "（${data.size}/10）"

        sendView.isEnabled = data.isNotEmpty()
        if (data.size < 10 && textView.text.toString().trim().length < 20){
            addView.setBackgroundResource(R.drawable.bg_corner_blue)
        }else {
            addView.setBackgroundResource(R.drawable.bg_corner_gray_dark)
        }

        val adapter =
            CCTVTagAdapter(data, this)
        adapter.onDeleteListener =
            object : CCTVTagAdapter.DeleteListener {
                override fun onDelete(position: Int) {
                    adapter.data.removeAt(position)
                    setTagData()
                }
            }
        flowLayout.adapter = adapter
    }

}
