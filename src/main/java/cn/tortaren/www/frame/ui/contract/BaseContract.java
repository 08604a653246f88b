package cn.tortaren.www.frame.ui.contract;

import android.view.View;

import retrofit2.Retrofit;

/**
 * The MVP contract every screen's XxxContract builds on.
 */
public interface BaseContract {

    /**
     * Implemented by the activities and fragments; presenters reach the request instance through
     * it, as {@code v.getRequestInstance()} or {@code v.requestInstance}.
     */
    interface BaseView {
        Retrofit getRequestInstance();
    }

    /**
     * A presenter is the click listener of its screen's views. onCreateView runs once the screen's
     * layout is in place (ParentActivity.setLayoutId, BaseFragment.onViewCreated).
     */
    abstract class BasePresenter<V> implements View.OnClickListener {

        public BasePresenter(V v) {
        }

        public void onCreateView() {
        }
    }
}
