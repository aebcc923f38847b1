/*
 * Keeps a history of email addresses used for export, stored through MMKVHelper as a
 * Gson-serialised list plus a separate last-used entry. The list is read from storage on first
 * access into an in-memory cache. addEmail updates that cache and writes the whole list back, so
 * later reads come from the cache. getEmailList returns a new list sorted with the newest use
 * first.
 */
package com.xh.fellowstu.helper

import com.google.gson.reflect.TypeToken
import com.xh.common.helper.GsonHelper
import com.xh.common.mmkv.MMKVHelper

@Suppress("SpellCheckingInspection")
class UserExportEmailHelper {

    companion object {
        const val SAVE_KEY_LIST: String = "KEY_USER_EXPORT_EMAIL_LIST"
        const val SAVE_KEY_LAST: String = "KEY_USER_EXPORT_EMAIL_LAST"
    }

    //缓存
    private val cachedEmails: MutableList<UserExportEmail> by lazy {
        loadEmailFromLocal().toMutableList()
    }

    fun addEmail(email: String) {
        saveLastEmailToLocal(email)
        val newEmail = UserExportEmail(email, System.currentTimeMillis())
        // Duplicates are matched by exact string, so each address appears once and a repeat only
        // refreshes its useTime.
        val find: UserExportEmail? = cachedEmails.find {
            it.email == newEmail.email
        }
        if (find == null) {
            cachedEmails.add(newEmail)
        } else {
            find.useTime = newEmail.useTime
        }
        saveEmailToLocal(cachedEmails)
    }

    fun getEmailLast(): String {
        return MMKVHelper.getString(SAVE_KEY_LAST, "")
    }

    /**
     * 获取email缓存列表
     */
    fun getEmailList(): List<UserExportEmail> {
        return cachedEmails.sortedWith(
            Comparator { o1, o2 ->
                //越晚的在越前面
                o2.useTime.compareTo(o1.useTime)
            }
        )
    }

    private fun saveEmailToLocal(emailList: List<UserExportEmail>) {
        if (emailList.isEmpty()) {
            MMKVHelper.contains(SAVE_KEY_LIST)
        } else {
            MMKVHelper.putKv(SAVE_KEY_LIST, emailList)
        }
    }

    private fun saveLastEmailToLocal(email: String) {
        MMKVHelper.put(SAVE_KEY_LAST, email)
    }

    private fun loadEmailFromLocal(): List<UserExportEmail> {
        val mmkv = MMKVHelper.getMMKV()
        val lv = MMKVHelper.getString(SAVE_KEY_LIST, "", mmkv)

        // Gson returns null for empty input and throws on malformed JSON. Both cases give an empty
        // list, so the cache always starts as a list and never as null.
        return try {
            GsonHelper.gson.fromJson<List<UserExportEmail>?>(
                lv,
                object : TypeToken<List<UserExportEmail>>() {}.type
            ) ?: ArrayList<UserExportEmail>()
        } catch (e: Throwable) {
            ArrayList<UserExportEmail>()
        }
    }

}
