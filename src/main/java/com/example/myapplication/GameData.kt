package com.example.myapplication

object GameData{
    @JvmField
    var LOCAL_DATA_KEY = "3dtankiXiaomiUserData"
    @JvmField
    var LOCAL_DATA_KEY_HUAWEI_USER_ID = "xiaomiUserId"
    @JvmField
    var LOCAL_DATA_KEY_IS_ACCEPT_LICENSE = "3dtankiXiaomiIsAcceptLicense";
    var userId = ""
    /**
     * When true, the next LaunchActivity.onCreate ends the whole process.
     */
    var isExit: Boolean = false
}
