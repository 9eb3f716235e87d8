package com.example.myapplication

import android.content.DialogInterface

/**
 * Confirms the rejection of the agreement: the launch activity finishes and the next
 * LaunchActivity.onCreate ends the process.
 */
class ConfirmClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        GameData.isExit = true
        CurrentLaunchActivityStorage.currentActivity?.finish()
    }
}
