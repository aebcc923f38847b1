package com.xh.fellowstu.dynamic

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.common.dialog.MenuBottomDialog
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicItemView
import com.xh.fellowstu.main.ui.PersonFragment
import com.xh.fellowstu.theme.view.studyTheme
import com.xh.fellowstu.main.texts
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

// Steps shared by the post tests.

/** The innermost list row under root showing the words (exactly, when exact). */
internal fun row(root: View, words: String, exact: Boolean = false): View {
    fun find(v: View): View? = (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        ?: v.takeIf { (it.parent is RecyclerView || it.parent is AbsListView) && texts(it).any { t -> if (exact) t == words else t.contains(words) } }
    return find(root) ?: error("no row showing $words in ${texts(root)}")
}

/** The row of the list (R.id.contentView) under root showing the words, scrolled into view. */
internal fun listRow(root: View, words: String): View {
    val list = root.findViewById<RecyclerView>(R.id.contentView)
    for (i in 0 until list.adapter!!.itemCount) {
        runCatching { return row(list, words) }
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return row(list, words)
}

/** From the start, the post showing the words, opened from the theme tab's feed (scrolled down to it). */
internal fun feedPost(words: String): DynamicDetailActivity {
    val main = Program.launch() as FragmentActivity
    val feed = studyTheme(main).requireView()
    repeat(8) { if (texts(feed).none { it.contains(words) }) feed.findViewById<RecyclerView>(R.id.recycler_latest_dynamic).scrollBy(0, 400) }
    return tap((row(feed, words) as DynamicItemView).contentView, main) as DynamicDetailActivity
}

/** From the start, the user's own post showing the words, opened from the Mine tab's list. */
internal fun ownPost(words: String): DynamicDetailActivity {
    val main = Program.launch() as FragmentActivity
    tap(main.findViewById(R.id.tabMinePage), main)
    val mine = main.supportFragmentManager.fragments.filterIsInstance<PersonFragment>().single()
    return tap(listRow(mine.requireView(), words), main) as DynamicDetailActivity
}

/** The student taps the view; the program runs until it settles. */
internal fun tap(v: View, top: Activity): Activity = Program.follow(top.also { v.performClick() })

/** The "more" menu the detail opened, its entries, and a tap on one of them. */
internal fun moreMenu(a: FragmentActivity): MenuBottomDialog = a.supportFragmentManager.fragments.filterIsInstance<MenuBottomDialog>().last()
internal fun menuNames(a: FragmentActivity): List<String> = moreMenu(a).menuItemList.map { it.name }
internal fun choose(a: FragmentActivity, name: String) = tap(row(moreMenu(a).dialog!!.window!!.decorView, name, true), a)
internal fun openMore(detail: FragmentActivity) = tap(detail.findViewById(R.id.iv_more), detail)

/** A post's comments and replies as the back-end keeps them, as the user sees them. */
internal fun postComments(userId: Long, releaseId: String): List<JsonObject> =
    JsonParser.parseString(backend("GET", "/api/v1/release/users/$userId/detail?releaseId=$releaseId").second)
        .asJsonObject.getAsJsonArray("commentInfoListDtoList").map { it.asJsonObject }

/** A call straight to the back-end, as another user's app would make it: status and body. */
internal fun backend(method: String, path: String, body: String? = null): Pair<Int, String> {
    val c = URL(Program.backend.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    if (body != null) c.doOutput = true.also { c.setRequestProperty("Content-Type", "application/json") }
    body?.let { b -> c.outputStream.use { it.write(b.toByteArray()) } }
    val code = c.responseCode
    return code to ((if (code < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText() ?: "")
}
