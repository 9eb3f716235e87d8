package com.example.myapplication

object GameData{
    @JvmField
    var LOCAL_DATA_KEY = "3dtankiXiaomiUserData"
    @JvmField
    var LOCAL_DATA_KEY_HUAWEI_USER_ID = "xiaomiUserId"
    @JvmField
    var LOCAL_DATA_KEY_IS_ACCEPT_LICENSE = "3dtankiXiaomiIsAcceptLicense";
    /** Base address of the game's login server. */
    @JvmField
    var LOGIN_SERVER_URL = "https://open-api.game-server.example"
    /** Base address of the order and product-list server. */
    @JvmField
    var SHOP_SERVER_URL = "https://open-api.vendor.example"
    var userId = ""
    /**
     * When true, the next LaunchActivity.onCreate ends the whole process.
     */
    var isExit: Boolean = false
}
