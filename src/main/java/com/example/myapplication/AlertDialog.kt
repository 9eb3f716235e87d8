package com.example.myapplication

import android.content.Context
import android.content.DialogInterface

/**
 * A small wrapper on the platform dialog. It cannot be cancelled: one of its buttons closes it.
 */
class AlertDialog(context: Context) {
    private val builder = android.app.AlertDialog.Builder(context).setCancelable(false)

    fun builder(): AlertDialog = this

    fun setMsg(msg: String): AlertDialog {
        builder.setMessage(msg)
        return this
    }

    fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): AlertDialog {
        builder.setPositiveButton(text, listener)
        return this
    }

    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): AlertDialog {
        builder.setNegativeButton(text, listener)
        return this
    }

    fun show() {
        builder.show()
    }
}
