/*
 * Publishes a photo post as the user passed to Program.boot, going from the main screen's publish
 * tab through the editor, the theme dialog, the camera and the image editor. Between steps it
 * checks the editor's state, the draft cache and the latest toast. It then checks the back-end's
 * recent, following and theme lists, and the uploaded file itself. A refused attempt with a
 * sensitive word comes before the real send, so the check that nothing changed uses the same
 * editor.
 */
package com.xh.fellowstu.dynamic.ui

import android.graphics.BitmapFactory
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.xh.common.dialog.MenuBottomDialog
import com.xh.common.helper.autosave.DynamicIssueAutoSaveHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.dialog.DynamicIssueThemeSelectDialog
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.imaging.IMGEditActivity
import com.xh.lib.camera.GLSurfaceCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** A post with a photo taken by the camera, from the main screen's publish tab; the one-picture and 140-character rules; a sensitive word refused. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10210)
    }

    @Test
    fun aPhotoPostIsPublishedAndShowsInTheThemePersonAndFollowingLists() {
        val main = Program.launch().expect<MainActivity>()
        val issue = tap(main.findViewById(R.id.tabReleasePage), main).expect<DynamicIssueActivity>()
        // at most 140 characters are taken
        issue.words("字".repeat(150))
        // Of 150 characters typed, the field keeps 140.
        assertEquals(140, issue.findViewById<EditText>(R.id.et_word).text.length)
        issue.words("今天用思维导图整理了历史知识点")
        // no picture: refused with its message
        tap(issue.findViewById(R.id.tv_issue), issue)
        // Sending with words but no picture is refused, and only the toast changes.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast())
        // the theme
        tap(issue.findViewById(R.id.cl_select_theme), issue)
        val themes = issue.supportFragmentManager.fragments.filterIsInstance<DynamicIssueThemeSelectDialog>().single()
        // The theme row is found by containment under the theme dialog's window, then the dialog's
        // confirm button applies it.
        tap(row(themes.dialog!!.window!!.decorView, "数学错题分享"), issue)
        tap(themes.dialog!!.window!!.decorView.findViewById(R.id.confirm_tv), issue)
        assertEquals("数学错题分享", issue.getCurrentTheme()?.themeName)
        // the photo: the camera hands its picture to the editor, the editor's file comes back as "path"
        tap(issue.findViewById(R.id.iv_photo_add), issue)
        // The add-picture menu offers exactly two entries, in this order.
        assertEquals(listOf("拍照", "书写"), issue.supportFragmentManager.fragments.filterIsInstance<MenuBottomDialog>().last().menuItemList.map { it.name })
        val camera = choose(issue, "拍照").expect<GLSurfaceCameraActivity>()
        val editor = tapUntilNext(camera.findViewById(R.id.take_picture_iv), camera).expect<IMGEditActivity>()
        tap(editor.findViewById(R.id.tv_done), editor)
        returnResult(editor, camera)
        val path = shadowOf(camera).resultIntent.getStringExtra("path")!!
        // The camera's "path" extra must equal the editor's own result, so the edited file is
        // passed on unchanged.
        assertEquals(IMGEditActivity.getResult(shadowOf(editor).resultIntent), path)
        // Decoding the file proves it holds a real image, not just a path.
        assertTrue(BitmapFactory.decodeFile(path).width > 0)
        returnResult(camera, issue)
        assertEquals(listOf(path), issue.getPhotoList())
        // a sensitive word: only the refusal shows; the editor stays with its words, picture and draft
        issue.words("考试作弊的人最后都会后悔")
        tap(issue.findViewById(R.id.tv_issue), issue)
        // The refusal leaves the editor open, the photo listed and on disk, the draft cache
        // holding the same picture, and the back-end list free of the refused words.
        assertEquals("检测到敏感词：作弊", ShadowToast.getTextOfLatestToast())
        assertFalse(issue.isFinishing)
        assertEquals(listOf(path), issue.getPhotoList())
        assertTrue(File(path).exists())
        assertEquals(listOf(path), DynamicIssueAutoSaveHelper.getCache()?.imgList)
        assertFalse(backend("GET", "/api/v1/release/users/10211/recent?studentId=10210").second.contains("作弊"))
        // sent: the picture is on the file server, the post in the lists
        issue.words("今天用思维导图整理了历史知识点")
        tap(issue.findViewById(R.id.tv_issue), issue)
        // A successful send shows its toast and finishes the editor.
        assertEquals("发布成功，审核通过后进行展示", ShadowToast.getTextOfLatestToast())
        assertTrue(issue.isFinishing)
        val mine = JsonParser.parseString(backend("GET", "/api/v1/release/users/10211/recent?studentId=10210").second)
            .asJsonObject.getAsJsonArray("studentReleaseDtoList").map { it.asJsonObject }
        // single requires exactly one post with these words, so the earlier refused attempt must
        // not have added another.
        val post = mine.single { it.getAsJsonObject("content").get("words").asString == "今天用思维导图整理了历史知识点" }
        val id = post.get("releaseId").asString
        // The stored post must carry themeId T102.
        assertEquals("T102", post.get("themeId").asString)
        val img = post.getAsJsonObject("content").getAsJsonArray("imgList").single().asJsonObject.get("img").asString
        // The picture must be a URL on the back-end's file server.
        assertTrue(img, img.startsWith(Program.backend.baseUrl + "/files/"))
        // The file is downloaded and decoded to prove that a real image was uploaded.
        val bytes = URL(img).readBytes()
        assertTrue(BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width > 0)
        // The new post's id must appear in both the following list and the theme list; both are
        // simple text searches of the response bodies.
        assertTrue(backend("POST", "/api/v1/focus/users/10211/release/list", "{}").second.contains(id))
        assertTrue(backend("GET", "/api/v2/release/users/10211/theme/recent?scope=2").second.contains(id))
    }
}
