/*
 * Builds local file paths and file names, and moves or deletes image files on the IO scheduler.
 * getSavePath removes the trailing PRIVATE_SUFFIX and then names the file either by the MD5 of the
 * full path plus its extension, or by its plain file name. getLocalPathForPic applies this to a
 * dynamic folder inside the file cache. createFileName produces a name from a random UUID.
 * Background work is fire-and-forget, and every error is swallowed.
 */
package com.xh.common.helper

import com.xh.common.utils.FileUtils
import com.xh.xhcore.common.util.XHEncryptUtil
import com.xh.xhcore.common.util.XHFileUtil
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID

/**
 *  File帮助类
 */
object FileHelper {
    /**
     * When this marker is at the end of a path, removePrivate strips it before the path is hashed
     * or named.
     */
    private const val PRIVATE_SUFFIX = "?!"

    /**
     * 移动到图片目录
     */
    @JvmStatic
    @JvmOverloads
    private fun moveToPhotoDir(photoList: List<String>, photoDir: String = FileUtils.getLocalImageCachePath()) {
        // Each file is wrapped in runCatching, so one failed move does not stop the others.
        // onErrorComplete hides any remaining error. The Disposable is discarded.
        Completable.fromCallable {
            photoList.forEach { photoPath ->
                runCatching {
                    // The target is photoDir joined directly to the file name with no separator,
                    // so photoDir must already end with one.
                    XHFileUtil.moveFile(photoPath, photoDir + XHFileUtil.getFileName(photoPath))
                }
            }
        }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
    }

    /**
     *  清除缓存目录
     */
    @JvmStatic
    fun clearPhotoTemp() {
        deleteDir(arrayListOf(FileUtils.getLocalImageCacheTempPath()))
    }

    /**
     * 删除图片目录
     */
    private fun deleteDir(dirList: List<String>) {
        Completable.fromCallable {
            dirList.forEach { path ->
                runCatching {
                    XHFileUtil.deleteDir(path)
                }
            }
        }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
    }

    /**
     * 根据URL 获取要保存的路径
     * @param downPath String
     * @param saveOutPath String 保存目录
     */
    @JvmStatic
    fun getSavePath(downPath: String, saveOutPath: String, md5FullPathToFileName: Boolean = true): String {
        // Hashing the stripped path gives the marked and unmarked URL the same file. For example,
        // "img/a.jpg?!" becomes "<saveOutPath>/<md5 of img/a.jpg>.jpg", or "<saveOutPath>/a.jpg"
        // when md5FullPathToFileName is false.
        val path = removePrivate(downPath)
        return "$saveOutPath${File.separator}${if(md5FullPathToFileName) XHEncryptUtil.encryptMD5ToString(path) + getExtension(path, true) else XHFileUtil.getFileName(path)}"
    }

    /**
     * 创建文件路径
     * @param dir 存储目录
     * @param namePrefix String 文件命名前缀
     * @param nameSuffix String 文件命名后缀
     * @return String
     */
    @JvmStatic
    fun createFilePath(dir: String, namePrefix: String = "", nameSuffix: String): String {
        return "$dir${File.separator}${createFileName(namePrefix, nameSuffix)}"
    }

    /**
     * 去除私密标识
     */
    @JvmStatic
    fun removePrivate(downPath: String): String {
        var path = downPath
        // Only one trailing marker is removed, so "a.png?!" becomes "a.png". Because endsWith
        // already guarantees enough length, coerceAtLeast never changes the result.
        if (path.endsWith(PRIVATE_SUFFIX)) {
            path = path.substring(0, (path.length - PRIVATE_SUFFIX.length).coerceAtLeast(0))
        }
        return path
    }

    /**
     * 获取扩展名
     * @param path String 文件地址
     * @param withPoint 是否在扩展名前加上"."
     */
    @JvmStatic
    fun getExtension(path: String, withPoint: Boolean = false): String {
        var fileExtension = XHFileUtil.getFileExtension(path)
        if (withPoint) {
            // A blank extension stays empty, so a name with no extension never gets a lone
            // trailing dot.
            if (fileExtension.isNotBlank()) {
                fileExtension = "." + fileExtension
            }
        }
        return fileExtension
    }

    /**
     * 创建文件名称
     * @param namePrefix String 文件命名前缀
     * @param nameSuffix String 文件命名后缀
     * @return String
     */
    @JvmStatic
    fun createFileName(namePrefix: String = "", nameSuffix: String): String {
        // Removing the four hyphens leaves 32 hex characters, so the prefix "img_" and suffix
        // ".jpg" give "img_" + 32 hex + ".jpg".
        return UUID.randomUUID().toString()
            .let { namePrefix + it.replace("-", "") + nameSuffix }
    }

    /**
     * 获取路径
     * @param picUrl String? 完整图片路径
     * @return String 存储在本地的地址
     */
    fun getLocalPathForPic(picUrl: String?): String {
        // Null or empty input returns an empty string rather than a path, so callers must check
        // for it before using the file.
        if (picUrl.isNullOrEmpty()) return ""
        val savePath = getSavePath(
            picUrl,
            "${FileUtils.getFileCachePath()}${File.separator}dynamic",
            true
        )
        return savePath
    }


}
