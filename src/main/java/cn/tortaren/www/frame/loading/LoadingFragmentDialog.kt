package cn.tortaren.www.frame.loading

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.tortaren.www.frame.R

/**
 * The loading dialog shown while a request runs: a spinner over the message (no message, no
 * text). Shown with the tag "loading", which RequestUtil looks for to close it on code 4001.
 */
class LoadingFragmentDialog(msg: String = "", cancelable: Boolean = true) : DialogFragment() {

    companion object {
        fun getInstance(msg: String, cancelable: Boolean = true) = LoadingFragmentDialog(msg, cancelable)
    }

    init {
        arguments = Bundle().apply { putString("msg", msg) }
        isCancelable = cancelable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.frame_loading_dialog, container, false)
        val msg = arguments?.getString("msg") ?: ""
        view.findViewById<TextView>(R.id.loading_msg).apply {
            text = msg
            visibility = if (msg.isEmpty()) View.GONE else View.VISIBLE
        }
        return view
    }

    /**
     * Changes the message, also while the dialog shows (e.g. a progress in percent).
     */
    fun setTitle(title: String) {
        arguments?.putString("msg", title)
        view?.findViewById<TextView>(R.id.loading_msg)?.apply {
            text = title
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private var showPending = false

    /**
     * Showing a dialog that is already showing does nothing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded) {
            showPending = true
            super.show(manager, tag)
        }
    }

    /**
     * Dismissing a dialog that is not showing does nothing.
     */
    override fun dismiss() {
        if (isAdded || showPending) {
            showPending = false
            dismissAllowingStateLoss()
        }
    }
}
