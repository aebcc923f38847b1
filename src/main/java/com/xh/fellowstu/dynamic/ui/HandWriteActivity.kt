/*
 * Lets the user hand-write one page whose height grows in LEVEL_HEIGHT steps above a base height,
 * over an optional background, auto-saving strokes to the local MMKV cache as they change. The ok
 * view writes a stroke file and a JPEG snapshot. With a known draft id both are uploaded and
 * returned with an UpdateDraftRequest; otherwise only the local picture path is returned. The
 * draft view uploads both and saves them through presenter.addDrafts, after which notifyId closes
 * the screen. Results go back through setResult when saveDir was given, or on to the publish page
 * via AppRouter otherwise.
 */
package com.xh.fellowstu.dynamic.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.xh.android.base.BaseActivity
import com.xh.common.bean.EventMsg
import com.xh.common.databaseapi.Bean
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.helper.GsonHelper
import com.xh.common.helper.HandWritingViewBusHelper
import com.xh.common.helper.autosave.HandWritePageResult
import com.xh.common.manager.ResourceDownloadManager
import com.xh.common.manager.UserDegreeManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.bean.UpdateDraftRequest
import com.xh.common.utils.EventBusUtil
import com.xh.common.utils.FileUtils
import com.xh.common.utils.ViewUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.KeyConstant
import com.xh.fellowstu.dynamic.contract.HandWriteContract
import com.xh.fellowstu.dynamic.presenter.HandWritePresenter
import com.xh.fellowstu.dynamic.ui.params.DynamicIssueDefParams
import com.xh.fellowstu.dynamic.ui.view.BgHandWrittingFrameLayout
import com.xh.handwritetoolview.HandWriteToolView
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.JsonUtil
import com.zhitongyunle.xh_handwriting.HandScrollView
import com.zhitongyunle.xh_handwriting.HandWritingView
import java.io.File
import java.io.FileOutputStream

/**
 * 手写页：书写一页内容，完成后生成图片交给发布页；可存为草稿
 * 本地缓存用共享的 KEY_DYNAMIC_HAND_SAVE（id 为 null）
 */
class HandWriteActivity : BaseActivity<HandWriteContract.View, HandWritePresenter>(), HandWriteContract.View {

    /**
     * Intent extra keys; saveDir, params and id are read back in initView.
     */
    companion object {
        private const val EXT_SAVE_DIR = "saveDir"
        private const val EXT_PARAMS = "params"
        private const val EXT_ID = "id"
        private const val EXT_URL = "url"

        /** 发布页打开，结果经 onActivityResult 返回 */
        @JvmStatic
        fun open(activity: Activity, saveDir: String, requestCode: Int) {
            // saveDir is what later makes finishWithResult return the page through setResult
            // instead of routing it on.
            val intent = Intent(activity, HandWriteActivity::class.java)
            intent.putExtra(EXT_SAVE_DIR, saveDir)
            activity.startActivityForResult(intent, requestCode)
        }

        /** 草稿打开：params 为草稿内容(Bean json)，id 草稿id，url 草稿图片 */
        @JvmStatic
        fun open(activity: Activity, params: String, id: String, url: String) {
            // Started without a request code or saveDir, so finishing routes the result to the
            // publish page instead of returning it.
            val intent = Intent(activity, HandWriteActivity::class.java)
            intent.putExtra(EXT_PARAMS, params)
            intent.putExtra(EXT_ID, id)
            intent.putExtra(EXT_URL, url)
            activity.startActivity(intent)
        }
    }

    private val hand by lazy { findViewById<HandWritingView>(R.id.hand) }
    private val layout by lazy { findViewById<BgHandWrittingFrameLayout>(R.id.layout) }
    private val line by lazy { findViewById<ImageView>(R.id.line) }

