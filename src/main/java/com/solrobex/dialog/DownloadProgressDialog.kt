/*
 * Wraps a themed Dialog that shows download progress, with a title and an optional cancel button.
 * The constructor builds the dialog and its layout once, and the show, setTitle,
 * setCancelViewVisibility and dismiss methods act on that same instance. Tapping cancel first
 * dismisses the dialog, then runs the onCancel callback.
 */
package com.solrobex.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.dp2px
import com.solrobex.R

class DownloadProgressDialog(mActivity: AppCompatActivity,isShowCancelView:Boolean = true,onCancel:()->Unit) {
   private  var dialog : Dialog

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        // Touching outside the dialog or pressing back closes it without running onCancel; only
        // the cancel view runs that callback.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val inflate = View.inflate(mActivity, R.layout.dialog_download, null)
        //将布局设置给Dialog
        dialog.setContentView(inflate)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val lp = dialogWindow?.attributes
        // The width is the screen width minus the value dp2px returns for 80, which leaves an
        // equal margin on each side of the centred dialog.
        lp?.width = (mActivity.resources.displayMetrics.widthPixels-mActivity.dp2px(80F))

        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        // The initial visibility comes from the constructor flag, and setCancelViewVisibility can
        // change it later.
        if(!isShowCancelView){
            dialog.findViewById<AppCompatTextView>(R.id.cancelView).visibility= View.GONE

        }else{
            dialog.findViewById<AppCompatTextView>(R.id.cancelView).visibility= View.VISIBLE

        }
    }

    fun show(){
       dialog.show()
    }
    fun setCancelViewVisibility(visibility:Int){
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).visibility=visibility
    }
    fun setTitle(title:String){
        dialog.findViewById<AppCompatTextView>(R.id.titleView).text=title
    }
    fun dismiss(){
        // Guarded so that calling dismiss on a dialog that is already hidden does nothing.
        if(dialog.isShowing) {
            dialog.dismiss()
        }

    }
}
