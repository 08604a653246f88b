/*
 * Shows a bottom-sheet form for requesting an AI-generated image. The user types a prompt, chooses
 * one of four model buttons and an aspect ratio, and for two of the buttons may attach up to three
 * reference images. The constructor inflates the layout and wires every listener. show() pre-fills
 * the form and selects a model by simulating a click on its button. onClick rewrites the shared
 * ratioList, modelType and apiVersion when a model is picked, and dispatches on modelType when
 * create is tapped. For modelType 2, local images are first reviewed one by one in aiImageExamine,
 * and createMjImagine runs only once every result is back without an error; successData then
 * resets the form, posts a refresh event and dismisses the sheet.
 */
package com.solrobex.index.fragment.ai.drawpics.create

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.chooseImageOrVideoToPhoto
import cn.tortaren.www.frame.util.previewImage
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.CreateDallImagineParameter
import com.solrobex.api.CreateMjImagineParameter
import com.solrobex.api.CreateStabImagineParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.ai.drawpics.adapter.AiImageCreateDialogAdapter
import com.solrobex.index.fragment.ai.drawpics.adapter.AiImageRatioAdapter
import com.solrobex.index.fragment.ai.drawpics.detail.history.AiHistoryDetailActivity
import com.solrobex.index.fragment.ai.drawpics.detail.history.published.AiHistoryPublishedDetailActivity
import com.solrobex.index.fragment.ai.drawpics.detail.published.AiPublishedDetailActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.MineHomeActivity
import com.solrobex.widget.BaseBottomSheetDialog
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileInputStream
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Base64

/**
 * Owns the dialog and all form state. The host activity is kept so requests can reach the retrofit
 * and requestInstance members of the five activity types handled below, and so pickers, toasts and
 * the loading dialog have a context and fragment manager. Views are looked up through
 * dialog.findViewById on every use rather than held in fields, so each call reads the current view
 * state.
 */
class AiImageCreateDialog(private val mActivity: RxAppCompatActivity) : View.OnClickListener {

    /**
     * One instance serves the whole life of this object: show(), hide() and the dismiss() in
     * successData all act on it, so the views and listeners set up in init are reused each time.
     */
    internal val dialog: Dialog = BaseBottomSheetDialog(mActivity, R.style.transparentBottomSheetDialog)
    /**
     * Backing list of the ratio adapter, changed in place. Each model branch of onClick clears it,
     * adds its own ratios and notifies the adapter. ratioAdapter.checkPosition indexes into it,
     * and createMjImagine and createStabImagine read ratioList[checkPosition], so the list and the
     * position must be updated together. It starts as just "1:1", the single ratio of model 1.
     */
    internal val ratioList = arrayListOf("1:1")
    /**
     * Selected reference images, shared by reference with AiImageCreateDialogAdapter and filled by
     * the picker callback or by show(). Entries whose path starts with "http" skip review and are
     * sent as URLs; all others are read as local files.
     */
    internal val imgList = arrayListOf<LocalMedia>()
    /**
     * Maps a position in imgList to the message of a failed review. It is cleared on every create
     * tap and filled only from aiImageExamine's results; the image grid is notified after a failed
     * review.
     */
    val imgErrorList = hashMapOf<Int, String>()
    private var ratioAdapter: AiImageRatioAdapter
    /**
     * Sent as apiVersion by createMjImagine, which also checks it for an extra prompt flag. Only
     * the modelTwoView and modelForeView branches set it, each to its own value; it stays empty
     * until one of them runs.
     */
    private var apiVersion = ""
    /**
     * Ratio preselected when modelTwoView or modelForeView is chosen. Only show() and clearData
     * write it; picking a chip does not. So after picking 16:9 under model 2, switching to model 3
     * and back selects index 0 ("1:1") again, not the last pick.
     */
    internal var mjRatio = "1:1"
    /**
     * Ratio preselected when modelThreeView is chosen, written by the same two places as mjRatio.
     */
    internal var stabRatio = "1:1"
    /**
     * Selects the request path on create: 1 for modelOneView, 2 for both modelTwoView and
     * modelForeView (they differ only in apiVersion and label), 3 for modelThreeView.
     */
    internal var modelType = 1

