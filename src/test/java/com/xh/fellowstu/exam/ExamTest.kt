/*
 * Drives the community-norms exam for student 10270 in two Robolectric classes, each with its own
 * program start. A tap on the release tab makes the server answer with the exam code, which opens
 * ExamStartDialogFragment. sit then starts the exam, answers each page of
 * ExamQuestionDialogFragment, and returns the ExamResultDialogFragment that follows. One class
 * passes with four right answers; the other fails, opens the answer record, and uses up the day's
 * sittings so that the next start is refused. dialog finds a fragment by type with single, so
 * exactly one of that type may be present at each lookup.
 */
package com.xh.fellowstu.exam

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.android.dialog.AlertDialogFragment
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Student 10270 owes the community-norms exam (backend/exam.json: 5 of 8 questions, 4 right pass, 3 sittings a day).

private inline fun <reified T> dialog(a: FragmentActivity): T = a.supportFragmentManager.fragments.filterIsInstance<T>().single()

/**
 * Walks the view tree depth first and keeps only TextViews whose whole text is one of A, B, C or
 * D, so the option labels come back in layout order; any other such one-letter text on a page
 * would also count toward the 4 checked in sit.
 */
private fun choices(v: View): List<TextView> =
    if (v is ViewGroup) (0 until v.childCount).flatMap { choices(v.getChildAt(it)) }
    else listOfNotNull((v as? TextView)?.takeIf { it.text.toString() in listOf("A", "B", "C", "D") })

/** Posting is checked by the server, which answers 10101020105: the exam's start dialog opens. */
private fun startFromAPostingCheck(main: FragmentActivity): ExamStartDialogFragment {
    // The tap sends the posting check; follow lets the server's answer and the dialog it opens
    // settle before dialog looks for it.
    main.findViewById<View>(R.id.tabReleasePage).performClick()
    Program.follow(main)
    return dialog(main)
}

/** Starts the exam and answers its questions, the first `right` of them rightly; returns the result dialog. */
private fun sit(main: FragmentActivity, start: View, right: Int, refusedFirst: Boolean = false): ExamResultDialogFragment {
    start.performClick()
    Program.follow(main)
    val exam = dialog<ExamQuestionDialogFragment>(main)
    val next = exam.requireView().findViewById<TextView>(R.id.nextText)
    // With nothing picked, next must refuse with a toast; the loop below then still starts from
    // the first page.
    if (refusedFirst) {
        next.performClick()
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast())
    }
    exam.fragmentList.forEachIndexed { i, page ->
        val answer = page.qtQuestion.qtQuestionEntity.questionContent.answerFileList[0].answerContent
        val options = choices(page.requireView())
        assertEquals(4, options.size)
        // Picks the first option whose match with the answer equals whether this question should
        // be right: with right = 4 and five pages, indices 0 to 3 take the answer and index 4
        // takes the first other letter.
        options.first { (it.text.toString() == answer) == (i < right) }.performClick()
        // The button reads 提交 only on the last page and 下一题 on every earlier one, checked before
        // each click.
        assertEquals(if (i == exam.fragmentList.size - 1) "提交" else "下一题", next.text.toString())
        next.performClick()
        Program.follow(main)
    }
    // After the last submit, exactly one result dialog must be present.
    return dialog(main)
}

