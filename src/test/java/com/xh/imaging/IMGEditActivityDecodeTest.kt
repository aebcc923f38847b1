/*
 * The test builds IMGEditActivity with an intent that carries only an image URI and calls
 * getBitmap to check decoding. A real PNG, written to a temporary folder, must come back at its
 * own size. A missing file, a missing asset, and a content URI must each give null.
 */
package com.xh.imaging

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The editor decodes its picture from a file path or an asset URI (IMGFileDecoder, IMGAssetFileDecoder). */
@RunWith(RobolectricTestRunner::class)
class IMGEditActivityDecodeTest {
    /**
     * TemporaryFolder makes a fresh directory for each test and deletes it afterwards, so the PNG
     * written below never leaks between runs.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * get() returns the activity without driving onCreate, so getBitmap is tested on its own,
     * straight from the intent's extra.
     */
    private fun editorFor(uri: Uri): IMGEditActivity =
        Robolectric.buildActivity(IMGEditActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), IMGEditActivity::class.java).putExtra(IMGEditActivity.EXTRA_IMAGE_URI, uri)).get()

    @Test
    fun fileAndAssetPicturesAreDecoded() {
        val png = File(folder.root, "page.png")
        // javax.imageio writes genuine PNG bytes, so the 300 by 120 size checked below comes from
        // decoding a real file.
        ImageIO.write(BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB), "png", png)
        val bitmap = editorFor(Uri.fromFile(png)).getBitmap()!!
        assertEquals(300, bitmap.width)
        assertEquals(120, bitmap.height)
        assertNull(editorFor(Uri.fromFile(File(folder.root, "missing.png"))).getBitmap())
        assertNull(editorFor(Uri.parse("asset:///pictures/missing.png")).getBitmap())
        assertNull(editorFor(Uri.parse("content://media/1")).getBitmap())
    }
}
