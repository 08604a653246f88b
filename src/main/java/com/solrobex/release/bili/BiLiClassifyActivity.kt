/*
 * Lets the user pick a two-level classification, a parent and then a child, and returns the choice
 * to the caller. On creation it reads a BiLiInfoEventEntity from the "data" extra and fetches the
 * classification tree through KrorainaService.getBiliClassify. When the data arrives, it fills a
 * parent list and a child list and preselects either the entry named in the entity's
 * "parent-child" classifyName or the first child of the first parent. The current choice lives in
 * checkId, name, parentName and checkParentPosition. Only a child click changes that choice, and
 * the send button returns it under result code 276.
 */
package com.solrobex.release.bili

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.BiliClassifyEntity
import com.solrobex.api.BiliParentClassifyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.event.BiLiInfoEventEntity
import com.solrobex.release.adapter.BiLiChildClassifyAdapter
import com.solrobex.release.adapter.BiLiParentClassifyAdapter
import retrofit2.Retrofit

class BiLiClassifyActivity :
    KrorainaBaseActivity<BiLiClassifyActivityContract.ClassifyActivityPresenter, BiLiClassifyActivityContract.ClassifyActivityView>(),
    BiLiClassifyActivityContract.ClassifyActivityView {
    /**
     * Lazy, so the intent extra is read and cast only when the response handler first touches it;
     * a missing extra or an extra of another type fails at that point.
     */
    private val mBiLiInfoEventEntity: BiLiInfoEventEntity by lazy {
        intent.getSerializableExtra("data") as BiLiInfoEventEntity
    }
    /**
     * These four fields hold the pending selection that the send button packs into the result
     * intent.
     */
    var checkId: String = ""
    var checkParentPosition: Int = 0
    var parentName: String = ""
    var name: String = ""

    override fun getPresenterInstance(): BiLiClassifyActivityContract.ClassifyActivityPresenter {
        return BiLiClassifyActivityContract.ClassifyActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_bili_classify)
        findViewById<AppCompatTextView>(R.id.backView).setOnClickListener {
            onBackPressed()
        }
        // The result carries parentName, name, id and parentPosition as extras, then closes the
        // screen.
        findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener {
            val intent = Intent()
            intent.putExtra("parentName", parentName)
            intent.putExtra("name", name)
            intent.putExtra("id", checkId)
            intent.putExtra("parentPosition", checkParentPosition)
            setResult(276, intent)
            onBackPressed()
        }
        getClassify()
    }

    private fun getClassify() {
        // Only the success callback does anything, and only for a BiliClassifyEntity whose succ
        // flag is true and whose code is 200; any other response leaves both lists empty.
        sendRequest(
            this,
            false,
            {
                when (it) {
                    is BiliClassifyEntity -> {
                        if (it.succ) {
                            if (it.code == 200) {
                                // More than one part means classifyName contains a dash. For
                                // example, "Games - Mobile" gives parentName "Games " and name "
                                // Mobile". Only the first two parts are used, and name keeps its
                                // spaces.
                                if (mBiLiInfoEventEntity.classifyName.split("-").size > 1) {
                                    checkId = mBiLiInfoEventEntity.classifyId
                                    parentName =
                                        mBiLiInfoEventEntity.classifyName.split("-")[0]
                                    // A parentPosition of -1 means the index is found by name. The
                                    // last parent whose name matches the trimmed parentName wins,
                                    // and with no match the position stays at its current value,
                                    // which starts at 0.
                                    if (mBiLiInfoEventEntity.parentPosition == -1) {
                                        it.data.forEachIndexed { index, biliClassifyEntity ->
                                            if (biliClassifyEntity.name == parentName.trim()) {
                                                checkParentPosition = index
                                            }
                                        }
                                    } else {
                                        checkParentPosition =
                                            mBiLiInfoEventEntity.parentPosition
                                    }
                                    name = mBiLiInfoEventEntity.classifyName.split("-")[1]
                                    // The send button is enabled here only for a preselected
                                    // entry; in the default branch it waits for a child click.
                                    findViewById<AppCompatTextView>(R.id.sendView).isEnabled = true
                                } else {
                                    // With no usable preselection, the first parent's first child
                                    // is chosen. This indexes data[0], so an empty list throws,
                                    // and a parent without children gives an empty id and name.
                                    parentName = it.data[0].name
                                    checkId = it.data[0].children?.get(0)?.id ?: ""
                                    name = it.data[0].children?.get(0)?.name ?: ""
                                    checkParentPosition = 0
                                }

                                findViewById<RecyclerView>(R.id.parentListView).layoutManager =
                                    LinearLayoutManager(
                                        this
                                    )
                                // A parent click only highlights that parent and swaps the child
                                // list to its children; the stored selection stays unchanged until
                                // a child is clicked.
                                findViewById<RecyclerView>(R.id.parentListView).adapter =
                                    BiLiParentClassifyAdapter(it.data).apply {
                                        setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                                            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                                                setCheck(position)
                                                (findViewById<RecyclerView>(R.id.childListView).adapter as BiLiChildClassifyAdapter).refreshAdapter(
                                                    it.data[position].children ?: arrayListOf()
                                                )
                                            }
                                        })
                                    }

                                findViewById<RecyclerView>(R.id.childListView).layoutManager =
                                    LinearLayoutManager(this)
                                // The child list starts with the first parent's children and is
                                // replaced further down with those of the preselected parent.
                                findViewById<RecyclerView>(R.id.childListView).adapter =
                                    BiLiChildClassifyAdapter(it.data[0].children ?: arrayListOf())
                                        .apply {
                                            setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                                                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                                                    // Each child row's tag must be a
                                                    // BiliParentClassifyEntity. The qualified reference
                                                    // writes the activity's checkId, not any member of
                                                    // the adapter receiver with the same name.
                                                    this@BiLiClassifyActivity.checkId = (holder.itemView.tag as BiliParentClassifyEntity).id
                                                    name = (holder.itemView.tag as BiliParentClassifyEntity).name
                                                    // The parent name and position come from the parent
                                                    // adapter's checkedPosition, so a child choice is
                                                    // always paired with the parent highlighted at that
                                                    // moment.
                                                    parentName =
                                                        it.data[(findViewById<RecyclerView>(R.id.parentListView).adapter as BiLiParentClassifyAdapter).checkedPosition].name
                                                    checkParentPosition =
                                                        (findViewById<RecyclerView>(R.id.parentListView).adapter as BiLiParentClassifyAdapter).checkedPosition
                                                    setCheckId(
                                                        this@BiLiClassifyActivity.checkId
                                                    )
                                                    findViewById<AppCompatTextView>(R.id.sendView).isEnabled =
                                                        true
                                                }

                                            })
                                            // Marks the preselected child id so that it shows as
                                            // checked once the list is filled.
                                            setCheckId(this@BiLiClassifyActivity.checkId)
                                        }
                                ((findViewById<RecyclerView>(R.id.parentListView)).adapter as BiLiParentClassifyAdapter).setCheck(checkParentPosition)
                                // After the preselected parent is highlighted, this scrolls it
                                // into view, and the child list is then reloaded with that
                                // parent's children so that the preselected child is visible.
                                findViewById<RecyclerView>(R.id.parentListView).scrollToPosition(checkParentPosition)
                                (findViewById<RecyclerView>(R.id.childListView).adapter as BiLiChildClassifyAdapter).refreshAdapter(
                                    it.data[checkParentPosition].children
                                        ?: arrayListOf()
                                )
                            }
                        }
                    }
                }
            },
            {

            }, {},
            retrofit.create(KrorainaService::class.java).getBiliClassify()
        )
    }
}
