/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.example.myapplication

import android.app.Application

class MyApplication : Application() {
    companion object {
        private const val TAG = "PayDemoApplication"
    }


    override fun onCreate() {
        super.onCreate()
    }

}
