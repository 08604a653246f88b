/*
 * Lets the user build up to nine short tags, seeded from a comma-joined "tag" extra, and returns
 * them comma-joined under CCTV_TAG_CODE. Every add or delete changes data and then calls
 * setTagData, which redraws count, visibility, send enablement and the tag adapter. A text watcher
 * writes the remaining length into countView, and the add handler reads that counter back.
 */
package com.solrobex.release.cctv

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.constant.CCTV_TAG_CODE
import com.solrobex.release.adapter.CCTVTagAdapter
import com.solrobex.release.cctv.TagActivityContract.TagActivityPresenter
import kotlinx.android.synthetic.main.activity_cctv_tag.*
import retrofit2.Retrofit
import java.nio.charset.Charset
import kotlin.math.ceil

class TagActivity :
    KrorainaBaseActivity<TagActivityPresenter, TagActivityContract.TagActivityView>(),
    TagActivityContract.TagActivityView {

    /**
     * Current tags in display order; the add handler caps them at nine.
     */
    private val data = arrayListOf<String>()
    private val tags = StringBuffer()


    /**
     * Read once from the "tag" extra; a missing extra becomes empty, which skips seeding.
     */
    private val tempTags: String by lazy {
        intent.getStringExtra("tag") ?: ""
    }

    override fun getPresenterInstance(): TagActivityPresenter {
        return TagActivityPresenter(this)
    }


    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)

        super.onCreate(savedInstanceState)
        title = getString(R.string.choose_tag)
        setLayoutId(R.layout.activity_cctv_tag)

        sendView.setOnClickListener {

            // Each tag gets a trailing comma and the last comma is removed, so [a, b] becomes
            // "a,b"; send is enabled only with two or more tags, so the buffer is not empty here.
            for (str in data) {
                tags.append("$str,")
            }
            tags.deleteCharAt(tags.lastIndex)
            val intent = Intent()
            intent.putExtra("tag", tags.toString())
            // The joined string goes back under the same "tag" key the screen reads on entry.
            setResult(CCTV_TAG_CODE, intent)
            onBackPressed()
        }
        backView.setOnClickListener {
            onBackPressed()
        }

        addView.setOnClickListener {
            // Nine matches the "/9" shown by setTagData.
            if (data.size == 9) {
                showToast(this, getString(R.string.tag_hint_01))
            } else {
                if (data.contains(textView.text.toString().trim())) {
                    showToast(this, "相同标签只能添加一次")
                } else {
                    // Negative means the input is over the GBK-based limit computed by the text
                    // watcher.
                    val num = countView.text.toString().toInt()
                    if (num < 0) {
                        showToast(this, String.format(getString(R.string.live_limit_num_tip),"标签",8))
                    } else {
                        if (textView.text.toString().trim().isEmpty()){
                            showToast(this, getString(R.string.tag_hint_02))
                        }else if (textView.text.toString().contains(",")){
                            // Tags are returned comma-joined, so a tag cannot contain a comma.
                            showToast(this, "标签不能包含逗号")
                        }else{
                            data.add(textView.text.toString().trim())
                            textView.setText("")
                            setTagData()
                        }

                    }
                }
            }
            // After an add attempt, the button looks active only if another tag fits and the
            // trimmed input is at most 8 characters.
            if (data.size !=9
              && textView.text.toString().trim().length<=8
          ) {
                addView.setBackgroundResource(R.drawable.bg_corner_blue)
            } else {
                addView.setBackgroundResource(R.drawable.bg_corner_gray_dark)
            }
        }


        textView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Remaining length: 8 characters, where two GBK bytes count as one
                countView.text = (8 - ceil((textView.text.toString().trim().toByteArray(
                    Charset.forName("GBK")
                ).size / 2.0)).toInt()).toString()
               // For example "abc" is 3 GBK bytes, ceil(1.5) = 2, leaving 6; nine CJK characters
               // are 18 bytes, leaving -1, which turns the counter red and the button gray.
               if (countView.text.toString()
                        .toInt()<0){
                    countView.setTextColor(Color.parseColor("#ff4a4a"))
                   addView.setBackgroundResource(R.drawable.bg_corner_gray_dark)
                }else{
                   countView.setTextColor(Color.parseColor("#bbbbbb"))
                   // The active look returns only while fewer than nine tags exist.
                   if (data.size < 9)
                       addView.setBackgroundResource(R.drawable.bg_corner_blue)
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Splitting on commas reverses the join done on send.
        if (tempTags.isNotEmpty()) {
            data.addAll(tempTags.split(","))
        }



        setTagData()
    }

    /**
     * Redraws the whole tag area from data; runs after seeding, each add and each delete.
     */
    fun setTagData() {
        if (data.isEmpty()) {
            tagView.visibility = View.GONE
            tagNumView.visibility = View.GONE
        } else {
            tagView.visibility = View.VISIBLE
            tagNumView.visibility = View.VISIBLE
        }
        tagNumView.text = "（" + data.size + "/9）"
        sendView.isEnabled = data.size >= 2

        // This check uses plain character length, not the GBK-based counter.
        if (data.size < 9 && textView.text.toString().trim().length < 9)
            addView.setBackgroundResource(R.drawable.bg_corner_blue)
        else
            addView.setBackgroundResource(R.drawable.bg_corner_gray_dark)

        // A new adapter is built on every call; its delete listener removes the tapped position
        // and calls setTagData again to refresh counts and enablement.
        flowLayout.adapter = run {
            CCTVTagAdapter(data, this).apply {
                setOnDeleteListener(object : CCTVTagAdapter.DeleteListener {
                    override fun onDelete(position: Int) {
                        this@apply.data.removeAt(position)

                        setTagData()
                    }
                })
            }
        }


    }

}
