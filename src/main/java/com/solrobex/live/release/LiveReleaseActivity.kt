/*
 * Screen that implements the live-release view contract and hands its logic to a presenter built
 * around this activity. It gives the presenter its widgets, an edit flag and the live record from
 * the launching intent, and the inherited Retrofit instance, all read through the view interface.
 * onCreate hides the app bar, sets the layout and fills in one label.
 */
package com.solrobex.live.release

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.LiveInfoEntry
import com.solrobex.live.release.LiveReleaseContract.LiveReleasePresenter
import com.solrobex.live.release.LiveReleaseContract.LiveReleaseView
import retrofit2.Retrofit

class LiveReleaseActivity : KrorainaBaseActivity<LiveReleasePresenter, LiveReleaseView>(),
    LiveReleaseView {
    override fun getPresenterInstance(): LiveReleasePresenter =
        LiveReleasePresenter(this)
    /**
     * Exposes this activity itself to the presenter through the view contract.
     */
    override val mActivity: LiveReleaseActivity = this
    /**
     * Each widget is looked up on its first access and then cached, so reading one before the
     * layout is set in onCreate would find nothing.
     */
    override val mCloseIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.closeIV) }
    override val mHeadIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.headIV) }
    override val mNameTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.nameTV) }
    override val mLiveAddressTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.liveAddressTV) }
    override val mPlaybackAddressTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.playbackAddressTV) }
    override val mTitleTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.titleTV) }
    override val mIntroductionTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.introductionTV) }
    override val mCoverIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.coverIV) }
    override val mDeleteIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.deleteIV) }
    override val mStartTimeTextTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.tv6) }
    override val mStartRB: AppCompatRadioButton by lazy { findViewById<AppCompatRadioButton>(R.id.startRB) }
    override val mTimingRB: AppCompatRadioButton by lazy { findViewById<AppCompatRadioButton>(R.id.timingRB) }
    override val mTimeLL: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.timeLL) }
    override val mTimeTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.timeTV) }
    override val mModifyTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.modifyTV) }
    override val mSetUpTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.setUpTV) }
    /**
     * Defaults to false when the launching intent carries no isLiveEdit extra.
     */
    override fun isEdit(): Boolean = intent.getBooleanExtra("isLiveEdit", false)
    /**
     * Read once, on first access; if the intent has no liveInfo extra, casting null to this
     * non-null type throws, so only read it when the extra was supplied.
     */
    override val liveInfo: LiveInfoEntry by lazy { intent.getSerializableExtra("liveInfo") as LiveInfoEntry }
    /**
     * Hands the presenter the retrofit instance inherited from the base activity.
     */
    override fun getRequestInstance(): Retrofit =
        retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_live_release)
        val tv7 = findViewById<AppCompatTextView>(R.id.tv7)
        // Wraps the required-input string in full-width parentheses, so a string X is shown as
        // （X）.
        tv7.text = "（" + getString(R.string.live_required_input) + "）"
    }
}
