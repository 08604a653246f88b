/*
 * Styles the system bars, inflates the shared activity_main frame and sets up its app bar, using
 * hooks from ParentActivity. Subclasses choose the style by overriding useBlackStatusBarStyle and
 * useBlackNavigationIcon. They must call setGoneAppBarView before super.onCreate, because the flag
 * is read only once, here. Calls that look up views, such as setLayoutId, must come after
 * super.onCreate, since the content view is set here.
 */
package cn.tortaren.www.frame.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import cn.tortaren.www.frame.R
import cn.tortaren.www.frame.ui.contract.BaseContract

import com.google.android.material.appbar.AppBarLayout

abstract class BaseActivity<P : BaseContract.BasePresenter<V>, V> : ParentActivity<P, V>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The black style removes translucent navigation and lets the window paint the bar
        // backgrounds; without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the colours set below would not
        // show.
        if (useBlackStatusBarStyle()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // Content is laid out behind the status and navigation bars, so page layouts must
            // leave room for the insets themselves.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) //设置状态栏可以设置背景色
            window.navigationBarColor = Color.BLACK
            window.statusBarColor = Color.BLACK
        } else {
            window.navigationBarColor = Color.WHITE
            window.statusBarColor = Color.WHITE
        }

        setContentView(R.layout.activity_main)

        // Read once, after setContentView; changing the flag later has no effect on this screen.
        if (getIsGoneAppBarView()) {
            findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.GONE
        } else {
            if (useBlackNavigationIcon()) {
                findViewById<AppCompatTextView>(R.id.titleView).setTextColor(Color.BLACK)
                findViewById<Toolbar>(R.id.toolBarView).setNavigationIcon(R.drawable.arrow_black)
            } else {
                findViewById<AppCompatTextView>(R.id.titleView).setTextColor(Color.WHITE)
                findViewById<Toolbar>(R.id.toolBarView).setNavigationIcon(R.drawable.arrow_white)
            }
            // The back arrow goes through onBackPressed, so entries that showFragment pushed onto
            // the back stack are popped before the activity finishes.
            findViewById<Toolbar>(R.id.toolBarView).setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }
}
