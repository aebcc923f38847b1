/*
 * Inflates every layout XML file found under the main res/layout folder with AppTheme and gathers
 * all failures into one report, each naming the layout and its root cause. The files are listed
 * from disk, mapped to their R.layout ids by reflection and inflated into a new FrameLayout.
 */
package com.xh.fellowstu

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Every layout of src/main/res inflates under the app's theme. */
@RunWith(RobolectricTestRunner::class)
class LayoutInflationTest {
    @Test
    fun everyLayoutInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // The folder is resolved from the basedir property, or from the working directory if that
        // is absent. The !! makes a missing folder fail the test at once.
        val layouts = File(System.getProperty("basedir", "."), "../../src/main/res/layout").listFiles()!!.sorted()
        // Guards against a wrong path: a folder with only a few files would otherwise pass while
        // checking almost nothing.
        assertTrue(layouts.size > 100)
        val failed = layouts.mapNotNull { file ->
            val name = file.name.removeSuffix(".xml")
            // getField throws for a file that has no matching R.layout field, which fails the
            // whole test instead of adding an entry to the report.
            val id = R.layout::class.java.getField(name).getInt(null)
            // A layout with a <merge> root can only be inflated into a parent, so attachToRoot is
            // true for those and false for the rest. The word boundary keeps tags that merely
            // start with "merge" from matching.
            val merge = file.readText().contains(Regex("<merge\\b"))
            // For each failure, the cause chain is followed to its last element, so the report
            // shows the root cause rather than the inflation wrapper.
            runCatching { inflater.inflate(id, FrameLayout(context), merge) }.exceptionOrNull()
                ?.let { "$name: ${generateSequence(it) { e -> e.cause }.last()}" }
        }
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }
}
