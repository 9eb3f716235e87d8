/*
 * Holds the LaunchActivity that ConfirmClickListener finishes; null until assigned.
 */
package com.example.myapplication

object CurrentLaunchActivityStorage {
    var currentActivity: LaunchActivity? = null
}