    private var saveDir: String? = null
    private var draftId: String? = null
    private var bean: Bean? = null
    /**
     * Base height in pixels: the scroll view's height taken at first layout. It is 0 until then,
     * which also makes level() return 0.
     */
    private var current = 0
    /**
     * Set by writeFiles, then used in notifyView as keys into the map of uploaded URLs.
     */
    private var picPath = ""
    private var strokePath = ""
    // true：上传后存草稿；false：上传后带草稿请求返回
    private var uploadForDraft = false

    override fun initPresenter(): HandWritePresenter {
        return HandWritePresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_hand_write
    }

    override fun initView() {
        super.initView()
        titleText?.text = "书写"
        saveDir = intent.getStringExtra(EXT_SAVE_DIR)
        val params = intent.getStringExtra(EXT_PARAMS)
        // An empty id counts as no id, so the page is treated as new unless restore finds a draft
        // id.
        draftId = intent.getStringExtra(EXT_ID)?.takeIf { it.isNotEmpty() }
        findViewById<HandWriteToolView>(R.id.tool)?.setHandWritingView(hand)
        // The second flag is true when the user lacks the pen_color function.
        findViewById<HandWriteToolView>(R.id.tool)?.setMoreColorWithAuthority(false, !UserDegreeManager.get().hasFunction("pen_color"))
        // Any change to the handwriting triggers autoSave, so the local cache follows the strokes.
        HandWritingViewBusHelper.bindHWChange(hand) { autoSave() }
        // 量出基础高度后再恢复内容
        findViewById<HandScrollView>(R.id.scroll).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the base height is taken, and the content restored, only once.
                findViewById<HandScrollView>(R.id.scroll).viewTreeObserver.removeOnGlobalLayoutListener(this)
                current = findViewById<HandScrollView>(R.id.scroll).height
                line.isSelected = true
                layout.setDrawBack(true)
                // Draft content from the intent wins; without it, the page cached locally under
                // MmkvUtils.getDynamicHand is used.
                restore(if (params == null) MmkvUtils.getDynamicHand() else params)
            }
        })
    }

    override fun initListener() {
        super.initListener()
        leftImage?.shakeClickNoMsg { onBackPressed() }
        line.setOnClickListener {
            line.isSelected = !line.isSelected
            layout.setDrawBack(line.isSelected)
            autoSave()
        }
        findViewById<ImageView>(R.id.ivLess).shakeClickNoMsg {
            // The canvas never shrinks below the base height measured at first layout.
            if (hand.getmHeight() <= current) {
                showToast("已达最小高度")
                return@shakeClickNoMsg
            }
            if ("" != hand.strokes) {
                val points = com.zhitongyunle.xh_handwriting.HandWritingViewHelper.getHeights(hand.strokes)
                // Refused when one step down would leave less than the second value from
                // getHeights minus DEF_OTHER_LENGTH, so written strokes are not cut off.
                if (hand.getmHeight() - KeyConstant.LEVEL_HEIGHT < points[1] - KeyConstant.DEF_OTHER_LENGTH) {
                    showToast("操作无效，已有笔迹")
                    return@shakeClickNoMsg
                }
            }
            setHandHeight(hand.height - KeyConstant.LEVEL_HEIGHT)
        }
        findViewById<ImageView>(R.id.ivAdd).shakeClickNoMsg {
            // At most five steps above base: with base B, growth stops once the height reaches B +
            // 5 × LEVEL_HEIGHT.
            if (hand.getmHeight() - current >= KeyConstant.LEVEL_HEIGHT * 5) {
                showToast("已达最大高度")
                return@shakeClickNoMsg
            }
            setHandHeight(hand.height + KeyConstant.LEVEL_HEIGHT)
        }
        findViewById<android.view.View>(R.id.draft).shakeClickNoMsg {
            if (writeFiles()) {
                // Routes the coming notifyView to addDrafts instead of finishing with a result.
                uploadForDraft = true
                presenter.upLoad(listOf(strokePath, picPath))
            }
        }
        findViewById<android.view.View>(R.id.ok).shakeClickNoMsg {
            if (!writeFiles()) {
                return@shakeClickNoMsg
            }
            // 来自草稿：上传后带上草稿更新请求
            if (draftId != null) {
                uploadForDraft = false
                presenter.upLoad(listOf(strokePath, picPath))
            } else {
                // New page: nothing is uploaded, and the result holds only the local picture path.
                finishWithResult(HandWritePageResult(picPath))
            }
        }
    }

    /**
     * 恢复笔迹：path 为本地文件或草稿的网络地址
     */
    private fun restore(params: String?) {
        // Empty or missing content gives a blank page at base height, which is not auto-saved.
        val b = if (params.isNullOrEmpty()) null else JsonUtil.parseObject(params, Bean::class.java)
        if (b == null) {
            setHandHeight(current, false)
            return
        }
        // A draft id from the intent takes precedence over the one stored in the content.
        if (draftId == null) {
            draftId = b.draftId
        }
        line.isSelected = b.isBack
        layout.setDrawBack(b.isBack)
        // Height is rebuilt from the saved level, e.g. level 2 gives current + 2 × LEVEL_HEIGHT.
        setHandHeight(current + KeyConstant.LEVEL_HEIGHT * b.level, false)
        // A remote stroke file is downloaded into the image temp directory under the MD5 of its
        // URL. Callbacks hop to the UI thread because they touch views. bean is set only on
        // success, with its path switched to the local copy so later saves and writeFiles reuse
        // that file.
        if (b.path.startsWith("http")) {
            ResourceDownloadManager().downloadFile(b.path, FileUtils.getLocalImageCacheTempPath() + FileUtils.getMD5Str(b.path) + ".txt",
                object : ResourceDownloadManager.ResourceDownloadListener {
                    override fun hideProgress() {
                        runOnUiThread { this@HandWriteActivity.hideProgress() }
                    }

                    override fun showProgress(vararg msg: String?) {
                        runOnUiThread { this@HandWriteActivity.showProgress() }
                    }

                    override fun onSuccess(localPath: String?) {
                        runOnUiThread {
                            b.path = localPath ?: ""
                            bean = b
                            hand.restoreToImage(FileUtils.readString(localPath))
                        }
                    }

                    override fun onError(t: Throwable?) {
                        // On failure bean stays unset, so later saves pass no existing path.
                        runOnUiThread { showToast("草稿加载失败") }
                    }
                })
        } else {
            bean = b
            hand.restoreToImage(FileUtils.readString(b.path))
        }
    }

    /**
     * Auto-save is posted so it runs after this call returns rather than inside the height change.
     */
    private fun setHandHeight(height: Int, save: Boolean = true) {
        val layoutParams = hand.layoutParams
        layoutParams.height = height
        hand.layoutParams = layoutParams
        if (save) {
            hand.post { autoSave() }
        }
    }

    /**
     * Counts whole steps above base: with current 1000, getmHeight 1400 and a LEVEL_HEIGHT of 200
     * the level is 2, and any remainder is dropped.
     */
    private fun level(): Int = if (current == 0) 0 else (hand.getmHeight() - current) / KeyConstant.LEVEL_HEIGHT

    private fun autoSave() {
        val strokes = hand.strokes
        if ("" == strokes) {
            // No strokes: the cached page is cleared and bean is dropped, so the next stroke file
            // gets a fresh name.
            MmkvUtils.clearLoaclParams(null)
            bean = null
            return
        }
        save(strokes)
    }

    private fun save(strokes: String) {
        // Saves under the shared key (null id) with the current path, background flag, level and
        // layout type. It then re-reads bean from the cache so its path matches the stored record.
        MmkvUtils.saveDynamicHand(bean?.path, strokes, line.isSelected, level(), layout.type, null, draftId)
        bean = JsonUtil.parseObject(MmkvUtils.getDynamicHand(), Bean::class.java)
    }

    /**
     * 写出笔迹文件和图片，没有笔迹时提示
     */
    private fun writeFiles(): Boolean {
        val strokes = hand.strokes
        if ("" == strokes) {
            showToast("没有笔迹")
            return false
        }
        // Reuses the stroke file path of a restored or saved page; without one, a new file is made
        // in the handwrite directory.
        strokePath = FileUtils.writeHandWrite2File(strokes, bean?.path)
        val bitmap = ViewUtils.getBitmapByView(layout)
        val dir = saveDir
        // Named by the current second, so two writes within one second produce the same name and
        // the later one overwrites.
        picPath = if (dir.isNullOrEmpty()) {
            FileUtils.saveBitmapToLocal("${System.currentTimeMillis() / 1000}.jpg", bitmap)
        } else {
            val file = File(dir, "${System.currentTimeMillis() / 1000}.jpg")
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        }
        // Recycled only after whichever branch ran has compressed it.
        bitmap.recycle()
        return true
    }

    /**
     * Bean for the server copy: its path is the uploaded stroke URL, or empty when the upload map
     * lacks it.
     */
    private fun remoteBean(map: Map<String, String>): Bean =
        Bean(map[strokePath] ?: "", false, line.isSelected, level(), layout.type, draftId)

    /**
     * map goes from each uploaded local path to its URL; a missing picture URL becomes empty.
     */
    override fun notifyView(map: Map<String, String>) {
        val picUrl = map[picPath] ?: ""
        if (uploadForDraft) {
            presenter.addDrafts(remoteBean(map), picUrl, draftId)
            return
        }
        // Without a draft id nothing is returned and the screen stays open.
        val id = draftId ?: return
        val request = UpdateDraftRequest(GsonHelper.toJsonExt(remoteBean(map)), picUrl, id, true)
        finishWithResult(HandWritePageResult(picPath, request))
    }

    /**
     * Called after addDrafts. A non-empty id is kept, the local cache is cleared, the draft list
     * is sent REFRESH_DRAFT_MSG, and the screen closes.
     */
    override fun notifyId(id: String) {
        if (id.isNotEmpty()) {
            draftId = id
        }
        MmkvUtils.clearLoaclParams(null)
        showToast("已保存到草稿箱")
        EventBusUtil.sendMsg(EventMsg("REFRESH_DRAFT_MSG"))
        finish()
    }

    private fun finishWithResult(result: HandWritePageResult) {
        MmkvUtils.clearLoaclParams(null)
        // A saveDir means the caller used the request-code open, so the result goes back under
        // "DATA".
        if (saveDir != null) {
            setResult(RESULT_OK, Intent().putExtra("DATA", result))
        } else {
            AppRouter.nextDynamicIssue(this as FragmentActivity, DynamicIssueDefParams(handWritePageResult = result))
        }
        finish()
    }

    /**
     * 有笔迹时询问是否保留，保留则留在本地缓存
     */
    override fun onBackPressed() {
        // Blank page: the cache is cleared and the screen closes without asking.
        val strokes = hand.strokes
        if ("" == strokes) {
            MmkvUtils.clearLoaclParams(null)
            finish()
            return
        }
        TipDialogHelper.showNoTitleDialog(this, "是否保留本次编辑", "不保留", "保留",
            object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(p0: Dialog?) {
                    p0?.dismiss()
                    // Keeping saves to the local cache only, not to the draft box.
                    save(strokes)
                    finish()
                }

                override fun onNegativeAction(p0: Dialog?) {
                    p0?.dismiss()
                    // Discarding clears the cached page.
                    MmkvUtils.clearLoaclParams(null)
                    finish()
                }

                // This action only closes the dialog and leaves the page open.
                override fun onReportAction(p0: Dialog?) {
                    p0?.dismiss()
                }
            })
    }
}
