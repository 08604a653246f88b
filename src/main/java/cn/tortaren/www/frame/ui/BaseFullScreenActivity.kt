/*
 * Full-screen variant of BaseActivity. The window drops its title, extends into the display cutout
 * on short edges and makes both system bars transparent, so content draws behind them. It then
 * inflates activity_full_screen and configures the app bar the same way BaseActivity does. The
 * same order applies: set the gone flag before super.onCreate, and look up views only afterwards.
 */
package cn.tortaren.www.frame.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import cn.tortaren.www.frame.R
import cn.tortaren.www.frame.ui.contract.BaseContract

import com.google.android.material.appbar.AppBarLayout

abstract class BaseFullScreenActivity<P : BaseContract.BasePresenter<V>, V> :
    ParentActivity<P, V>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this has to stay ahead of
        // the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //延伸显示区域到刘海
        val attributes = window.attributes
        // Window attributes are copied, changed and assigned back; changing the copy alone would
        // not update the window.
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = attributes
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.activity_full_screen)
        // As in BaseActivity, this flag is checked only once, during creation.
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
            findViewById<Toolbar>(R.id.toolBarView).setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }


}
