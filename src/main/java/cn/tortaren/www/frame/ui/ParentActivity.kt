/*
 * Shared base for the two activity types. It creates the presenter lazily, switches fragments
 * inside one container, exposes title, app bar and toolbar helpers, and hands out the
 * application's Retrofit instance. Most helpers look up views by id on every call, so they work
 * only once a subclass's onCreate has set a content view containing those ids. A subclass
 * typically calls super.onCreate and then setLayoutId. That inflates the page into the base
 * container and then calls the presenter's onCreateView, which creates the presenter if it does
 * not exist yet.
 */
package cn.tortaren.www.frame.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import cn.tortaren.www.frame.R
import cn.tortaren.www.frame.ui.contract.BaseContract

import com.google.android.material.appbar.AppBarLayout
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import retrofit2.Retrofit

abstract class ParentActivity<P : BaseContract.BasePresenter<V>, V> :
    RxAppCompatActivity() {

    /**
     * Lazy keeps its first lookup result, so reading this before the content view is set would
     * cache a missing view for the life of the activity.
     */
    protected val mRightAppBarView by lazy {
        findViewById<AppCompatImageView>(R.id.rightView)
    }

    /**
     * getPresenterInstance runs once, on first access; every later read returns the same
     * presenter.
     */
    val mPresenter by lazy { getPresenterInstance() }
    abstract fun getPresenterInstance(): P//获取P层实例

    /**
     * Gives Java callers getPresenter instead of the name Kotlin would generate for the property.
     */
    @JvmName("getPresenter")
    fun getMPresenter(): P = mPresenter

    abstract fun getRequestInstance(): Retrofit?//获取请求实例

    open fun setTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.titleView).text = title
    }

    open fun setTopTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.titleView).text = title
    }

    open fun getTopTitle(): String {
        return findViewById<AppCompatTextView>(R.id.titleView).text.toString()
    }

    open fun useBlackNavigationIcon(): Boolean {
        return false
    }

    open fun useBlackStatusBarStyle(): Boolean {
        return false
    }

    /**
     * A light status bar appearance means dark icons, so passing true gives dark icons. If no
     * controller is available, nothing changes.
     */
    open fun changeStatusBarStyle(isBlack: Boolean) {
        val windowInsetsController = ViewCompat.getWindowInsetsController(window.decorView)
        if (windowInsetsController != null) {
            windowInsetsController.isAppearanceLightStatusBars = isBlack
        }
    }


    /**
     * Last fragment passed to showFragment. A back-stack pop does not update it, so it can name a
     * fragment that is no longer visible.
     */
    private var preFragment: Fragment? = null
    fun showFragment(layoutId: Int, target: Fragment, fragmentTag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        // On the first call nothing is hidden; the target is simply added.
        if (preFragment == null) {
            //首次加载显示
            transaction.add(layoutId, target, fragmentTag)
        } else {
            if (preFragment != target) {
                // A target that was added before but is now hidden is shown again rather than
                // added twice, which would throw.
                if (!target.isAdded) {//判断对应fragment是否加载
                    //先隐藏当前显示的fragment，再一个个add fragment进去
                    transaction.hide(preFragment!!).add(layoutId, target, fragmentTag)
                } else {
                    //直接隐藏和显示对应的fragment
                    transaction.hide(preFragment!!).show(target)
                }
            } else {
                // A back pop may have removed or hidden the target, so hide the others and show it again.
                supportFragmentManager.fragments
                    .filter { it !== target && it.id == layoutId && !it.isHidden }
                    .forEach { transaction.hide(it) }
                // Re-showing the same target also covers the case where a pop removed it: re-add
                // it if it is detached, otherwise just show it.
                if (!target.isAdded) {
                    transaction.add(layoutId, target, fragmentTag)
                } else {
                    transaction.show(target)
                }
            }
        }
        //加至返回栈
        transaction.addToBackStack(null)
        //允许提交状态丢失
        transaction.commitAllowingStateLoss()
        // Each switch is pushed to the back stack, so Back undoes one switch at a time, but this
        // field keeps pointing at the newest target.
        preFragment = target
    }

    /**
     * titleBar用这个 设置颜色
     */
    private var appBarLayoutColor: Int = 0
    /**
     * An Int is used as is. A String goes through Color.parseColor, so "#FF0000" becomes opaque
     * red and a malformed string throws. Any other type keeps the previous colour (initially 0,
     * transparent), which is still applied.
     */
    fun setAppBarLayoutColor(color: Any) {
        when (color) {
            is Int -> {
                appBarLayoutColor = color
            }
            is String -> {
                appBarLayoutColor = Color.parseColor(color)
            }
        }
        findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(appBarLayoutColor)
    }


    fun getToolbarView(): Toolbar {
        return findViewById(R.id.toolBarView)
    }

    fun getRetrofit(): Retrofit {
        return BaseApplication.instance.retrofit
    }

    /**
     * Exposes the same Retrofit as getRetrofit; the JvmName gives Java callers a retrofit()
     * accessor.
     */
    val retrofit: Retrofit
        @JvmName("retrofit") get() = getRetrofit()

    /**
     * A layout id of 0 is rejected. The view is inflated without a parent, so its root layout_
     * attributes are dropped and the FrameLayout's default match_parent size applies.
     */
    open fun setLayoutId(layoutId: Int) {
        try {
            if (layoutId == 0) throw Exception("默认布局不能为空")
            findViewById<FrameLayout>(R.id.baseLayout).addView(
                LayoutInflater.from(this).inflate(
                    layoutId,
                    null
                )
            )
            // Runs after inflation, so the presenter can find the page's views.
            mPresenter.onCreateView()
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Must be set before the subclass's onCreate reads it through getIsGoneAppBarView; it defaults
     * to showing the app bar.
     */
    private var isGongAppBarView = false
    fun setGoneAppBarView(isGongAppBarView: Boolean) {
        this.isGongAppBarView = isGongAppBarView
    }

    fun getIsGoneAppBarView(): Boolean {
        return isGongAppBarView
    }

    /**
     * Only sets the image; the view's visibility and click handling come from the layout and the
     * caller.
     */
    open fun setRightAppBarIcon(resource: Int) {
        findViewById<AppCompatImageView>(R.id.rightView).setImageResource(resource)
    }

    fun getAppBarLayout(): AppBarLayout {
        return findViewById(R.id.appBarLayout)
    }
}
