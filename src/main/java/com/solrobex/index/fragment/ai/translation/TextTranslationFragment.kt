/*
 * Shows the text-translation screen and keeps its input and result panels sized around the soft
 * keyboard. A global-layout listener on the activity's decor view is added in onResume and removed
 * in onPause. On each layout pass it compares the visible frame height with the first height it
 * recorded. When they differ, it shrinks both panels by half the difference. When they match, it
 * restores the panels to their base heights. updateLanguage stores a picked language in the
 * presenter as source or target, then asks the presenter to translate again.
 */
package com.solrobex.index.fragment.ai.translation

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.api.AILangInfo
import com.solrobex.index.IndexActivity
import com.yalantis.ucrop.util.ScreenUtils

import retrofit2.Retrofit

/**
 * The fragment acts as its own TextTranslationView, so the presenter it creates gets this fragment
 * as its view.
 */
class TextTranslationFragment :
    BaseFragment<TextTranslationContract.TextTranslationPresenter, TextTranslationContract.TextTranslationView, IndexActivity>(),
    TextTranslationContract.TextTranslationView {
    override val mFragment = this
    var mWindowHeight = 0 //获取当前窗口高度
    var softKeyboardHeight = 0//软件盘高度 即：布局总高度减去现在窗口可见区域
    /**
     * This is the base height of resultLL, and every resize in mGlobalLayoutListener is computed
     * from it. It starts at 0.
     */
    var resultLLHeight = 0//默认布局文本内容高度
    /**
     * This is the base height of inputTextLL, and every resize in mGlobalLayoutListener is
     * computed from it. It starts at 0.
     */
    var inputTextLLHeight = 0//默认布局文本内容高度

    override fun getPresenterInstance(): TextTranslationContract.TextTranslationPresenter {
        return TextTranslationContract.TextTranslationPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_text_translation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * currClickLangType 0 sets the source language and 1 sets the target language. Any other value
     * changes nothing, but delayToTranslate still runs.
     */
    fun updateLanguage(langInfo: AILangInfo) {
        if (mPresenter.currClickLangType == 0) {
            mPresenter.sourceLang = langInfo
            requireView().findViewById<AppCompatTextView>(R.id.sourceLangTV).text = mPresenter.sourceLang.nameZH
            requireView().findViewById<AppCompatTextView>(R.id.sourceLangNameTV).text = mPresenter.sourceLang.nameZH
        } else if (mPresenter.currClickLangType == 1) {
            mPresenter.targetLang = langInfo
            requireView().findViewById<AppCompatTextView>(R.id.targetLangTV).text = mPresenter.targetLang.nameZH
            requireView().findViewById<AppCompatTextView>(R.id.resultLangNameTV).text = mPresenter.targetLang.nameZH
        }
        mPresenter.delayToTranslate()
    }

    override fun onPause() {
        super.onPause()
        // The listener is removed here so that it never calls requireView once the fragment is no
        // longer resumed.
        mPresenter.closeKeyboard()
        parentActivity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(
            mGlobalLayoutListener
        )
    }

    override fun onResume() {
        super.onResume()
        Log.v("TAG", "TextTranslationFragment  onResume")
        // It is re-added on every resume. mWindowHeight is not reset, so the first height recorded
        // stays the baseline.
        parentActivity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(
            mGlobalLayoutListener
        )
    }

    private val mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val r = Rect()

            //获取当前界面可视部分
            parentActivity.window.decorView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()

            // The first callback only records the baseline height. It assumes the keyboard is
            // hidden at that moment.
            if (mWindowHeight == 0) { //默认取值
                //获取当前窗口高度
                mWindowHeight =
                    visibleHeight
            } else {
                if (mWindowHeight != visibleHeight) { //说明窗口高度变了，有可能是软件盘弹起了
                    // Example: baseline 2000 px and visible 1200 px give softKeyboardHeight 800,
                    // so each panel loses 400 px.
                    softKeyboardHeight = mWindowHeight - visibleHeight //计算窗口高度差，该差值即为软键盘高度

                    // With resultLLHeight 900, resultLL becomes 900 − 400 + 30dp. resultTV then
                    // becomes 900 − 400 − 45dp.
                    val params1 = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (resultLLHeight - softKeyboardHeight / 2) + ScreenUtils.dip2px(
                            parentActivity, 30.0f
                        )
                    )
                    requireView().findViewById<LinearLayoutCompat>(R.id.resultLL).layoutParams =
                        params1

                    val params2 = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (inputTextLLHeight - softKeyboardHeight / 2) + ScreenUtils.dip2px(
                            parentActivity, 30.0f
                        )
                    )
                    requireView().findViewById<LinearLayoutCompat>(R.id.inputTextLL).layoutParams =
                        params2
                    // The inner views are resized in post, so the change runs on a later turn of
                    // the message loop, after the container params set above.
                    if (requireView().findViewById<AppCompatEditText>(R.id.inputTextET) != null) {
                        requireView().findViewById<AppCompatEditText>(R.id.inputTextET).post {
                            val params3 = LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT, inputTextLLHeight - softKeyboardHeight / 2 - ScreenUtils.dip2px(parentActivity, 45.0f)
                            )
                            requireView().findViewById<AppCompatEditText>(R.id.inputTextET).layoutParams =
                                params3
                        }
                    }
                    if (requireView().findViewById<AppCompatTextView>(R.id.resultTV) != null) {
                        requireView().findViewById<AppCompatTextView>(R.id.resultTV).post {
                            val params4 = LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT, resultLLHeight - softKeyboardHeight / 2 - ScreenUtils.dip2px(
                                    parentActivity, 45.0f
                                )
                            )
                            requireView().findViewById<AppCompatTextView>(R.id.resultTV).layoutParams =
                                params4
                        }
                    }
                } else { //不是软件盘弹起
                    // Heights match again, so the containers go back to their base heights. Their
                    // inner views get base − 80dp, not the base − 45dp used while the keyboard is
                    // open.
                    val params1 = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        resultLLHeight
                    )
                    requireView().findViewById<LinearLayoutCompat>(R.id.resultLL).layoutParams =
                        params1

                    val params2 = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        inputTextLLHeight
                    )
                    requireView().findViewById<LinearLayoutCompat>(R.id.inputTextLL).layoutParams =
                        params2

                    if (requireView().findViewById<AppCompatEditText>(R.id.inputTextET) != null) {
                        requireView().findViewById<AppCompatEditText>(R.id.inputTextET).post {
                            val params3 = LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT, inputTextLLHeight - ScreenUtils.dip2px(parentActivity, 80.0f)
                            )
                            requireView().findViewById<AppCompatEditText>(R.id.inputTextET).layoutParams =
                                params3
                        }
                    }
                    if (requireView().findViewById<AppCompatTextView>(R.id.resultTV) != null) {
                        requireView().findViewById<AppCompatTextView>(R.id.resultTV).post {
                            val params4 = LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT, resultLLHeight - ScreenUtils.dip2px(
                                    parentActivity, 80.0f
                                )
                            )
                            requireView().findViewById<AppCompatTextView>(R.id.resultTV).layoutParams =
                                params4
                        }
                    }
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }
}
