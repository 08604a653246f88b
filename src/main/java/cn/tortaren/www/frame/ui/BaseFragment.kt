package cn.tortaren.www.frame.ui

import android.os.Bundle
import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

import com.trello.rxlifecycle4.components.support.RxFragment

import retrofit2.Retrofit

/**
 * The fragment counterpart of ParentActivity: P the presenter, V the view it drives, A the
 * activity the fragment is shown in.
 */
abstract class BaseFragment<P : BaseContract.BasePresenter<V>, V, A> : RxFragment() {

    val mPresenter by lazy { getPresenterInstance() }
    abstract fun getPresenterInstance(): P//获取P层实例

    @JvmName("getPresenter")
    fun getMPresenter(): P = mPresenter

    abstract fun getRequestInstance(): Retrofit?//获取请求实例

    fun getRetrofit(): Retrofit {
        return BaseApplication.instance.retrofit
    }

    val retrofit: Retrofit
        @JvmName("retrofit") get() = getRetrofit()

    @Suppress("UNCHECKED_CAST")
    fun getParentActivity(): A = requireActivity() as A

    val parentActivity: A
        @JvmName("parentActivity") get() = getParentActivity()

    /**
     * The presenter is told once the fragment's view exists, so it can look up and wire views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.onCreateView()
    }
}
