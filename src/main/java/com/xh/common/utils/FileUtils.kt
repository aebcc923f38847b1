/*
 * Builds paths under the app's external files directory, or its internal files directory when that
 * is null, and does small file tasks on them. The directory getters only build strings; writers
 * such as writeHandWrite2File and saveBitmapToLocal create parent directories themselves. Per-URL
 * save paths are named by the MD5 of the whole URL plus the extension of its last path segment.
 */
package com.xh.common.utils

import android.graphics.Bitmap
import com.xh.xhcore.common.base.XhBaseApplication
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

/**
 * 应用文件目录：都在应用外部文件目录（不可用时为内部目录）下
 */
object FileUtils {

    private fun getRootPath(): String {
        // Needs XhBaseApplication.mContext to be set before any path is requested.
        val context = XhBaseApplication.mContext
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }

    private fun dir(name: String): String = "${getRootPath()}${File.separator}$name"

    @JvmStatic
    fun getFileCachePath(): String = dir("cache")

    /**
     * 以分隔符结尾，可直接拼接文件名
     */
    @JvmStatic
    fun getLocalImageCachePath(): String = dir("image") + File.separator

    @JvmStatic
    fun getLocalImageCacheTempPath(): String = dir("image_temp") + File.separator

    @JvmStatic
    fun getMMKVPath(): String = dir("mmkv")

    @JvmStatic
    fun getGlideCacheDirPath(): String = dir("glide")

    @JvmStatic
    fun getBaseDatabasePath(): String = dir("database")

    @JvmStatic
    fun getLocalLogPath(): String = dir("log")

    private fun getHandWritePath(): String = dir("handwrite")

    private fun getUrlSavePath(dirName: String, url: String?): String {
        // Example: "a/b.mp3?x=1" gives the name "b.mp3" and the extension "mp3", so the file is
        // <root>/<dirName>/<md5 of the full url>.mp3. A different query gives a different hash,
        // and a null url hashes the empty string and gets no extension.
        val name = url?.substringAfterLast('/')?.substringBefore('?').orEmpty()
        val ext = name.substringAfterLast('.', "")
        return "${dir(dirName)}${File.separator}${getMD5Str(url.orEmpty())}${if (ext.isEmpty()) "" else ".$ext"}"
    }

    @JvmStatic
    fun getLocalPathForListener(url: String?): String = getUrlSavePath("listener", url)

    @JvmStatic
    fun getLocalPathForLecture(url: String?): String = getUrlSavePath("lecture", url)

    @JvmStatic
    fun getAnswerFileSavePath(url: String?): String = getUrlSavePath("answer", url)

    @JvmStatic
    fun createFile(path: String, name: String): File = File(path, name)

    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        // Returns false for empty paths, directories and missing files.
        return File(path).let { it.isFile && it.delete() }
    }

    /**
     * 把手写笔迹写入文件，path为空时在手写目录下新建文件
     * @return 文件路径
     */
    @JvmStatic
    @JvmOverloads
    fun writeHandWrite2File(content: String?, path: String? = null): String {
        val file = if (path.isNullOrEmpty()) {
            // New names hash nanoTime together with the content length, so successive calls get
            // different files.
            File(getHandWritePath(), "${getMD5Str("${System.nanoTime()}${content?.length}")}.txt")
        } else File(path)
        file.parentFile?.mkdirs()
        // Overwrites an existing file; null content writes an empty file.
        file.writeText(content.orEmpty())
        return file.absolutePath
    }

    /**
     * 读取文件文本，文件不存在或读取失败返回null
     */
    @JvmStatic
    fun readString(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        // Any read error, including a missing file, yields null.
        return runCatching { File(path).readText() }.getOrNull()
    }

    /**
     * 图片保存到图片缓存临时目录
     * @return 文件路径
     */
    @JvmStatic
    fun saveBitmapToLocal(fileName: String, bitmap: Bitmap): String {
        val file = File(getLocalImageCacheTempPath(), fileName)
        file.parentFile?.mkdirs()
        // Written at JPEG quality 100; an existing file of that name is replaced.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /**
     * Hashes the UTF-8 bytes and prints each byte as two lowercase hex digits, giving 32
     * characters.
     */
    @JvmStatic
    fun getMD5Str(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray()).joinToString("") { "%02x".format(it) }
}
