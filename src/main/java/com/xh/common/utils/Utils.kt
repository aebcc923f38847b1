/*
 * Holds helpers for the soft keyboard, in-memory list paging and object copying. The keyboard
 * helpers take the InputMethodManager from the given context or view. page slices a list by
 * zero-based page index. clone copies through Java serialization and deepCopy through Gson JSON;
 * both return null instead of throwing when the copy fails.
 */
package com.xh.common.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.xh.common.databaseapi.table.CommentBean
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object Utils {
    fun toggleSoftInput(context: Context) {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the keyboard, showing it when hidden and hiding it when shown; HIDE_NOT_ALWAYS
        // keeps a keyboard that was shown with SHOW_FORCED from being hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun hideSoftInput(view: View) {
        val imm: InputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyBoard(context: FragmentActivity) {
        val mInputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The focused view and its window token are both checked, since hiding needs a token from
        // an attached view.
        if (mInputMethodManager.isActive && context.currentFocus != null) {
            if (context.currentFocus!!.windowToken != null) {
                mInputMethodManager.hideSoftInputFromWindow(
                    context.currentFocus!!.windowToken,
                    0
                )
            }
        }
    }

    /**
     * Pages are zero-based and the result is a subList view backed by the list. With 25 items and
     * size 10, page 1 gives items 10 to 20, page 2 gives 20 to 25, and page 3 is empty because 25
     * < 30.
     */
    fun <T> page(list: List<T>, page: Int, size: Int): List<T> {
        return when {
            list.size < page * size -> {
                emptyList()
            }
            list.size in page * size..(page + 1) * size -> {
                list.subList(page * size, list.size)
            }
            else -> {
                list.subList(page * size, (page + 1) * size)
            }
        }
    }

    /**
     * obj and everything it references must be Serializable; any failure is printed and yields
     * null.
     */
    fun <T : Serializable?> clone(obj: T): T? {
        var cloneObj: T? = null
        try { //写入字节流
            val obs = ByteArrayOutputStream()
            val out = ObjectOutputStream(obs)
            out.writeObject(obj)
            // Closing flushes the object stream, so toByteArray below sees the complete serialized
            // data.
            out.close()
            //分配内存，写入原始对象，生成新对象
            val ios = ByteArrayInputStream(obs.toByteArray())
            val `in` = ObjectInputStream(ios)
            //返回生成的新对象
            cloneObj = `in`.readObject() as T
            `in`.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cloneObj
    }

    /** 如果传入的 bean 为null，返回 null */
    fun deepCopy(commentBean: CommentBean?): CommentBean? {
        return try {
            val gson = Gson()
            // Copies only what Gson serializes, and any error during either conversion also yields
            // null.
            gson.fromJson(gson.toJson(commentBean), CommentBean::class.java)
        } catch (e: Throwable) {
            null
        }
    }

}