    init {
        // The sheet is pinned to the bottom at full width and content height; the window calls are
        // null-safe because dialog.window may be null.
        val rootView = View.inflate(mActivity, R.layout.dialog_ai_image_create, null)
        dialog.setContentView(rootView)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Each tappable view reports to this object's onClick, which tells them apart by comparing
        // the clicked view with dialog.findViewById results. setContentView above must run first
        // or those lookups find nothing.
        rootView.findViewById<LinearLayoutCompat>(R.id.modelOneView).setOnClickListener(this)
        rootView.findViewById<LinearLayoutCompat>(R.id.modelTwoView).setOnClickListener(this)
        rootView.findViewById<LinearLayoutCompat>(R.id.modelThreeView).setOnClickListener(this)
        rootView.findViewById<LinearLayoutCompat>(R.id.modelForeView).setOnClickListener(this)
        rootView.findViewById<LinearLayoutCompat>(R.id.createView).setOnClickListener(this)
        rootView.findViewById<AppCompatTextView>(R.id.modelName).setOnClickListener(this)
        rootView.findViewById<AppCompatTextView>(R.id.ratioView).setOnClickListener(this)

        val imageRecycleView = rootView.findViewById<RecyclerView>(R.id.imageRecycleView)
        // The adapter is handed imgList itself, so items added here or in show() appear after
        // notifyDataSetChanged without copying.
        val imageAdapter = AiImageCreateDialogAdapter(imgList, this)
        imageAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                // Cells whose view tag is null open the picker; tagged cells open a preview
                // instead.
                if (holder.itemView.tag == null) {
                    // The picker limit is what remains of three: with one image attached it allows
                    // 2 more, with none it allows 3. Picked media are appended to imgList and the
                    // grid is refreshed.
                    mActivity.chooseImageOrVideoToPhoto(
                        PictureMimeType.ofImage(),
                        3 - imgList.size
                    ) {
                        imgList.addAll(it)
                        imageAdapter.notifyDataSetChanged()
                    }
                }else{
                    // Previews imgList starting from the holder's current adapterPosition, read
                    // when the tap happens.
                    previewImage(mActivity,holder.adapterPosition,imgList,false,false,false)
                }
            }
        })
        imageRecycleView.adapter = imageAdapter

        // Ratio chips share ratioList with this dialog; tapping one stores its index in
        // checkPosition, which both request builders read later.
        val adapter = AiImageRatioAdapter(ratioList, mActivity)
        adapter.setOnItemClickListener (object : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                // A chip's view tag carries its ratio text, which is copied into ratioView.
                // Picking a ratio also collapses the extra panel and resets the extraView icon, so
                // panel and icon stay in step.
                dialog.findViewById<AppCompatEditText>(R.id.promptView).clearFocus()
                dialog.findViewById<AppCompatTextView>(R.id.ratioView).text = holder.itemView.tag as String
                dialog.findViewById<ConstraintLayout>(R.id.extraLayout).visibility = View.GONE
                dialog.findViewById<AppCompatImageView>(R.id.extraView).setImageResource(R.mipmap.icon_ai_image_create_uncheck)
                // checkPosition is set before the notify so the rebind sees the new index.
                // ratioAdapter is assigned only after this block because the listener captures the
                // local adapter.
                adapter.checkPosition = position
                adapter.notifyDataSetChanged()
            }
        })
        ratioAdapter = adapter
        rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = ratioAdapter

        // Focusing the prompt collapses the extra panel. onClick does the reverse when opening the
        // panel: it closes the keyboard and clears prompt focus. Together these keep the keyboard
        // and the panel from showing at the same time.
        rootView.findViewById<AppCompatEditText>(R.id.promptView).onFocusChangeListener = View.OnFocusChangeListener{
            v, hasFocus ->
            if(hasFocus && rootView.findViewById<ConstraintLayout>(R.id.extraLayout).visibility != View.GONE){
                // Runs only when the panel is not already GONE, so repeated focus changes do no
                // extra work.
                rootView.findViewById<ConstraintLayout>(R.id.extraLayout).visibility = View.GONE
                rootView.findViewById<AppCompatImageView>(R.id.extraView).setImageResource(R.mipmap.icon_ai_image_create_uncheck)
            }
        }

        // extraView goes through the same onClick branch as modelName and ratioView, which only
        // opens the panel.
        rootView.findViewById<AppCompatImageView>(R.id.extraView).setOnClickListener(this)

        rootView.findViewById<AppCompatEditText>(R.id.promptView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //改变输入框之前 s:改变之前的内容
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //正在改变输入框的内容 s:改变后的内容 before:改变前的长度 count:改变后的长度
            }

            override fun afterTextChanged(s: Editable?) {
                //内容改变后 s:最终改变后的内容
                if(s == null || s.isEmpty()){
                    // An empty prompt only gives the create button its translucent background. The
                    // button stays enabled, and the empty check in onClick is what stops a submit.
                    dialog.findViewById<LinearLayoutCompat>(R.id.createView).setBackgroundResource(R.drawable.bg_corner_blue_translucent)
                }else{
                    dialog.findViewById<LinearLayoutCompat>(R.id.createView).setBackgroundResource(R.drawable.bg_corner_blue)
                }
                s?.let {
                    // Length is counted in GBK bytes, not characters. An ASCII letter takes one
                    // byte and a common Chinese character two, so "ab你好" counts 2 + 4 = 6. The
                    // 2000-byte limit therefore allows 1000 such Chinese characters or 2000 ASCII
                    // letters, the 1000 shown in the toast.
                    val lenght = it.toString().toByteArray(Charset.forName("GBK")).size

                    if (lenght > 2000){
                        showToast(mActivity,"最多输入1000个字")
                        // Over the limit, create is disabled and the prompt gets a red outline.
                        // The toast appears again on every further edit made while still over.
                        dialog.findViewById<LinearLayoutCompat>(R.id.createView).isEnabled = false
                        dialog.findViewById<AppCompatEditText>(R.id.promptView).setBackgroundResource(R.drawable.bg_corner_stroke_red_5)
                    }else{
                        // Back within the limit, create is enabled again and the prompt background
                        // is cleared to transparent.
                        dialog.findViewById<LinearLayoutCompat>(R.id.createView).isEnabled = true
                        dialog.findViewById<AppCompatEditText>(R.id.promptView).setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        })
    }

    /**
     * Pre-fills and opens the sheet. Every argument defaults to empty, so show() with no arguments
     * just reopens the form as it was left. Inside this method the apiVersion parameter shadows
     * the field of the same name; the field changes only through the click handlers triggered
     * here.
     */
    fun show(
        prompt: String = "",
        ratio: String = "",
        refImages: List<LocalMedia> = listOf(),
        model: String = "",
        apiVersion: String = "",
    ) {
        if (prompt.isNotEmpty()){
            // Keeps only the text before the first "--ar", undoing the suffix createMjImagine
            // appends: "a cat  --ar 16:9" becomes "a cat". An empty prompt argument leaves the
            // current text untouched.
            dialog.findViewById<AppCompatEditText>(R.id.promptView).setText(prompt.split("--ar")[0].trim())
        }
        // The model is applied only when a ratio is given too, because the model switch sits
        // inside this block.
        if (ratio.isNotEmpty()){
            dialog.findViewById<AppCompatTextView>(R.id.ratioView).text = ratio
            // This index comes from the ratio list of the model currently shown. For "mj", "stab"
            // and "dall", the simulated click below rebuilds ratioList and sets checkPosition
            // again, so that later value is the one kept.
            ratioAdapter.checkPosition = ratioList.indexOf(ratio)
            ratioAdapter.notifyDataSetChanged()
            dialog.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(ratioAdapter.checkPosition)

            Log.e("jdoe","model:"+model)
            if (model.isNotEmpty()){
                when(model){
                    "mj" -> {
                        // mjRatio is stored before the simulated click because that click branch
                        // looks up checkPosition from mjRatio. In the reverse order the previous
                        // ratio would be selected.
                        mjRatio = ratio
                        // Compares the apiVersion parameter, not the field. This value picks
                        // modelTwoView; any other value, including empty, picks modelForeView.
                        if (apiVersion == "MID_JOURNEY"){
                            dialog.findViewById<LinearLayoutCompat>(R.id.modelTwoView).performClick()
                        }else{
                            dialog.findViewById<LinearLayoutCompat>(R.id.modelForeView).performClick()
                        }
                    }
                    "stab" ->{
                        // Same order for stabRatio and modelThreeView: store first, then click.
                        stabRatio = ratio
                        dialog.findViewById<LinearLayoutCompat>(R.id.modelThreeView).performClick()
                    }
                    "dall" ->{
                        // modelOneView always resets to the single "1:1" ratio, so the ratio
                        // argument has no lasting effect on this path.
                        dialog.findViewById<LinearLayoutCompat>(R.id.modelOneView).performClick()
                    }
                }
            }
        }
        // Given images replace the current attachments rather than adding to them; an empty list
        // keeps whatever is already attached.
        if (refImages.isNotEmpty()) {
            imgList.clear()
            imgList.addAll(refImages)
            dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
        }
        dialog.show()
        // Focus is requested after show, so the prompt's focus listener collapses an extra panel
        // left open from before.
        dialog.findViewById<AppCompatEditText>(R.id.promptView).requestFocus()
    }

    /**
     * Hides the window without dismissing it. All fields and view contents stay as they are for
     * the next show().
     */
    fun hide(){
        dialog.hide()
    }

    /**
     * Handles every registered click. Each branch compares v with a fresh lookup of its view, and
     * the first match wins.
     */
    override fun onClick(v: View?) {
        // The bare return in the createView branch only leaves early.
        when {
            // These three views only ever open the extra panel. It is closed by the prompt's focus
            // listener and the ratio chip listener.
            v == dialog.findViewById<AppCompatImageView>(R.id.extraView)
                    || v == dialog.findViewById<AppCompatTextView>(R.id.modelName)
                    || v == dialog.findViewById<AppCompatTextView>(R.id.ratioView) -> {
                if (dialog.findViewById<ConstraintLayout>(R.id.extraLayout).visibility != View.VISIBLE){
                    // When the panel is not yet visible, the keyboard is closed and prompt focus
                    // cleared before it appears, and the fade-in plays only in that case.
                    closeKeyboard()
                    dialog.findViewById<ConstraintLayout>(R.id.extraLayout).visibility = View.VISIBLE
                    dialog.findViewById<AppCompatImageView>(R.id.extraView).setImageResource(R.mipmap.icon_ai_image_create_checked)
                    dialog.findViewById<AppCompatEditText>(R.id.promptView).clearFocus()
                    dialog.findViewById<ConstraintLayout>(R.id.extraLayout).startAnimation(AnimationUtils.loadAnimation(mActivity,android.R.anim.fade_in))
                }
            }
            // Model 1 offers only "1:1" and no reference images, so the image grid is hidden.
            // imgList itself is not cleared, and createDallImagine does not send it.
            v == dialog.findViewById<LinearLayoutCompat>(R.id.modelOneView) -> {
                modelType = 1
                setDefaultView()
                dialog.findViewById<RecyclerView>(R.id.imageRecycleView).visibility = View.GONE
                dialog.findViewById<AppCompatTextView>(R.id.modelName).text = "经典模型"
                ratioList.clear()
                ratioList.add("1:1")
                ratioAdapter.checkPosition = 0
                ratioAdapter.notifyDataSetChanged()
                dialog.findViewById<AppCompatTextView>(R.id.ratioView).text = ratioList[ratioAdapter.checkPosition]
                dialog.findViewById<LinearLayoutCompat>(R.id.modelOneView).setBackgroundResource(R.drawable.bg_stock_blue_radius_ratio)
            }
            // Model 2 offers seven ratios and shows the reference image grid, fading it in only if
            // it was hidden.
            v == dialog.findViewById<LinearLayoutCompat>(R.id.modelTwoView) -> {
                modelType = 2
                setDefaultView()
                dialog.findViewById<AppCompatTextView>(R.id.modelName).text = "艺术模型-真实风格"
                ratioList.clear()
                ratioList.add("1:1")
                ratioList.add("3:4")
                ratioList.add("2:3")
                ratioList.add("9:16")
                ratioList.add("4:3")
                ratioList.add("3:2")
                ratioList.add("16:9")

                if (dialog.findViewById<RecyclerView>(R.id.imageRecycleView).visibility != View.VISIBLE){
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).visibility = View.VISIBLE
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).startAnimation(AnimationUtils.loadAnimation(mActivity,android.R.anim.fade_in))
                }

                // The preselected ratio is mjRatio, looked up among the seven values just added;
                // the default "1:1" gives index 0. This relies on mjRatio being one of those
                // entries.
                ratioAdapter.checkPosition = ratioList.indexOf(mjRatio)
                dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                dialog.findViewById<AppCompatTextView>(R.id.ratioView).text = ratioList[ratioAdapter.checkPosition]
                dialog.findViewById<LinearLayoutCompat>(R.id.modelTwoView)
                    .setBackgroundResource(R.drawable.bg_stock_blue_radius_ratio)
                // Set last. createMjImagine sends it and adds its extra flag only for the value
                // set by modelForeView.
                apiVersion = "MID_JOURNEY"
            }
            // Model 3 offers nine ratios, from 21:9 wide to 9:21 tall, and hides the image grid.
            v == dialog.findViewById<LinearLayoutCompat>(R.id.modelThreeView) -> {
                dialog.findViewById<RecyclerView>(R.id.imageRecycleView).visibility = View.GONE
                modelType = 3
                setDefaultView()
                dialog.findViewById<AppCompatTextView>(R.id.modelName).text = "写实模型"
                ratioList.clear()
                ratioList.add("1:1")
                ratioList.add("5:4")
                ratioList.add("3:2")
                ratioList.add("16:9")
                ratioList.add("21:9")
                ratioList.add("4:5")
                ratioList.add("2:3")
                ratioList.add("9:16")
                ratioList.add("9:21")
                // Preselects stabRatio the same way: a stabRatio of "16:9" gives index 3 in this
                // list.
                ratioAdapter.checkPosition = ratioList.indexOf(stabRatio)
                ratioAdapter.notifyDataSetChanged()
                dialog.findViewById<AppCompatTextView>(R.id.ratioView).text = ratioList[ratioAdapter.checkPosition]
                dialog.findViewById<LinearLayoutCompat>(R.id.modelThreeView).setBackgroundResource(R.drawable.bg_stock_blue_radius_ratio)
            }
            // Same ratios, image grid, mjRatio preselection and modelType 2 as modelTwoView; only
            // the label and the apiVersion value differ.
            v == dialog.findViewById<LinearLayoutCompat>(R.id.modelForeView) -> {
                modelType = 2
                setDefaultView()
                dialog.findViewById<AppCompatTextView>(R.id.modelName).text = "艺术模型-动漫风格"
                ratioList.clear()
                ratioList.add("1:1")
                ratioList.add("3:4")
                ratioList.add("2:3")
                ratioList.add("9:16")
                ratioList.add("4:3")
                ratioList.add("3:2")
                ratioList.add("16:9")

                if (dialog.findViewById<RecyclerView>(R.id.imageRecycleView).visibility != View.VISIBLE){
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).visibility = View.VISIBLE
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).startAnimation(AnimationUtils.loadAnimation(mActivity,android.R.anim.fade_in))
                }

                ratioAdapter.checkPosition = ratioList.indexOf(mjRatio)
                dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                dialog.findViewById<AppCompatTextView>(R.id.ratioView).text = ratioList[ratioAdapter.checkPosition]
                dialog.findViewById<LinearLayoutCompat>(R.id.modelForeView).setBackgroundResource(R.drawable.bg_stock_blue_radius_ratio)
                apiVersion = "NIJI_JOURNEY"
            }
            // Submits the form. Nothing happens while the prompt is empty; otherwise earlier
            // review errors are cleared and the request matching modelType starts.
            v == dialog.findViewById<LinearLayoutCompat>(R.id.createView) -> {
                if (dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().isEmpty()){
                    return
                }
                // Cleared before each attempt because aiImageExamine treats any entry as a
                // failure; without this, an error from an earlier try would block a later one.
                imgErrorList.clear()
                when (modelType) {
                    1 -> {
                        // The loading dialog is shown before each request starts.
                        loadingDialog.show(mActivity.supportFragmentManager,"loading")
                        createDallImagine()
                    }
                    2 -> {
                        // Any attachment over 5 * 1024 * 1024 = 5,242,880 stops the submit with a
                        // toast before the loading dialog appears or any upload starts; the return
                        // leaves onClick entirely.
                        imgList.forEach {
                            if (it.size > 5 * 1024 * 1024){
                                showToast(mActivity,"图片大小不能超过5M")
                                return
                            }
                        }
                        loadingDialog.show(mActivity.supportFragmentManager,"loading")
                        aiImageExamine()
                    }
                    3 -> {
                        loadingDialog.show(mActivity.supportFragmentManager,"loading")
                        createStabImagine()
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Reviews each attached image with the server and starts createMjImagine only when every
     * review has come back successful. Images whose path starts with "http" count as approved
     * without a request. Results arrive in the order the uploads finish, so each carries its
     * imgList position and is counted in reviewed; the last result to arrive decides.
     */
    private fun aiImageExamine() {
        // With no images, the zipped stream below would emit nothing and the callback that starts
        // generation would never run, so generation starts directly.
        if (imgList.isEmpty()){
            createMjImagine()
            return
        }
        // The same pipeline is written out for each of five activity types, because retrofit is
        // reached through the smart-cast activity. For any other activity type no review runs.
        if(mActivity is IndexActivity){
            var reviewed = 0
            // zipWith pairs each image with 0, 1, 2 and so on, so a result can be matched to its
            // position after flatMap, which emits in completion order rather than list order.
            Observable.fromIterable(imgList)
                .zipWith(Observable.range(0, imgList.size)) { item, index -> Pair(index, item) } // 配对元素和索引
                .flatMap(Function { pair ->
                    val index = pair.first
                    val item = pair.second
                    // An image already on a server gets a success entity built in place (code 200,
                    // succ true) instead of being uploaded.
                    if (item.path.startsWith("http")){
                        val emptyEntity = EmptyEntity()
                        emptyEntity.code = 200
                        emptyEntity.succ = true
                        emptyEntity.msg = "审核成功"
                        return@Function Observable.just(Pair(index,emptyEntity))
                    }
                    // The map key is built so that, placed in a form-data part header, it closes
                    // the name quote and adds a filename attribute. For "my pic.jpg" the key ends
                    // in filename="my+pic.jpg, because URLEncoder turns the space into a plus. The
                    // file is sent as multipart/form-data.
                    val fileUpload = mutableMapOf<String, RequestBody>()
                    val file = File(item.path)
                    val requestBody: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    fileUpload["file\"; filename=\"" + URLEncoder.encode(file.name,"utf-8")] = requestBody
                    // Each upload runs on the io scheduler and delivers on the main thread, as do
                    // the in-place entities emitted while subscribing from onClick. So reviewed
                    // and imgErrorList are updated on the main thread.
                    return@Function mActivity.retrofit.create(KrorainaService::class.java).aiImageExamine(fileUpload)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { Pair(index,it) }
                }).subscribe({ pair ->
                    val index = pair.first
                    // Counted for every result, success or failure, so the comparison with
                    // imgList.size matches only on the final arrival.
                    reviewed++
                    val result = pair.second
                    if (result is EmptyEntity){
                        if (!result.succ){
                            imgErrorList[index] = result.msg
                            // Only the last result to arrive ends the review. A failure there
                            // reports the error. A success there starts generation unless an
                            // already-arrived result recorded an error in imgErrorList.
                            if (reviewed == imgList.size){
                                // On a failure the grid is notified after the errors are recorded,
                                // the loading dialog is closed and a failure toast is shown;
                                // generation does not start.
                                dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                loadingDialog.dismiss()
                                showToast(mActivity,"图片审核失败")
                            }
                        }else{
                            if (reviewed == imgList.size){
                                // For example, with three images: position 1 fails first (reviewed
                                // 1, recorded), then positions 0 and 2 succeed (reviewed 2 and 3).
                                // The third result finds imgErrorList non-empty and shows the
                                // failure toast instead of generating.
                                if (imgErrorList.isNotEmpty()){
                                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                    loadingDialog.dismiss()
                                    showToast(mActivity,"图片审核失败")
                                }else{
                                    createMjImagine()
                                }
                            }
                        }
                    }
                }, {
                    // A single upload error terminates the whole flatMap stream. No further
                    // results are handled; the loading dialog is closed and the user is told.
                    it.printStackTrace()
                    loadingDialog.dismiss()
                    showToast(mActivity,"图片审核失败")
                }, {})
        }else if(mActivity is AiHistoryDetailActivity){
            // Same review flow as the IndexActivity branch, with AiHistoryDetailActivity supplying
            // retrofit.
            var reviewed = 0
            Observable.fromIterable(imgList)
                .zipWith(Observable.range(0, imgList.size)) { item, index -> Pair(index, item) } // 配对元素和索引
                .flatMap(Function { pair ->
                    val index = pair.first
                    val item = pair.second
                    if (item.path.startsWith("http")){
                        val emptyEntity = EmptyEntity()
                        emptyEntity.code = 200
                        emptyEntity.succ = true
                        emptyEntity.msg = "审核成功"
                        return@Function Observable.just(Pair(index,emptyEntity))
                    }
                    val fileUpload = mutableMapOf<String, RequestBody>()
                    val file = File(item.path)
                    val requestBody: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    fileUpload["file\"; filename=\"" + URLEncoder.encode(file.name,"utf-8")] = requestBody
                    return@Function mActivity.retrofit.create(KrorainaService::class.java).aiImageExamine(fileUpload)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { Pair(index,it) }
                }).subscribe({ pair ->
                    val index = pair.first
                    reviewed++
                    val result = pair.second
                    if (result is EmptyEntity){
                        if (!result.succ){
                            imgErrorList[index] = result.msg
                            if (reviewed == imgList.size){
                                dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                loadingDialog.dismiss()
                                showToast(mActivity,"图片审核失败")
                            }
                        }else{
                            if (reviewed == imgList.size){
                                if (imgErrorList.isNotEmpty()){
                                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                    loadingDialog.dismiss()
                                    showToast(mActivity,"图片审核失败")
                                }else{
                                    createMjImagine()
                                }
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                    loadingDialog.dismiss()
                    showToast(mActivity,"图片审核失败")
                }, {})
        }else if(mActivity is MineHomeActivity){
            // Same review flow, with MineHomeActivity supplying retrofit.
            var reviewed = 0
            Observable.fromIterable(imgList)
                .zipWith(Observable.range(0, imgList.size)) { item, index -> Pair(index, item) } // 配对元素和索引
                .flatMap(Function { pair ->
                    val index = pair.first
                    val item = pair.second
                    if (item.path.startsWith("http")){
                        val emptyEntity = EmptyEntity()
                        emptyEntity.code = 200
                        emptyEntity.succ = true
                        emptyEntity.msg = "审核成功"
                        return@Function Observable.just(Pair(index,emptyEntity))
                    }
                    val fileUpload = mutableMapOf<String, RequestBody>()
                    val file = File(item.path)
                    val requestBody: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    fileUpload["file\"; filename=\"" + URLEncoder.encode(file.name,"utf-8")] = requestBody
                    return@Function mActivity.retrofit.create(KrorainaService::class.java).aiImageExamine(fileUpload)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { Pair(index,it) }
                }).subscribe({ pair ->
                    val index = pair.first
                    reviewed++
                    val result = pair.second
                    if (result is EmptyEntity){
                        if (!result.succ){
                            imgErrorList[index] = result.msg
                            if (reviewed == imgList.size){
                                dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                loadingDialog.dismiss()
                                showToast(mActivity,"图片审核失败")
                            }
                        }else{
                            if (reviewed == imgList.size){
                                if (imgErrorList.isNotEmpty()){
                                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                    loadingDialog.dismiss()
                                    showToast(mActivity,"图片审核失败")
                                }else{
                                    createMjImagine()
                                }
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                    loadingDialog.dismiss()
                    showToast(mActivity,"图片审核失败")
                }, {})
        }else if(mActivity is AiPublishedDetailActivity){
            // Same review flow, with AiPublishedDetailActivity supplying retrofit.
            var reviewed = 0
            Observable.fromIterable(imgList)
                .zipWith(Observable.range(0, imgList.size)) { item, index -> Pair(index, item) } // 配对元素和索引
                .flatMap(Function { pair ->
                    val index = pair.first
                    val item = pair.second
                    if (item.path.startsWith("http")){
                        val emptyEntity = EmptyEntity()
                        emptyEntity.code = 200
                        emptyEntity.succ = true
                        emptyEntity.msg = "审核成功"
                        return@Function Observable.just(Pair(index,emptyEntity))
                    }
                    val fileUpload = mutableMapOf<String, RequestBody>()
                    val file = File(item.path)
                    val requestBody: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    fileUpload["file\"; filename=\"" + URLEncoder.encode(file.name,"utf-8")] = requestBody
                    return@Function mActivity.retrofit.create(KrorainaService::class.java).aiImageExamine(fileUpload)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { Pair(index,it) }
                }).subscribe({ pair ->
                    val index = pair.first
                    reviewed++
                    val result = pair.second
                    if (result is EmptyEntity){
                        if (!result.succ){
                            imgErrorList[index] = result.msg
                            if (reviewed == imgList.size){
                                dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                loadingDialog.dismiss()
                                showToast(mActivity,"图片审核失败")
                            }
                        }else{
                            if (reviewed == imgList.size){
                                if (imgErrorList.isNotEmpty()){
                                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                    loadingDialog.dismiss()
                                    showToast(mActivity,"图片审核失败")
                                }else{
                                    createMjImagine()
                                }
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                    loadingDialog.dismiss()
                    showToast(mActivity,"图片审核失败")
                }, {})
        }else if(mActivity is AiHistoryPublishedDetailActivity){
            // Same review flow, with AiHistoryPublishedDetailActivity supplying retrofit.
            var reviewed = 0
            Observable.fromIterable(imgList)
                .zipWith(Observable.range(0, imgList.size)) { item, index -> Pair(index, item) } // 配对元素和索引
                .flatMap(Function { pair ->
                    val index = pair.first
                    val item = pair.second
                    if (item.path.startsWith("http")){
                        val emptyEntity = EmptyEntity()
                        emptyEntity.code = 200
                        emptyEntity.succ = true
                        emptyEntity.msg = "审核成功"
                        return@Function Observable.just(Pair(index,emptyEntity))
                    }
                    val fileUpload = mutableMapOf<String, RequestBody>()
                    val file = File(item.path)
                    val requestBody: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    fileUpload["file\"; filename=\"" + URLEncoder.encode(file.name,"utf-8")] = requestBody
                    return@Function mActivity.retrofit.create(KrorainaService::class.java).aiImageExamine(fileUpload)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { Pair(index,it) }
                }).subscribe({ pair ->
                    val index = pair.first
                    reviewed++
                    val result = pair.second
                    if (result is EmptyEntity){
                        if (!result.succ){
                            imgErrorList[index] = result.msg
                            if (reviewed == imgList.size){
                                dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                loadingDialog.dismiss()
                                showToast(mActivity,"图片审核失败")
                            }
                        }else{
                            if (reviewed == imgList.size){
                                if (imgErrorList.isNotEmpty()){
                                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                                    loadingDialog.dismiss()
                                    showToast(mActivity,"图片审核失败")
                                }else{
                                    createMjImagine()
                                }
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                    loadingDialog.dismiss()
                    showToast(mActivity,"图片审核失败")
                }, {})
        }
    }

    /**
     * Sends the modelType 2 request once review has passed. Local images are read fully into
     * memory and Base64-encoded into file, while remote ones go into fileUrl as URLs; each list
     * keeps the relative order of imgList.
     */
    private fun createMjImagine() {
        var prompt = dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim()
        // Appends the selected ratio as an --ar flag, plus --niji for the modelForeView value.
        // From modelTwoView with 16:9, "a cat" becomes "a cat  --ar 16:9", with two spaces before
        // the flag. The ratio is also sent as a separate field.
        prompt = "$prompt  --ar ${ratioList[ratioAdapter.checkPosition]}${if (apiVersion == "NIJI_JOURNEY") " --niji" else ""}"
        val file = arrayListOf<String>()
        val fileUrl = arrayListOf<String>()
        imgList.forEach {
            if (it.path.startsWith("http")){
                fileUrl.add(it.path)
            }else{
                val stream = FileInputStream(File(it.path))
                val fileData = stream.readBytes()
                stream.close()
                file.add(Base64.getEncoder().encodeToString(fileData))
            }
        }
        // The same request is written out for each of the five activity types and reached through
        // requestInstance on the smart-cast activity.
        if(mActivity is IndexActivity){
            sendRequest(
                mActivity,
                true,
                {
                    // successData decides between resetting the form and showing the server's
                    // message.
                    successData(it)
                },
                {
                    // Errors are only printed in this callback; nothing is shown to the user from
                    // here.
                    it.printStackTrace()
                },
                {
                    // The last callback closes the loading dialog and notifies the image grid
                    // again.
                    loadingDialog.dismiss()
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                            .createMjImagine(mCreateMjImagineParameter = CreateMjImagineParameter(
                                file,
                                prompt,
                                apiVersion,
                                ratioList[ratioAdapter.checkPosition],
                                fileUrl
                            )))
        }else if(mActivity is AiHistoryDetailActivity){
            // Same call as the IndexActivity branch, through AiHistoryDetailActivity.
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createMjImagine(mCreateMjImagineParameter = CreateMjImagineParameter(
                        file,
                        prompt,
                        apiVersion,
                        ratioList[ratioAdapter.checkPosition],
                        fileUrl
                    )))
        }else if(mActivity is MineHomeActivity){
            // Same call, through MineHomeActivity.
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                            .createMjImagine(mCreateMjImagineParameter = CreateMjImagineParameter(
                                file,
                                prompt,
                                apiVersion,
                                ratioList[ratioAdapter.checkPosition],
                                fileUrl
                            )))
        }else if(mActivity is AiPublishedDetailActivity){
            // Same call, through AiPublishedDetailActivity.
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createMjImagine(mCreateMjImagineParameter = CreateMjImagineParameter(
                        file,
                        prompt,
                        apiVersion,
                        ratioList[ratioAdapter.checkPosition],
                        fileUrl
                    ))
            )
        }else if(mActivity is AiHistoryPublishedDetailActivity){
            // Same call, through AiHistoryPublishedDetailActivity.
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                    dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createMjImagine(mCreateMjImagineParameter = CreateMjImagineParameter(
                        file,
                        prompt,
                        apiVersion,
                        ratioList[ratioAdapter.checkPosition],
                        fileUrl
                    ))
            )
        }
    }

    /**
     * Sends the modelType 1 request. Only the trimmed prompt comes from the form; the other three
     * fields are fixed, and the "1:1" matches the single ratio model 1 offers. No reference images
     * are sent.
     */
    private fun createDallImagine() {
        if(mActivity is IndexActivity){
            // Branches by activity type like the other request builders. Unlike createMjImagine,
            // the last callback only closes the loading dialog and does not notify the image grid.
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                            .createDallImagine(
                                mCreateDallImagineParameter = CreateDallImagineParameter(
                                    "1024x1024",
                                    dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                                    "standard",
                                    "1:1"
                                )
            ))
            }else if(mActivity is AiHistoryDetailActivity){
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createDallImagine(
                        mCreateDallImagineParameter = CreateDallImagineParameter(
                            "1024x1024",
                            dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                            "standard",
                            "1:1"
                        )
                    ))
        }else if(mActivity is MineHomeActivity){
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                            .createDallImagine(
                                mCreateDallImagineParameter = CreateDallImagineParameter(
                                    "1024x1024",
                                    dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                                    "standard",
                                    "1:1"
                                )
                ))
        }else if(mActivity is AiPublishedDetailActivity){
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createDallImagine(
                        mCreateDallImagineParameter = CreateDallImagineParameter(
                            "1024x1024",
                            dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                            "standard",
                            "1:1"
                        )
                    ))
        }else if(mActivity is AiHistoryPublishedDetailActivity){
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createDallImagine(
                        mCreateDallImagineParameter = CreateDallImagineParameter(
                            "1024x1024",
                            dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                            "standard",
                            "1:1"
                        )
                    ))
        }

    }

    /**
     * Sends the modelType 3 request with the trimmed prompt, an empty second field and the ratio
     * chosen from the model 3 list; no reference images are sent.
     */
    private fun createStabImagine() {
        if(mActivity is IndexActivity){
            // Same per-activity branching: success goes through successData, errors are printed,
            // and the last callback closes the loading dialog.
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                            .createStabImagine(mCreateStabImagineParameter = CreateStabImagineParameter(
                                dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                                "",
                                ratioList[ratioAdapter.checkPosition]
                            )))
        }else if(mActivity is AiHistoryDetailActivity){
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createStabImagine(mCreateStabImagineParameter = CreateStabImagineParameter(
                        dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                        "",
                        ratioList[ratioAdapter.checkPosition]
                    )))
        }else if(mActivity is MineHomeActivity){
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                            .createStabImagine(mCreateStabImagineParameter = CreateStabImagineParameter(
                                dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                                "",
                                ratioList[ratioAdapter.checkPosition]
                            )))
        }else if(mActivity is AiPublishedDetailActivity){
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createStabImagine(mCreateStabImagineParameter = CreateStabImagineParameter(
                        dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                        "",
                        ratioList[ratioAdapter.checkPosition]
                    ))
            )
        }else if(mActivity is AiHistoryPublishedDetailActivity){
            sendRequest(
                mActivity,
                true,
                {
                    successData(it)
                },
                {
                    it.printStackTrace()
                },
                {
                    loadingDialog.dismiss()
                },
                mActivity.requestInstance.create(KrorainaService::class.java)
                    .createStabImagine(mCreateStabImagineParameter = CreateStabImagineParameter(
                        dialog.findViewById<AppCompatEditText>(R.id.promptView).text.toString().trim(),
                        "",
                        ratioList[ratioAdapter.checkPosition]
                    ))
            )
        }
    }

    /**
     * Handles the result of all three request paths. Only an EmptyEntity with succ true and code
     * 200 counts as success; any other EmptyEntity shows its msg in a toast, and results of other
     * types are ignored.
     */
    private fun successData(it: Any){
        if (it is EmptyEntity){
            if (it.succ && it.code == 200){
                // The form is reset first, then the event is posted, then the sheet is dismissed.
                // A failure leaves the sheet open with its input kept.
                clearData()
                // Posts this String on the default EventBus for any subscriber that listens for
                // it.
                EventBus.getDefault().post("REFRESH_AI_IMAGE_RECORD")
                dialog.dismiss()
            }else{
                showToast(mActivity,it.msg)
            }
        }
    }

    /**
     * Resets the form after a successful request: prompt text, attachments, both remembered
     * ratios, and finally the model, through a simulated tap on modelOneView.
     */
    private fun clearData() {
        // Setting empty text also fires the text watcher, which gives create its translucent
        // background again.
        dialog.findViewById<AppCompatEditText>(R.id.promptView).setText("")
        imgList.clear()
        dialog.findViewById<RecyclerView>(R.id.imageRecycleView).adapter?.notifyDataSetChanged()
        mjRatio = "1:1"
        stabRatio = "1:1"
        // The simulated tap runs the modelOneView branch, which sets modelType 1, rebuilds
        // ratioList as "1:1" and hides the image grid. It runs after the ratios are reset,
        // matching the order used in show().
        dialog.findViewById<LinearLayoutCompat>(R.id.modelOneView).performClick()
    }
    
    /**
     * Greys all four model buttons and scrolls the ratio list back to its start. Each model branch
     * calls this before highlighting its own button; called afterwards, it would overwrite that
     * highlight.
     */
    private fun setDefaultView() {
        dialog.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        dialog.findViewById<LinearLayoutCompat>(R.id.modelOneView).setBackgroundResource(R.drawable.bg_stock_gray_radius_ratio)
        dialog.findViewById<LinearLayoutCompat>(R.id.modelTwoView).setBackgroundResource(R.drawable.bg_stock_gray_radius_ratio)
        dialog.findViewById<LinearLayoutCompat>(R.id.modelThreeView).setBackgroundResource(R.drawable.bg_stock_gray_radius_ratio)
        dialog.findViewById<LinearLayoutCompat>(R.id.modelForeView).setBackgroundResource(R.drawable.bg_stock_gray_radius_ratio)
    }

    /**
     * Hides the soft keyboard using the prompt's window token, and only when the input method
     * manager reports itself active.
     */
    private fun closeKeyboard() {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //隐藏软键盘
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(dialog.findViewById<AppCompatEditText>(R.id.promptView).windowToken, 0)
        }
    }

    private fun openKeyboard() {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //显示或者隐藏输入法
        imm.showSoftInput(dialog.findViewById<AppCompatEditText>(R.id.promptView), InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Created on first use and then reused for every request. Each path shows it with the
     * "loading" tag before starting and dismisses it from its callbacks.
     */
    private val loadingDialog by lazy { LoadingFragmentDialog() }
}
