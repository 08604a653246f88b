/*
 * Builds a full-width dialog anchored to the bottom of the screen, with four choice rows and a
 * cancel row. A tap on a row calls onClick with that row's number, 1 to 4 from top to bottom, and
 * then dismisses. Callers adjust it through the setters, which set texts, mark one row and hide
 * rows. Each setter finds its views in the dialog's content, so it works whether or not the dialog
 * is showing. Both marking methods hide all four markers before showing at most one.
 */
package com.solrobex.team.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

class SetTeamMemberForOauthOfAuthorityDialog(mActivity: AppCompatActivity,
                                             onClick: (Int) -> Unit) {

    /**
     * Assigned in init, so it is always set before any method can read it.
     */
    lateinit var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        val view =
            View.inflate(mActivity, R.layout.dialog_set_team_member_for_oauth_of_authority, null)
        dialog.setContentView(view)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.main_menu_animStyle)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Cancel only dismisses, so onClick is never called when the user backs out this way.
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
        // The callback runs before dismiss, so it still sees the dialog open.
        dialog.findViewById<AppCompatTextView>(R.id.firstTV).setOnClickListener {
            onClick(1)
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.secondTV).setOnClickListener {
            onClick(2)
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.thirdTV).setOnClickListener {
            onClick(3)
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.fourthTV).setOnClickListener {
            onClick(4)
            dialog.dismiss()
        }
    }

    fun show() {
        // Keeps a second show call from acting on a dialog that is already visible.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun setTipText(content: String) {
        dialog.findViewById<AppCompatTextView>(R.id.tipTV).text = content
    }

    fun setFirstTVText(content: String) {
        dialog.findViewById<AppCompatTextView>(R.id.firstTV).text = content
    }

    fun setSecondTVText(content: String) {
        dialog.findViewById<AppCompatTextView>(R.id.secondTV).text = content
    }

    fun setThirdTVText(content: String) {
        dialog.findViewById<AppCompatTextView>(R.id.thirdTV).text = content
    }

    fun setFourthTVText(content: String) {
        dialog.findViewById<AppCompatTextView>(R.id.fourthTV).text = content
    }

    /**
     * Maps roles to rows in reverse: 4 marks the first row and 1 marks the fourth. For example,
     * teamRole 3 leaves only secondIV visible. Any other value leaves every marker hidden. This
     * order is the opposite of the onClick numbers, where the first row reports 1.
     */
    fun setSelectAuthority(teamRole: Int) {
        dialog.findViewById<AppCompatImageView>(R.id.firstIV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.secondIV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.thirdIV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.fourthIV).visibility = View.GONE
        when (teamRole) {
            4 -> dialog.findViewById<AppCompatImageView>(R.id.firstIV).visibility = View.VISIBLE
            3 -> dialog.findViewById<AppCompatImageView>(R.id.secondIV).visibility = View.VISIBLE
            2 -> dialog.findViewById<AppCompatImageView>(R.id.thirdIV).visibility = View.VISIBLE
            1 -> dialog.findViewById<AppCompatImageView>(R.id.fourthIV).visibility = View.VISIBLE
        }
    }

    /**
     * Position is zero-based from the top: 0 marks firstIV and 3 marks fourthIV. Values outside 0
     * to 3 leave all markers hidden.
     */
    fun setSelectTV(position: Int) {
        dialog.findViewById<AppCompatImageView>(R.id.firstIV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.secondIV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.thirdIV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.fourthIV).visibility = View.GONE
        when (position) {
            0 -> dialog.findViewById<AppCompatImageView>(R.id.firstIV).visibility = View.VISIBLE
            1 -> dialog.findViewById<AppCompatImageView>(R.id.secondIV).visibility = View.VISIBLE
            2 -> dialog.findViewById<AppCompatImageView>(R.id.thirdIV).visibility = View.VISIBLE
            3 -> dialog.findViewById<AppCompatImageView>(R.id.fourthIV).visibility = View.VISIBLE
        }
    }

    /**
     * Expects a View visibility constant and applies it to the tip text and line0 together.
     */
    fun setTopTipLayoutVisibility(visibility: Int) {
        dialog.findViewById<View>(R.id.line0).visibility = visibility
        dialog.findViewById<AppCompatTextView>(R.id.tipTV).visibility = visibility
    }

    /**
     * line0 is also set by setTopTipLayoutVisibility, so whichever of the two runs last decides
     * whether that divider shows.
     */
    fun setFirstLayoutToGone() {
        dialog.findViewById<View>(R.id.line0).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.firstTV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.firstIV).visibility = View.GONE
    }

    /**
     * Hides this row's divider, text and marker. A later setSelectAuthority or setSelectTV call
     * can still make the marker visible again, because those methods reset only markers.
     */
    fun setSecondLayoutToGone() {
        dialog.findViewById<View>(R.id.line1).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.secondTV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.secondIV).visibility = View.GONE
    }

    fun setThirdLayoutToGone() {
        dialog.findViewById<View>(R.id.line2).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.thirdTV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.thirdIV).visibility = View.GONE
    }

    fun setFourthLayoutToGone() {
        dialog.findViewById<View>(R.id.line3).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.fourthTV).visibility = View.GONE
        dialog.findViewById<AppCompatImageView>(R.id.fourthIV).visibility = View.GONE
    }
}
