/*
 * A full-screen picture picker that hides the app bar, exposes lazily found views for the
 * presenter to drive, and reads an entry flag and prior selections from the intent. When a child
 * screen returns with request and result code 1, it replaces the adapter's selection map and the
 * selected media list, then has the presenter refresh the count.
 */
package com.solrobex.release.pic

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.solrobex.api.NetImageSelectEntity
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.smarx.notchlib.NotchScreenManager
import retrofit2.Retrofit

class PictureListActivity : KrorainaBaseFullActivity<PictureListContract.PictureListPresenter, PictureListContract.PictureListView>(), PictureListContract.PictureListView {

    /**
     * Exposes this activity to the presenter through the view contract.
     */
    override val mActivity: PictureListActivity = this
    /**
     * Each view is found by id on first access and then reused, so it must not be read before the
     * layout is set.
     */
    override val mBackIV: AppCompatImageView by lazy { findViewById(R.id.backIV) }
    override val mSearchIV: AppCompatImageView by lazy { findViewById(R.id.searchIV) }
    override val mTopTitleTV: AppCompatTextView by lazy { findViewById(R.id.topTitleTV) }
    override val mContentET: AppCompatEditText by lazy { findViewById(R.id.contentET) }
    override val mSearchTV: AppCompatTextView by lazy { findViewById(R.id.searchTV) }
    override val mSmartRefreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.smartRefreshLayout) }
    override val mEmptyIV: AppCompatImageView by lazy { findViewById(R.id.emptyIV) }
    override val mRecyclerView: RecyclerView by lazy { findViewById(R.id.recyclerView) }
    override val mCheckedRecyclerView: RecyclerView by lazy { findViewById(R.id.checkedPicListView) }
    override val mPicSelectNumTV: AppCompatTextView by lazy { findViewById(R.id.picSelectNumTV) }
    override val mDefineTV: AppCompatTextView by lazy { findViewById(R.id.defineTV) }

    /**
     * False when the launching intent has no such extra.
     */
    val isHomeEnter: Boolean by lazy { intent.getBooleanExtra("isHomeEnter", false) }
    /**
     * An empty list when the extra is absent; onActivityResult refills this same list object
     * rather than replacing it.
     */
    val select: ArrayList<LocalMedia> by lazy {
        intent.getSerializableExtra("select") as ArrayList<LocalMedia>? ?: ArrayList()
    }


    override fun getPresenterInstance(): PictureListContract.PictureListPresenter =
        PictureListContract.PictureListPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_picture_list)

        NotchScreenManager.getInstance().setDisplayInNotch(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with both codes equal to 1 is applied; any other result leaves the
        // selection unchanged.
        if (requestCode == 1 && resultCode == 1) {
            // The "select" JSON string is parsed and its selectMap replaces the adapter's map;
            // nothing is assigned if the adapter is null.
            mPresenter.mAdapter?.selectDataList =
                Gson().fromJson(
                    data?.getStringExtra("select"),
                    NetImageSelectEntity::class.java
                ).selectMap
            // Clearing and then refilling keeps the same list object: two old picks and a result
            // with three leave exactly those three.
            select.clear()
            select.addAll(data?.getSerializableExtra("mAllSelect") as ArrayList<LocalMedia>)
            // Runs last, so the count reflects both updated selections.
            mPresenter.setSelectedNum()
        }
    }
}