private fun text(d: androidx.fragment.app.DialogFragment, id: Int) = d.requireView().findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class ExamPassTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10270)
    }

    @Test
    fun aPostingCheckOpensTheExamAndFourRightOfFivePassIt() {
        val main = Program.launch() as FragmentActivity
        assertEquals(MainActivity::class.java, main.javaClass)
        val start = startFromAPostingCheck(main)
        val result = sit(main, start.requireView().findViewById(R.id.okText), right = 4, refusedFirst = true)
        assertEquals("考试通过", text(result, R.id.result))
        assertEquals("恭喜你获得30积分!", text(result, R.id.descript))
        assertEquals("4", text(result, R.id.rightText))
        assertEquals("1", text(result, R.id.wrongText))
        // A pass hides the retry button.
        assertEquals(View.GONE, result.requireView().findViewById<View>(R.id.againText).visibility)
        result.requireView().findViewById<View>(R.id.okText).performClick()
        Program.follow(main)
        // passed: the next posting check lets the student on to the editor
        main.findViewById<View>(R.id.tabReleasePage).performClick()
        val next = Program.follow(main)
        // The next posting check must open no exam dialog and must lead to a screen other than
        // MainActivity.
        assertTrue(main.supportFragmentManager.fragments.none { it is ExamStartDialogFragment })
        assertTrue(next !is MainActivity)
    }
}

@RunWith(RobolectricTestRunner::class)
class ExamFailReportAndLimitTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10270)
    }

    @Test
    fun threeRightFailTheRecordShowsEachAnswerAndTheThirdFailureEndsTheDay() {
        val main = Program.launch() as FragmentActivity
        var result = sit(main, startFromAPostingCheck(main).requireView().findViewById(R.id.okText), right = 3)
        assertEquals("考试失败", text(result, R.id.result))
        assertEquals("3", text(result, R.id.rightText))
        assertEquals(View.VISIBLE, result.requireView().findViewById<View>(R.id.againText).visibility)
        // the answer record, each question's answer marked right or wrong
        result.requireView().findViewById<View>(R.id.questionHistoryText).performClick()
        // The record opens as ExamReportActivity; the cast fails if another screen shows instead.
        val report = Program.follow(main) as ExamReportActivity
        val list = report.findViewById<RecyclerView>(R.id.contentView)
        // The rows arrive after a load, so the loop sleeps 50 ms and idles the main looper until
        // five items exist or ten seconds pass; the assertion after it fails on a timeout.
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(5, list.adapter!!.itemCount)
        // Each row is scrolled into place so its view holder exists; the mark collected is the
        // resource id its image drawable was created from.
        val marks = (0 until 5).map { i ->
            list.scrollToPosition(i); shadowOf(Looper.getMainLooper()).idle()
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals("第${i + 1}题", row.findViewById<TextView>(R.id.questionIndexText).text.toString())
            shadowOf((row.findViewById<ImageView>(R.id.qt_proofread_iv)).drawable).createdFromResId
        }
        // With right = 3, questions 1 to 3 carry the right mark and 4 and 5 the wrong mark, in
        // that order.
        assertEquals(List(3) { R.mipmap.qt_ic_proofread_right_red } + List(2) { R.mipmap.qt_ic_proofread_wrong_red }, marks)
        report.finish()
        Program.follow(main)
        // two more failed sittings: the last one offers no retry, and the next start is refused with 10101020107
        result = sit(main, result.requireView().findViewById(R.id.againText), right = 0)
        assertEquals(View.VISIBLE, result.requireView().findViewById<View>(R.id.againText).visibility)
        result = sit(main, result.requireView().findViewById(R.id.againText), right = 2)
        assertEquals("考试失败", text(result, R.id.result))
        // The third failure of the day hides the retry button.
        assertEquals(View.GONE, result.requireView().findViewById<View>(R.id.againText).visibility)
        result.requireView().findViewById<View>(R.id.okText).performClick()
        // The exam is started again from a fresh posting check; the server refuses, and an
        // AlertDialogFragment reports the used-up sittings.
        startFromAPostingCheck(main).requireView().findViewById<View>(R.id.okText).performClick()
        Program.follow(main)
        val refused = dialog<AlertDialogFragment>(main)
        assertTrue(texts(refused.requireView()).any { it.contains("次考试机会已用完") })
    }
}

/**
 * Collects every TextView's text depth first, in layout order, for the refusal dialog check.
 */
private fun texts(v: View): List<String> =
    if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())
