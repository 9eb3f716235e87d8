package com.example.myapplication

import android.content.DialogInterface
import android.view.View

/**
 * Goes back from the rejection dialog to the agreement, which stays as it was.
 */
class BackClickListener(view: View) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
