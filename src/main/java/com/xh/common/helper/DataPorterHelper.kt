/*
 * Passes arbitrary objects between screens by keeping them in an in-memory SparseArray and handing
 * out a numeric string ticket instead. The ticket can go into an Intent or Bundle as a plain
 * string. The same ticket redeems the object later, and by default the object is removed when it
 * is read. Objects are not persisted, so a ticket outlives its object if the process ends.
 */
package com.xh.common.helper

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray

object DataPorterHelper {


    private val DATA_PORTER: DataPorter = DataPorterImpl()

    fun save(v: Any): String {
        return DATA_PORTER.put(v)
    }

    fun <T> get(key: String, remove: Boolean = true): T? {
        return DATA_PORTER.get(key, remove)
    }

    fun saveToIntent(key: String, v: Any, intent: Intent) {
        intent.putExtra(key, DATA_PORTER.put(v))
    }

    fun <T> getFromIntent(key: String, intent: Intent): T? {
        // Works because saveToIntent stores the ticket as a String extra, which getFromBundle
        // reads back.
        return intent.extras?.let { getFromBundle(key, it) }
    }

    fun saveToBundle(v: Any, key: String, bundle: Bundle) {
        bundle.putString(key, DATA_PORTER.put(v))
    }

    fun <T> getFromBundle(key: String, bundle: Bundle): T? {
        // Uses the default remove = true, so a second read of the same ticket returns null.
        return bundle.getString(key)?.takeIf { it.isNotEmpty() }?.let { DATA_PORTER.get(it) }
    }

    interface DataPorter {

        fun put(v: Any): String

        fun <T> get(key: String, remove: Boolean = true): T?
    }

    class DataPorterImpl : DataPorter {
        private val warehouse = SparseArray<Any>()
        private var modCount = -1

        @Synchronized
        override fun put(v: Any): String {
            // Post-increment, so the first ticket is -1, then 0, 1 and so on.
            val nextTicket = modCount++
            warehouse.put(nextTicket, v)
            return nextTicket.toString()
        }

        @Synchronized
        override fun <T> get(key: String, remove: Boolean): T? {
            return runCatching {
                // A non-numeric key throws here, and runCatching turns that into null.
                val index = key.toInt()
                warehouse[index]?.also {
                    if (remove) {
                        warehouse.remove(index)
                    }
                } as T?
            }.getOrNull()
        }
    }
}
