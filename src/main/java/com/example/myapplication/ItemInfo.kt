/*
 * One shop product; Gson writes its fields by name into the page's itemList call.
 */
package com.example.myapplication

data class ItemInfo(val pItemId: String, val itemId: Long, val itemPrice: Long, val unit: String)
