// Small working stand-in for XXPermissions (not served by any registry). It hands on to Android's
// permission API: what is already granted is answered at once; otherwise, from a FragmentActivity, a
// headless fragment asks the system (the runtime dialog, or the overlay settings screen for
// SYSTEM_ALERT_WINDOW) and reports the outcome to the OnPermissionCallback. From a plain Context it
// reports the current state without asking.
package com.hjq.permissions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class XXPermissions private constructor(private val context: Context) {

    private val permissions = mutableListOf<String>()

    fun permission(vararg permissions: String): XXPermissions {
        permissions.forEach { if (it !in this.permissions) this.permissions.add(it) }
        return this
    }

    fun request(callback: OnPermissionCallback) {
        val asked = permissions.toList()
        if (asked.all { isGranted(context, it) } || context !is FragmentActivity) {
            report(context, asked, callback, never = false)
            return
        }
        val fragment = PermissionFragment()
        fragment.asked = asked
        fragment.callback = callback
        context.supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG)
            .commitAllowingStateLoss()
    }

    /** Headless fragment that asks the system and hands the outcome on. */
    @Suppress("DEPRECATION")
    class PermissionFragment : Fragment() {
        var asked: List<String> = emptyList()
        var callback: OnPermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) {
                // Re-created by the system without a caller: nobody waits for an answer.
                leave()
                return
            }
            val ctx = requireContext()
            if (SYSTEM_ALERT_WINDOW in asked && !isGranted(ctx, SYSTEM_ALERT_WINDOW)) {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + ctx.packageName)
                    ), REQUEST_SPECIAL
                )
            } else {
                requestRuntime()
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_SPECIAL) requestRuntime()
        }

        private fun requestRuntime() {
            val missing = asked.filter { it != SYSTEM_ALERT_WINDOW && !isGranted(requireContext(), it) }
            if (missing.isEmpty()) finish() else requestPermissions(missing.toTypedArray(), REQUEST_RUNTIME)
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            if (requestCode == REQUEST_RUNTIME) finish()
        }

        private fun finish() {
            val ctx = requireContext()
            // "never": a refused runtime permission for which the system will no longer show its dialog
            val never = asked.any {
                it != SYSTEM_ALERT_WINDOW && !isGranted(ctx, it) &&
                        !shouldShowRequestPermissionRationale(it)
            }
            callback?.let { report(ctx, asked, it, never) }
            callback = null
            leave()
        }

        private fun leave() {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "XXPermissions"
        private const val REQUEST_SPECIAL = 1025
        private const val REQUEST_RUNTIME = 1026

        @JvmStatic
        fun with(context: Context): XXPermissions = XXPermissions(context)

        private fun isGranted(context: Context, permission: String): Boolean =
            if (permission == Permission.SYSTEM_ALERT_WINDOW) {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
            } else {
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }

        private fun report(
            context: Context,
            asked: List<String>,
            callback: OnPermissionCallback,
            never: Boolean
        ) {
            val granted = asked.filter { isGranted(context, it) }.toMutableList()
            val denied = asked.filterNot { isGranted(context, it) }.toMutableList()
            if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
            if (denied.isNotEmpty()) callback.onDenied(denied, never)
        }

        private const val SYSTEM_ALERT_WINDOW = Permission.SYSTEM_ALERT_WINDOW
    }
}
