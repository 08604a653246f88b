package cn.tortaren.www.frame.ui

import android.app.Application

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The application base of the frame: holds the one instance, the Retrofit every screen requests
 * through, and the app-wide request flags read by RequestUtil.
 */
abstract class BaseApplication : Application() {

    companion object {
        lateinit var instance: BaseApplication

        /**
         * System property that points the requests at another server, e.g. a local stand-in;
         * unset, getBaseRequestUrl() is used.
         */
        const val BASE_URL_PROPERTY = "solrobex.baseUrl"

        // 登录失效、版本过期弹窗是否已处理中
        var loginExpiration = false

        // 是否正在发布
        @JvmField
        var isPosting = false
        var posting by ::isPosting
    }

    /**
     * Built on first use against the base URL of the running app.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: getBaseRequestUrl())
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    abstract fun getBaseRequestUrl(): String

    open fun isOpenLog(): Boolean = false

    open fun getLogTag(): String? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        Logger.addLogAdapter(LogSwitchAdapter(this))
    }

    /**
     * Logger prints under the app's tag, and only while the app has logging switched on.
     */
    private class LogSwitchAdapter(private val app: BaseApplication) :
        AndroidLogAdapter(PrettyFormatStrategy.newBuilder().tag(app.getLogTag()).build()) {
        override fun isLoggable(priority: Int, tag: String?): Boolean = app.isOpenLog()
    }
}
