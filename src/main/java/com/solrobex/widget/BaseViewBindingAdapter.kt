package com.solrobex.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.ParameterizedType

/**
 * RecyclerView adapter over data whose items are inflated through the view binding class B given
 * as the second type argument (its static inflate(LayoutInflater, ViewGroup, boolean) and its
 * getRoot()). Subclasses only bind: onBindItemView gets the holder, its binding and the item.
 */
abstract class BaseViewBindingAdapter<T, B>(private val data: List<T>) :
    RecyclerView.Adapter<BaseViewBindingViewHolder>() {

    abstract fun onBindItemView(holder: BaseViewBindingViewHolder, binding: B, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewBindingViewHolder {
        val bindingClass = bindingClass()
        val binding = bindingClass
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(parent.context), parent, false)!!
        val root = bindingClass.getMethod("getRoot").invoke(binding) as View
        return BaseViewBindingViewHolder(root, binding)
    }

    override fun onBindViewHolder(holder: BaseViewBindingViewHolder, position: Int) {
        onBindItemView(holder, holder.getViewBinding(), data[position])
    }

    override fun getItemCount(): Int = data.size

    private fun bindingClass(): Class<*> {
        var type: java.lang.reflect.Type? = javaClass.genericSuperclass
        while (type != null) {
            if (type is ParameterizedType && type.rawType == BaseViewBindingAdapter::class.java) {
                return type.actualTypeArguments[1] as Class<*>
            }
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        throw IllegalStateException("BaseViewBindingAdapter needs its binding class as type argument")
    }
}
