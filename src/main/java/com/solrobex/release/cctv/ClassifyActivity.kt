/*
 * Lets the user pick a two-level classification, a parent group and then one of its child entries,
 * from the list held in IndexActivity's companion, and hands the choice back to the calling
 * screen. onCreate reads the incoming CCTVInfoEventEntity to choose a starting pair. A
 * "parent-child" name restores an earlier choice, and any other name defaults to the first parent
 * and its first child. Clicking a parent swaps the child list, and clicking a child updates the
 * four selection fields. The send view puts those fields into a result intent and closes the
 * screen.
 */
package com.solrobex.release.cctv

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.CCTVClassifyInfoEntity
import com.solrobex.constant.CCTV_CLASSIFY_CODE
import com.solrobex.event.CCTVInfoEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.release.adapter.CCTVChildClassifyAdapter
import com.solrobex.release.adapter.CCTVParentClassifyAdapter
import retrofit2.Retrofit

/**
 * @desc 分类界面
 *
 */
class ClassifyActivity :
    KrorainaBaseActivity<ClassifyActivityContract.ClassifyActivityPresenter, ClassifyActivityContract.ClassifyActivityView>(),
    ClassifyActivityContract.ClassifyActivityView {
    /**
     * Value of the selected child entry, which is sent back as "id".
     */
    private var checkId = ""
    /**
     * Index of the selected parent group, used for the parent highlight, the child list shown on
     * start and the returned "parentPosition".
     */
    private var checkParentPosition = 0
    override fun getPresenterInstance(): ClassifyActivityContract.ClassifyActivityPresenter {
        return ClassifyActivityContract.ClassifyActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * Read lazily from the "data" extra; the cast throws if that extra is missing or has another
     * type.
     */
    private val mCCTVInfoEventEntity //事件
            : CCTVInfoEventEntity by lazy {
        intent.getSerializableExtra("data") as CCTVInfoEventEntity
    }

    private var parentName = ""//传递的数据
    private var name = ""//传递的数据

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_cctv_classify)

        findViewById<AppCompatTextView>(R.id.backView).setOnClickListener {
            onBackPressed()
        }
        // A name containing "-" is taken as an earlier "parent-child" choice, e.g. "A - B" gives
        // parentName "A " and name " B", with the spaces kept.
        if (mCCTVInfoEventEntity.classifyName.split("-").size > 1) {
            checkId = mCCTVInfoEventEntity.classifyId
            parentName = mCCTVInfoEventEntity.classifyName.split("-")[0]
            // -1 means the parent index is unknown, so each parent name is compared with the
            // trimmed parentName; the last match wins, and with no match the index stays 0.
            if (mCCTVInfoEventEntity.parentPosition == -1) {
                IndexActivity.Companion.mCCTVClassifyData?.data?.let {
                    for ((index, value) in it.withIndex()) {
                        if (value.name == parentName.trim()) {
                            checkParentPosition = index
                        }
                    }
                }
            } else {
                checkParentPosition = mCCTVInfoEventEntity.parentPosition
            }
            name = mCCTVInfoEventEntity.classifyName.split("-")[1]
            // Send is enabled here because a full earlier selection has been restored.
            findViewById<AppCompatTextView>(R.id.sendView).isEnabled = true
        } else {
            // With no earlier choice, the first parent and its first child become the defaults.
            parentName = IndexActivity.Companion.mCCTVClassifyData?.data?.get(0)?.name ?: ""
            checkId =
                IndexActivity.Companion.mCCTVClassifyData?.data?.get(0)?.data?.get(0)?.value ?: ""
            name =
                IndexActivity.Companion.mCCTVClassifyData?.data?.get(0)?.data?.get(0)?.name ?: ""
            checkParentPosition = 0
        }
        findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener {
            val intent = Intent()
            intent.putExtra("parentName", parentName)
            intent.putExtra("name", name)
            intent.putExtra("id", checkId)
            intent.putExtra("parentPosition", checkParentPosition)
            // The result uses CCTV_CLASSIFY_CODE as its result code, so the caller must match on
            // that code.
            setResult(CCTV_CLASSIFY_CODE, intent)
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.parentListView).layoutManager = LinearLayoutManager(this)
        val parentAdapter = CCTVParentClassifyAdapter(
            IndexActivity.Companion.mCCTVClassifyData?.data ?: arrayListOf()
        )
        parentAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                // A parent click only moves the highlight and reloads the child list; checkId and
                // checkParentPosition keep their old values until a child is clicked.
                parentAdapter.setCheck(position)
                val adapter =
                    (findViewById<RecyclerView>(R.id.childListView).adapter as CCTVChildClassifyAdapter)
                adapter.refreshAdapter(
                    IndexActivity.Companion.mCCTVClassifyData?.data?.get(position)?.data
                        ?: arrayListOf()
                )
            }

        })
        findViewById<RecyclerView>(R.id.parentListView).adapter = parentAdapter

        findViewById<RecyclerView>(R.id.childListView).layoutManager = LinearLayoutManager(
            this
        )
        // Starts with the first parent's children; the refresh at the end of onCreate replaces
        // them with the children of checkParentPosition.
        val childAdapter = CCTVChildClassifyAdapter(
            IndexActivity.Companion.mCCTVClassifyData?.data?.get(0)?.data ?: arrayListOf()
        )
        childAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                // The item tag is cast to the entry bound to that row; the parent name and index
                // are then read from the parent adapter's current checkedPosition.
                checkId = (holder.itemView.tag as CCTVClassifyInfoEntity).value
                name = (holder.itemView.tag as CCTVClassifyInfoEntity).name
                parentName = IndexActivity.Companion.mCCTVClassifyData?.data?.let {
                    val parentAdapter =
                        (findViewById<RecyclerView>(R.id.parentListView).adapter as CCTVParentClassifyAdapter)
                    it[parentAdapter.checkedPosition]?.name
                } ?: ""
                val parentAdapter =
                    (findViewById<RecyclerView>(R.id.parentListView).adapter as CCTVParentClassifyAdapter)
                checkParentPosition = parentAdapter.checkedPosition
                childAdapter.setCheckId(checkId)
                findViewById<AppCompatTextView>(R.id.sendView).isEnabled = true
            }

        })
        // Set before the adapter is attached so the preselected child shows as checked on first
        // display.
        childAdapter.setCheckId(checkId)
        findViewById<RecyclerView>(R.id.childListView).adapter = childAdapter
        (findViewById<RecyclerView>(R.id.parentListView).adapter as CCTVParentClassifyAdapter).setCheck(
            checkParentPosition
        )
        // Brings the restored parent into view, then the child list is refilled with that parent's
        // entries.
        findViewById<RecyclerView>(R.id.parentListView).scrollToPosition(checkParentPosition)
        (findViewById<RecyclerView>(R.id.childListView).adapter as CCTVChildClassifyAdapter).refreshAdapter(
            IndexActivity.Companion.mCCTVClassifyData?.data?.get(checkParentPosition)?.data
                ?: arrayListOf()
        )
    }


}
