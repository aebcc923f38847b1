/*
 * The test puts a single-choice question, built from a JSON content string, into a QTQuestionView
 * inside a bare AppCompatActivity. It finds the option buttons by their letters, taps C and then
 * B, and reads the answer back from the question entity. The selected state of the buttons is
 * checked as well.
 */
package com.xh.questiontype

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.xh.fellowstu.R
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent
import com.xh.questiontype.bean.QTQuestionEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A choice question shown from its content, as the exam shows it, gives back the student's choice. */
@RunWith(RobolectricTestRunner::class)
class QTQuestionViewTest {
    /**
     * The content holds one answer entry: four options with answerContent B, which the test's
     * final tap matches.
     */
    private val content = """{"questionId":"q1","questionSystemType":1,"stemContent":"转发未经核实的消息，正确的做法是？",
        "answerFileList":[{"index":0,"inputType":1,"answerContent":"B","optionNum":4}]}"""

    /**
     * A depth-first walk that keeps only TextViews whose whole text is A, B, C or D, in view-tree
     * order; the assertion below depends on that order being A to D.
     */
    private fun buttons(root: View): List<TextView> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { buttons(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.takeIf { it.text.toString() in listOf("A", "B", "C", "D") })

    @Test
    fun choiceIsShownTakenAndMarked() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set before QTQuestionView is constructed, so the views built with this
        // context use the app's style.
        activity.setTheme(R.style.AppTheme)
        val question = QTQuestion().apply {
            qtQuestionEntity = QTQuestionEntity().apply { setQuestionContent(Gson().fromJson(content, QTQuestionContent::class.java)) }
            clientType = 0
            sceneType = 1
        }
        val view = QTQuestionView(activity)
        activity.setContentView(view)
        view.setQuestion(question)
        val options = buttons(view)
        assertEquals(listOf("A", "B", "C", "D"), options.map { it.text.toString() })
        // Tapping C first and then B checks that a later choice replaces an earlier one; the
        // assertions expect only B to be stored and selected.
        options[2].performClick()
        options[1].performClick()
        val answered = view.getQuestion().qtQuestionEntity.resultDataSparse
        // The reply is read from the first entry of resultDataSparse, the one the single answer
        // entry above fills.
        assertEquals("B", answered.valueAt(0).stuReply)
        assertEquals(1, answered.valueAt(0).proofreadResult)
        assertTrue(options[1].isSelected && !options[2].isSelected)
    }
}
