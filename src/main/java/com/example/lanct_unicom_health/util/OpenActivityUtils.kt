/*
 * Starts the login screen from any context, with or without an account extra, and ignores a null
 * context; both paths share one intent builder.
 */
package com.example.lanct_unicom_health.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.example.lanct_unicom_health.ui.activity.LoginActivity

object OpenActivityUtils {

    fun startLoginAc(context: Context?) {
        if (context == null) return
        context.startActivity(loginIntent(context))
    }

    fun startLoginAc(context: Context?, account: String) {
        if (context == null) return
        val intent = loginIntent(context)
        intent.putExtra("account", account)
        context.startActivity(intent)
    }

    private fun loginIntent(context: Context): Intent {
        val intent = Intent(context, LoginActivity::class.java)
        // A non-Activity context has no task to join, so the new-task flag is required to start an
        // activity from it.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }
}
