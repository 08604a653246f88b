/*
 * Translates typed text between two chosen languages, with debounced input and a separate screen
 * for picking the language on either side. InputWatcher calls delayToTranslate on every edit,
 * which reschedules TranslateTask on the main-thread handler. When the task fires, translate reads
 * the current input and sends it with sourceLang and targetLang, and TranslateOnNext passes the
 * reply to onTranslated. Tapping a language label records which side was tapped and launches
 * SelectLangActivity through the launcher registered in onCreateView; SelectLangResult hands the
 * returned language to the fragment's updateLanguage. onCreateView must run first, since it sets
 * the default languages and the launcher.
 */
package com.solrobex.index.fragment.ai.translation

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.doOnLayout
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.AILangInfo
import com.solrobex.api.KrorainaService
import com.solrobex.api.TranslateResultEntity
import com.solrobex.api.TranslateResultParameter

/**
 * 文本翻译：输入停顿一会儿后提交翻译；点源语言 / 目标语言去选语言（对面那一侧的语言不可选）
 */
class TextTranslationContract {

    interface TextTranslationView : BaseContract.BaseView {
        val mFragment: TextTranslationFragment
    }

    class TextTranslationPresenter(val v: TextTranslationView) : BaseContract.BasePresenter<TextTranslationView>(v) {

        /**
         * 0 选源语言，1 选目标语言
         */
        var currClickLangType = 0

        /**
         * Built on first use from three parallel string arrays indexed by the codes array, so both
         * name arrays must be at least as long as the codes array. Entry i pairs codes[i] with
         * names[i] and namesZH[i].
         */
        val langList: ArrayList<AILangInfo> by lazy {
            val codes = v.mFragment.resources.getStringArray(R.array.ai_translation_lang_codes)
            val names = v.mFragment.resources.getStringArray(R.array.ai_translation_lang_names)
            val namesZH = v.mFragment.resources.getStringArray(R.array.ai_translation_lang_names_zh)
            ArrayList(codes.indices.map { AILangInfo(codes[it], names[it], namesZH[it]) })
        }

        /**
         * Placeholders until onCreateView assigns the first two list entries.
         */
        var sourceLang: AILangInfo = AILangInfo()
        var targetLang: AILangInfo = AILangInfo()

        /**
         * Main-looper handler, so the delayed translate runs on the UI thread and can touch views.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * A single shared Runnable, so removeCallbacks can cancel the pending run.
         */
        private val translateTask = TranslateTask(this)
        private var selectLangLauncher: ActivityResultLauncher<Intent>? = null

        override fun onCreateView() {
            // The list needs at least two entries here, otherwise this indexing throws.
            sourceLang = langList[0]
            targetLang = langList[1]
            val view = v.mFragment.requireView()
            view.findViewById<AppCompatTextView>(R.id.sourceLangTV).text = sourceLang.nameZH
            view.findViewById<AppCompatTextView>(R.id.sourceLangNameTV).text = sourceLang.nameZH
            view.findViewById<AppCompatTextView>(R.id.targetLangTV).text = targetLang.nameZH
            view.findViewById<AppCompatTextView>(R.id.resultLangNameTV).text = targetLang.nameZH
            view.findViewById<View>(R.id.sourceLangTV).setOnClickListener(this)
            view.findViewById<View>(R.id.targetLangTV).setOnClickListener(this)
            view.findViewById<AppCompatEditText>(R.id.inputTextET).addTextChangedListener(InputWatcher(this))
            // doOnLayout runs after the next layout, or at once if the view is already laid out,
            // so the heights read are measured sizes.
            view.doOnLayout(TakeBoxHeights(v.mFragment))
            // The Activity Result API requires registering before the fragment is started, which
            // is why this is done during setup and not in selectLang.
            selectLangLauncher = v.mFragment.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(), SelectLangResult(this)
            )
        }

        /**
         * 输入停下 1 秒后再翻译，期间再次输入会重新计时
         */
        fun delayToTranslate() {
            // Example: edits at 0, 400 and 900 ms leave a single run at 1900 ms.
            handler.removeCallbacks(translateTask)
            handler.postDelayed(translateTask, TRANSLATE_DELAY_MS)
        }

        fun translate() {
            // The task can fire after the fragment's view is gone; then it does nothing.
            val view = v.mFragment.view ?: return
            // The text is read when the timer fires, so only the latest input is sent.
            val content = view.findViewById<AppCompatEditText>(R.id.inputTextET).text.toString().trim()
            if (content.isEmpty()) {
                // Clearing all input also clears the shown result, and no request is sent.
                view.findViewById<AppCompatTextView>(R.id.resultTV).text = ""
                return
            }
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getTranslateResult(TranslateResultParameter(content, sourceLang.language, targetLang.language))
            // Replies are not matched to the request that caused them; each successful reply
            // overwrites resultTV.
            sendRequest(v.mFragment, false, TranslateOnNext(this), {}, {}, request)
        }

        internal fun onTranslated(result: TranslateResultEntity) {
            val view = v.mFragment.view ?: return
            if (result.code == 200 && result.succ) {
                view.findViewById<AppCompatTextView>(R.id.resultTV).text = result.data
            } else {
                // A failed reply leaves the earlier result shown and toasts the server's message.
                showToast(v.mFragment.requireContext(), result.msg)
            }
        }

        fun closeKeyboard() {
            val view = v.mFragment.view ?: return
            val imm = v.mFragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        private fun selectLang(type: Int) {
            // Stored before launch, so it still tells which side the pending pick is for when the
            // result arrives.
            currClickLangType = type
            val intent = Intent(v.mFragment.requireContext(), SelectLangActivity::class.java)
                .putExtra("langList", langList)
                .putExtra("lan", if (type == 0) sourceLang else targetLang)
                .putExtra("notOptionalLan", if (type == 0) targetLang else sourceLang)
            // Null only before onCreateView has run; then the tap does nothing.
            selectLangLauncher?.launch(intent)
        }

        internal fun onLangResult(result: ActivityResult) {
            // Any other result code, including the cancel code from a back press, is ignored.
            if (result.resultCode != SELECT_LANG_RESULT) return
            // A missing extra, or one that is not an AILangInfo, is ignored as well.
            val lang = result.data?.getSerializableExtra("lang") as? AILangInfo ?: return
            v.mFragment.updateLanguage(lang)
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.sourceLangTV -> selectLang(0)
                R.id.targetLangTV -> selectLang(1)
            }
        }

        companion object {
            const val TRANSLATE_DELAY_MS = 1000L
            const val SELECT_LANG_RESULT = 281
        }
    }

    class TranslateTask(private val p: TextTranslationPresenter) : Runnable {
        override fun run() = p.translate()
    }

    /**
     * 页面第一次布局后记下输入框、结果框的默认高度，供软键盘监听使用
     */
    class TakeBoxHeights(private val f: TextTranslationFragment) : (View) -> Unit {
        override fun invoke(view: View) {
            // Both heights are stored on the fragment as measured after layout.
            f.inputTextLLHeight = view.findViewById<View>(R.id.inputTextLL).height
            f.resultLLHeight = view.findViewById<View>(R.id.resultLL).height
        }
    }

    class InputWatcher(private val p: TextTranslationPresenter) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            p.delayToTranslate()
        }
    }

    class SelectLangResult(private val p: TextTranslationPresenter) : ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) = p.onLangResult(result)
    }

    class TranslateOnNext(private val p: TextTranslationPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is TranslateResultEntity) p.onTranslated(it)
        }
    }
}
