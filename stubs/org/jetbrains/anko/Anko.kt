/*
 * Stand-in for the two Anko helpers the app calls (Anko is not served): an alert built on
 * android.app.AlertDialog, and an Intent for an activity.
 */
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

class AlertBuilder(context: Context) {
    val builder = AlertDialog.Builder(context)

    fun positiveButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder {
    val alertBuilder = AlertBuilder(this)
    alertBuilder.builder.setMessage(message)
    title?.let { alertBuilder.builder.setTitle(it) }
    init?.invoke(alertBuilder)
    return alertBuilder
}

inline fun <reified T : Activity> Context.intentFor(): Intent = Intent(this, T::class.java)
