package cn.tortaren.www.frame.util

import android.content.Context
import android.content.SharedPreferences

import cn.tortaren.www.frame.ui.BaseApplication

import com.google.gson.Gson

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under key: `var x: T by SpUtil(key, default)`.
 * Strings, booleans and numbers are stored as such; any other value as its JSON (Gson). A read
 * with nothing stored gives default.
 */
class SpUtil<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val SP_NAME = "frame_sp"

        /** Every key a SpUtil property is declared with. */
        internal val usedKeys = HashSet<String>()

        /** Asked of the current application each time (the context keeps one instance per name). */
        internal val sp: SharedPreferences
            get() = BaseApplication.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    init {
        usedKeys.add(key)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(sp) {
        when (default) {
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            else -> getString(key, null)?.let { Gson().fromJson(it, default!!::class.java) } ?: default
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(sp.edit()) {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, Gson().toJson(value))
            }
        }.apply()
    }
}

/**
 * Removes from the SharedPreferences every key that no SpUtil property uses any more (keys left
 * behind by older versions of the app).
 */
fun removeAllAbandonmentKey() {
    val editor = SpUtil.sp.edit()
    SpUtil.sp.all.keys.filter { it !in SpUtil.usedKeys }.forEach { editor.remove(it) }
    editor.apply()
}
