package com.xh.fellowstu.main.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Helpers of the person-page tests: the mine tab, a page's posts, taps followed through the program. */
internal object PersonPages {
    fun fragments(top: FragmentActivity): List<Fragment> =
        top.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    /** Taps the mine tab and returns my page once loaded. */
    fun mine(top: FragmentActivity): PersonFragment {
        tap(top.findViewById(R.id.tabMinePage), top)
        return page(top)
    }

    fun page(top: Activity): PersonFragment = fragments(top as FragmentActivity).filterIsInstance<PersonFragment>().single()

    fun posts(page: PersonFragment): List<String> = page.listAdapter!!.list.filterIsInstance<DynamicBean>().map { it.releaseId }

    /** The student taps a view, a moment after the last tap (the app ignores taps in quick succession). */
    fun tap(v: View, top: Activity): Activity {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        return Program.follow(top.also { v.performClick() })
    }

    fun header(page: PersonFragment, id: Int): View = page.requireView().findViewById<View>(R.id.headerView).findViewById(id)

    fun dialogView(id: Int): View =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOf { it.window!!.decorView.findViewById<View>(id) }

    /** What shows over the activity: dialogs and the latest popup window. */
    private fun overlays(): List<View> = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView } +
        listOfNotNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView)

    fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    fun shown(text: String): Boolean = overlays().any { find(it, text) != null }

    /** Taps the text shown in a dialog or popup (its list row, if it is in one). */
    fun tapText(text: String, top: Activity): Activity {
        val v = overlays().firstNotNullOfOrNull { find(it, text) } ?: throw AssertionError("no \"$text\" shown; latest toast: " +
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        var row: View = v
        while (row.parent is View && row.parent !is RecyclerView) row = row.parent as View
        return tap(if (row.parent is RecyclerView && !v.hasOnClickListeners()) row else v, top)
    }

    /** The student pulls the page's list down to refresh it; unless [settle], the refresh is left running. */
    fun pullDown(page: PersonFragment, settle: Boolean = true) {
        val layout = page.requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.refreshFrameLayout)
        val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (listener.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        if (settle) Program.follow(page.requireActivity())
    }

    /** The row showing a post on a person page. */
    fun card(page: PersonFragment, releaseId: String): View = page.requireView().findViewById<RecyclerView>(R.id.contentView).let { rv ->
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { (it.tag as? DynamicBean)?.releaseId == releaseId && rv.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
    }

    /** What the back-end answers a GET with, as JSON. */
    fun get(path: String): com.google.gson.JsonElement =
        com.google.gson.JsonParser.parseString(URL(Program.backend.baseUrl + path).readText())

    /** A post as its author's list on the back-end shows it. */
    fun post(author: Long, releaseId: String): com.google.gson.JsonObject =
        get("/api/v1/release/users/$author/recent?studentId=$author").asJsonObject.getAsJsonArray("studentReleaseDtoList")
            .map { it.asJsonObject }.first { it.get("releaseId").asString == releaseId }

    /** The student comes back to an activity: the system pauses and resumes it. */
    fun backTo(activity: Activity): Activity {
        val i = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()
        i.runOnMainSync {
            i.callActivityOnPause(activity)
            org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, activity, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String::class.java, "back"))
        }
        return Program.follow(activity)
    }

    /** Another user's call to the back-end, as their app would send it. */
    fun call(method: String, path: String, body: String? = null): Int {
        val c = URL(Program.backend.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.responseCode
    }
}
