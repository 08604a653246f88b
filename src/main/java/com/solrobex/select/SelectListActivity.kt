/*
 * Shows a selection list for either a language (type 0) or a time zone (any other type), switching
 * the title and the search box in onCreate. The presenter reads the intent values and views
 * through the contract properties and fills mSelectlistRV through mAdapter and mAdapterList. Only
 * time-zone mode shows the search box. Pressing search there queries Realm directly in the
 * activity and replaces the rows of the time-zone adapter.
 */
package com.solrobex.select

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.realm.TimeZoneInfo
import com.solrobex.realm.TimeZoneRealm
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import retrofit2.Retrofit
import java.util.LinkedList

class SelectListActivity : KrorainaBaseActivity<SelectListContract.SelectListPresenter, SelectListContract.SelectListView>(),
    SelectListContract.SelectListView {

    override fun getPresenterInstance(): SelectListContract.SelectListPresenter {
        return SelectListContract.SelectListPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return this@SelectListActivity.getRetrofit()!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_select_list)
        // type defaults to 0, so a missing extra opens the language list with the search box
        // hidden.
        if (type == 0){
            findViewById<AppCompatTextView>(R.id.titleTV).text = getString(R.string.podcast_filter_language)
            findViewById<AppCompatEditText>(R.id.searchView).visibility = View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.titleTV).text = getString(R.string.release_select_time_zone)
            findViewById<AppCompatEditText>(R.id.searchView).visibility = View.VISIBLE
        }
        // The listener returns false for every action, so it never marks the event as consumed.
        findViewById<AppCompatEditText>(R.id.searchView).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    var list : RealmResults<TimeZoneInfo>? = null
                    //开启事务
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction {
                        // If no TimeZoneRealm record is found, or it has no time zone list, list
                        // stays null and the adapter below is cleared.
                        val firstTimezone = it.where(TimeZoneRealm::class.java).equalTo("id", "").findFirst()
                        // Case-insensitive contains match, sorted by count descending. Typing
                        // "tok" matches a text like "Asia/Tokyo", and an entry with count 5 comes
                        // before one with count 2.
                        list = firstTimezone?.timeZoneInfo?.where()
                            ?.like("text", "*${findViewById<AppCompatEditText>(R.id.searchView).text}*", Case.INSENSITIVE)
                            ?.sort("count", Sort.DESCENDING)
                            ?.findAll()
                    }
                    // Only a TimeZoneSelectListAdapter is refreshed. With any other adapter the
                    // search result is dropped.
                    if (mSelectlistRV.adapter is TimeZoneSelectListAdapter){
                        if (list != null) {
                            (mSelectlistRV.adapter as TimeZoneSelectListAdapter).refreshAdapter(ArrayList<TimeZoneInfo>().apply {
                                // The results are copied into a plain list before realm.close
                                // below, because RealmResults stop being valid once their Realm
                                // instance is closed.
                                addAll(list!!.toList())
                            })
                        }else{
                            (mSelectlistRV.adapter as TimeZoneSelectListAdapter).refreshAdapter(ArrayList())
                        }
                    }
                    realm.close()
                }
            }
            false
        }
    }

    override val type: Int by lazy { intent.getIntExtra("type", 0) }

    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }

    val mLayoutManager : VirtualLayoutManager by lazy { VirtualLayoutManager(this) }

    @Suppress("DEPRECATION")
    override val mAdapter: DelegateAdapter by lazy { DelegateAdapter(mLayoutManager,true) }

    override val mActivity: SelectListActivity by lazy { this }

    override val mCancel: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.cancel) }

    override val mComplete: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.complete) }

    override val timeZoneStr: String by lazy { intent.getStringExtra("timeZoneStr")?:"" }

    override val mSelectlistRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.selectlistRV) }

    override val lan: String by lazy { intent.getStringExtra("lan")?:"" }

}
