/*
 * Runs the screen for writing a post with text, at most one image (a photo or a handwriting
 * result) and a theme, plus timing, comment and private-release settings for users with rights. It
 * works in one of three modes taken from the intent: publish, edit or update. The companion open
 * functions put the extras, and initView reads the mode, calls presenter.init and binds. User
 * actions then update photo, handResult, selectTheme and dateTime. When the user issues, the
 * presenter reads these back through the DynamicIssueContract.View getters and answers with
 * issueSuccess. When autoSave is on, text edits are debounced through a main-thread handler into
 * DynamicIssueAutoSaveHelper. stopHandler sets that handler to null, so later debounced saves post
 * nothing.
 */
package com.xh.fellowstu.dynamic.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.kyleduo.switchbutton.SwitchButton
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseActivity
import com.xh.android.view.FontTextView
import com.xh.common.base.IActivity
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.databaseapi.helper.ThemeDaoHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.dialog.MenuBottomDialog
import com.xh.common.ext.gone
import com.xh.common.ext.longToast
import com.xh.common.ext.shakeClick
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.toast
import com.xh.common.helper.DataPorterHelper
import com.xh.common.helper.IPermissionCallBack
import com.xh.common.helper.PermissionHeleper
import com.xh.common.helper.autosave.DynamicIssueAutoSaveHelper
import com.xh.common.helper.autosave.HandWritePageResult
import com.xh.common.manager.ResourceDownloadManager
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.manager.UserDegreeManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.bean.UpdateDraftRequest
import com.xh.common.networkapi.reqbean.DynamicIssueReq
import com.xh.common.utils.FileUtils
import com.xh.common.utils.TimeUtils
import com.xh.common.utils.Utils
import com.xh.common.widget.filter.LengthFilter
import com.xh.common.widget.filter.LimitSymbolFilter
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.PhotoRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.KeyConstant
import com.xh.fellowstu.dynamic.contract.DynamicIssueContract
import com.xh.fellowstu.dynamic.dialog.DynamicIssueThemeSelectDialog
import com.xh.fellowstu.dynamic.dialog.DynamicTimingSelectDialog
import com.xh.fellowstu.dynamic.presenter.DynamicIssuePresenter
import com.xh.fellowstu.dynamic.ui.params.DynamicIssueDefParams
import com.xh.fellowstu.event.DynamicIssueSuccessEvent
import com.xh.fellowstu.utils.SizeUtils
import com.xh.imaging.IMGEditActivity
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHFileUtil

import java.io.File

import kotlin.Pair

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class DynamicIssueActivity : BaseActivity<DynamicIssueContract.View, DynamicIssuePresenter>(), DynamicIssueContract.View,
    IActivity {

    companion object {

        private const val TAG = "DynamicIssueActivity"

        /**
         * Intent extra keys shared by the open functions and the reads in initView and
         * handleIssueModel. Publish mode puts no EXT_MODEL, so initView falls back to MODEL_ISSUE.
         */
        private const val EXT_DEF_PARAMS = "ext_def_params"
        private const val EXT_MODEL = "ext_model"
        private const val EXT_DYNAMIC = "ext_dynamic"
        private const val EXT_USE_CACHE = "ext_use_cache"
        private const val EXT_AUTO_SAVE = "ext_auto_save"

        /**
         * The handler reacts only to this code, and sendAutoSaveContent removes any pending copy
         * before posting a new one.
         */
        private const val WHAT_SAVE_CONTENT = 16

        /**
         * WORD_MAX sets both the counter limit and the LengthFilter limit. LINE_BREAK_MAX is the
         * count passed to LimitSymbolFilter for newlines.
         */
        private const val WORD_MIN = 1
        private const val WORD_MAX = 140
        private const val LINE_BREAK_MAX = 5

        /**
         * Starts publish mode. defParams is put only when non-null. useCache asks handleIssueModel
         * to restore the saved draft, and autoSave turns on draft saving.
         */
        @JvmStatic
        fun open(
            context: Context,
            defParams: DynamicIssueDefParams? = null,
            useCache: Boolean = false,
            autoSave: Boolean = true
        ) {
            context.startActivity(Intent(context, DynamicIssueActivity::class.java).apply {
                defParams?.let { putExtra(EXT_DEF_PARAMS, defParams) }
                putExtra(EXT_USE_CACHE, useCache)
                putExtra(EXT_AUTO_SAVE, autoSave)
            })
        }

        @JvmStatic
        fun open(
            context: Context,
            params: DynamicIssueDefParams?
        ) {
            open(context, params, useCache = false, autoSave = true)
        }

        @JvmStatic
        fun open(
            context: Context,
            params: DynamicIssueDefParams?,
            useCache: Boolean
        ) {
            open(context, params, useCache, autoSave = true)
        }

        @JvmStatic
        fun open(
            context: Context,
        ) {
            open(context, null, useCache = false, autoSave = true)
        }

        /**
         * Opens edit mode with autosave off. The bean travels through DataPorterHelper under
         * EXT_DYNAMIC, and if it cannot be read back, initView toasts and finishes.
         */
        @JvmStatic
        fun openEdit(context: Context, dynamicBean: DynamicBean) {
            context.startActivity(Intent(context, DynamicIssueActivity::class.java).apply {
                putExtra(EXT_MODEL, DynamicIssueContract.MODEL_EDIT_ISSUE)
                putExtra(EXT_AUTO_SAVE, false)
                DataPorterHelper.saveToIntent(EXT_DYNAMIC, dynamicBean, this)
            })
        }

        /**
         * Like openEdit but in MODEL_UPDATE_ISSUE, which binds through bindUpdate and asks for
         * confirmation before issuing.
         */
        @JvmStatic
        fun openUpdate(context: Context, dynamicBean: DynamicBean) {
            context.startActivity(Intent(context, DynamicIssueActivity::class.java).apply {
                putExtra(EXT_MODEL, DynamicIssueContract.MODEL_UPDATE_ISSUE)
                putExtra(EXT_AUTO_SAVE, false)
                DataPorterHelper.saveToIntent(EXT_DYNAMIC, dynamicBean, this)
            })
        }

        @JvmStatic
        fun log(msg: String) {
            LogUtils.d(TAG, msg)
        }
    }

    /**
     * Both flags are read from the intent only in handleIssueModel. Edit and update modes
     * therefore keep autoSave false, and the autosave paths never touch the draft cache there.
     */
    private var useCache = false
    private var autoSave = false

    /**
     * Chosen timed-publish moment; null means no timing. The timing dialog sets it, and so does
     * bindEdit when the stored time is in the future. getTimingPublishTime reads it.
     */
    var dateTime : DateTime? = null
    /**
     * Cache folder handed to presenter.init, resolved on first use.
     */
    private val photoDir by lazy {
        FileUtils.getLocalImageCachePath()
    }

    // 选中的主题
    private var selectTheme: StudyThemeBean? = null

    /**
     * Returned by getInputRange, so the presenter sees the same bounds the input view uses.
     */
    private val wordRange by lazy {
        Pair(WORD_MIN, WORD_MAX)
    }

    // 仅支持一张图或书写结果
    private var photo = ""
    /**
     * Set only from a handwriting result, whose picUrl also becomes photo. A camera or editor
     * result clears it through clearHandResult, so handResult never refers to an image that photo
     * no longer shows.
     */
    private var handResult: HandWritePageResult? = null

    /**
     * Filled on the first showPhotoAndHandDialog call and reused for every later dialog.
     */
    private val menuItemList = mutableListOf<MenuBottomDialog.MenuItem>()

    /**
     * Runs autoSaveContent for WHAT_SAVE_CONTENT and returns true, so every message counts as
     * handled.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper()) {
        if (it.what == WHAT_SAVE_CONTENT) {
            autoSaveContent()
        }
        true
    }

    override fun initPresenter(): DynamicIssuePresenter {
        return DynamicIssuePresenter()
    }

    /**
     * False when there is no presenter. It controls the timing and comment rows, and the values
     * getTimingPublishTime and getOpenComment return.
     */
    private fun isOperate(): Boolean {
        return presenter?.isOperate() == true
    }

    /**
     * The word view and optional rows are set up first, and private release is reset to public.
     * presenter.init then receives the mode before any bind call relies on presenter state such as
     * pageModel.
     */
    override fun initView() {
        super.initView()
        initWordView()
        if (isOperate()) {
            findViewById<ConstraintLayout>(R.id.cl_timing).show()
            findViewById<ConstraintLayout>(R.id.cl_comment).show()
        }
        showPrivateReleaseSwitch(PrivateReleaseStatusEnum.DYNAMIC_PUBLIC.value)

        // A missing intent becomes an empty one, so every extra falls back to its default and the
        // mode becomes MODEL_ISSUE.
        val intent = intent ?: Intent()
        val pageModel = intent.getIntExtra(EXT_MODEL, DynamicIssueContract.MODEL_ISSUE)
        presenter?.init(pageModel, photoDir)
        when (pageModel) {
            DynamicIssueContract.MODEL_ISSUE -> {
                handleIssueModel(intent)
            }
            DynamicIssueContract.MODEL_EDIT_ISSUE,
            DynamicIssueContract.MODEL_UPDATE_ISSUE -> {
                // Edit and update need the stored bean. Without it the screen toasts and finishes
                // before anything is bound.
                val paramsDynamic = DataPorterHelper.getFromIntent(EXT_DYNAMIC, intent) as DynamicBean?
                if (paramsDynamic == null) {
                    toast("缺少必要参数，请稍候再试")
                    finish()
                    return
                }
                if (pageModel == DynamicIssueContract.MODEL_EDIT_ISSUE) {
                    bindEdit(paramsDynamic)
                } else {
                    bindUpdate(paramsDynamic)
                }
            }
            else -> {
                // Any other mode value ends the screen.
                toast("未知模式，请稍候再试")
                finish()
            }
        }
    }

    // 初始化字数变化监听以及错误提示
    private fun initWordView() {
        // This holds WORD_MAX, so the counter reads for example "12/140".
        val inputMaxCount= wordRange.second
        // On each change the watcher refreshes the counter, and after the change it schedules a
        // debounced autosave.
        findViewById<EditText>(R.id.et_word)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The count comes from the whole field through getInputWord and uses Kotlin
                    // String length. Characters outside the basic plane therefore count as two.
                    val curTxtLen = getInputWord().length
                    findViewById<FontTextView>(R.id.tv_word_count).text =
                        "$curTxtLen/$inputMaxCount"
                }

                override fun afterTextChanged(s: Editable?) {
                    // setText in setDefWord also reaches here, so restoring text schedules an
                    // autosave whenever autoSave is on.
                    sendAutoSaveContent()
                }

            })
        // Length filter first, then the newline limit. Each filter gets a callback that shows its
        // own toast.
        val lengthFilter = LengthFilter(inputMaxCount) {
            toast("学友圈字数不可大于${it}个字")
        }
        val symbolFilter = LimitSymbolFilter.limit("\n",LINE_BREAK_MAX) { _, _ ->
            toast("学友圈不能输入5个以上的换行符")
        }
        // Assigning the array replaces any filters set in the layout.
        findViewById<EditText>(R.id.et_word).filters = arrayOf(lengthFilter, symbolFilter)
        // 输入框内滑动时阻止父布局拦截触摸事件
        findViewById<EditText>(R.id.et_word).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Releasing the block on ACTION_UP hands scrolling back to the parent after the
            // gesture. Returning false keeps the normal EditText touch handling.
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent?.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
    }

    /**
     * The defParams theme is applied even when a cache is restored. A cached draft takes priority
     * over the defParams handwriting result. The cached image and handwriting result are restored
     * with ignoreAutoSave true, but setDefWord's setText still schedules a debounced save through
     * the watcher.
     */
    private fun handleIssueModel(intent: Intent) {
        // 发布模式可以接收外部传参进行默认参数设置
        val defParams = intent.getParcelableExtra<Parcelable>(EXT_DEF_PARAMS) as? DynamicIssueDefParams
        changeSelectTheme(defParams?.themeBean)
        autoSave = intent.getBooleanExtra(EXT_AUTO_SAVE, autoSave)
        useCache = intent.getBooleanExtra(EXT_USE_CACHE, useCache)
        if (useCache) {
            // Only the first cached image is shown, keeping the one-image rule. A cached
            // handwriting result then overrides it with its own picUrl.
            DynamicIssueAutoSaveHelper.getCache()?.apply {
                setDefWord(word)
                updatePhotoSelectView(imgList.firstOrNull(), true)
                handResult?.let {
                    updateHandResult(it, true)
                }
            }
        } else if (defParams != null) {
            defParams.handWritePageResult?.let { updateHandResult(it) }
        }
    }

    /**
     * Each call drops the pending message and posts a new one 200 ms later. A burst of keystrokes
     * 50 ms apart therefore saves once, 200 ms after the last key.
     */
    private fun sendAutoSaveContent() {
        if (!autoSave) {
            return
        }
        log("触发sendAutoSaveContent")
        handler?.apply {
            removeMessages(WHAT_SAVE_CONTENT)
            sendEmptyMessageDelayed(WHAT_SAVE_CONTENT, 200)
        }
    }

    /**
     * Saves a snapshot of the current photo, text and handwriting result. When both photo and text
     * are empty, the draft is deleted instead, so clearing everything leaves no draft behind.
     */
    private fun autoSaveContent() {
        if (!autoSave) {
            return
        }
        log("触发autoSaveContent")
        val photoList = getPhotoList()
        val word = getInputWord()
        if (photoList.isEmpty() && word.isEmpty()) {
            DynamicIssueAutoSaveHelper.delete()
        } else {
            DynamicIssueAutoSaveHelper.save(
                DynamicIssueAutoSaveHelper.SaveBean(
                    word = word,
                    imgList = photoList,
                    handResult = handResult
                )
            )
        }
    }

    /**
     * clearHandler also stops the handler, so a queued debounced save cannot recreate the draft
     * right after it is deleted.
     */
    private fun deleteSaveContent(clearHandler: Boolean = false) {
        if (clearHandler) {
            stopHandler()
        }
        DynamicIssueAutoSaveHelper.delete()
    }

    /**
     * Removing the message cancels a pending save. Nulling the handler makes later
     * sendAutoSaveContent calls post nothing.
     */
    private fun stopHandler() {
        handler?.removeMessages(WHAT_SAVE_CONTENT)
        handler = null
    }

    // 初始化监听事件
    override fun initListener() {
        super.initListener()
        // 取消
        findViewById<FontTextView>(R.id.tv_cancel).shakeClickNoMsg {
            onBackPressed()
        }
        // 提交
        findViewById<FontTextView>(R.id.tv_issue).shakeClickNoMsg {
            onIssue()
        }
        // 图片添加
        findViewById<LinearLayout>(R.id.iv_photo_add).shakeClick {
            onPhotoAdd()
        }
        // 图片预览
        findViewById<ImageView>(R.id.iv_photo_show).shakeClick {
            if (photo.isNotEmpty()) {
                lookPhoto(photo)
            }
        }
        // 图片移除
        findViewById<ImageView>(R.id.iv_photo_remove).shakeClick {
            onPhotoRemove()
        }
        // 主题选择
        findViewById<ConstraintLayout>(R.id.cl_select_theme).shakeClick {
            // This only starts loading. The presenter answers through loadAllSelectThemeSuccess,
            // which opens the selection dialog.
            presenter?.loadAllSelectTheme()
        }
        // 选择时间
        findViewById<ConstraintLayout>(R.id.cl_timing).shakeClickNoMsg {
            // The dialog is seeded with the current dateTime. Confirm stores and shows the chosen
            // date; close clears dateTime, so getTimingPublishTime returns 0.
            val dateSelectDialog = DynamicTimingSelectDialog.crate(dateTime)
            dateSelectDialog.mCallBack = object : DynamicTimingSelectDialog.CallBack{
                override fun onConfirm(date: DateTime) {
                    dateTime = date
                    findViewById<FontTextView>(R.id.tv_timing_name)?.text = TimeUtils.timeToString(date.millis)
                    findViewById<FontTextView>(R.id.tv_timing_name)?.setTextColor(Color.parseColor("#cd000000"))
                }
                override fun onClose() {
                    dateTime = null
                    findViewById<FontTextView>(R.id.tv_timing_name)?.text = "选择时间"
                    findViewById<FontTextView>(R.id.tv_timing_name)?.setTextColor(Color.parseColor("#BBBBBB"))
                }

            }
            dateSelectDialog.show(supportFragmentManager)
        }
    }

    /**
     * The presenter gets the bean first. Text and the first image are then shown, and because
     * autoSave is false in edit mode, the updatePhotoSelectView call writes no draft.
     */
    private fun bindEdit(params: DynamicBean) {
        presenter?.bindEdit(params)
        // 文本
        params.content?.apply {
            setDefWord(words)
            updatePhotoSelectView(imgList?.firstOrNull()?.img, false)
        }
        // 主题
        val theme = ThemeDaoHelper.getThemeByLibrary(params.libraryThemeId.orEmpty())
        if (theme != null) {
            changeSelectTheme(theme)
        } else {
            toast("未查询到指定主题")
        }
        // 可选设置
        if (isOperate()) {
            // 定时发布
            val dateTimeContent = DateTime(params.timingPublishTime?:0L)
            if (dateTimeContent.isAfterNow) {
                dateTime = dateTimeContent
                findViewById<FontTextView>(R.id.tv_timing_name)?.apply {
                    text = TimeUtils.timeToString(dateTimeContent.millis)
                    this.setTextColor(Color.parseColor("#cd000000"))
                }
            }
            // 评论设置
            findViewById<SwitchButton>(R.id.sw_comment).setChecked(params.isOpenComment)
        }
        // Applies the bean's private-release value over the public default set in initView.
        showPrivateReleaseSwitch(params.privateRelease)
    }

    /**
     * Reuses presenter.bindEdit but restores no theme, timing or comment state, and hides the
     * whole extra-settings block.
     */
    private fun bindUpdate(params: DynamicBean) {
        presenter?.bindEdit(params)
        // 文本
        params.content?.apply {
            setDefWord(words)
            updatePhotoSelectView(imgList?.firstOrNull()?.img, false)
        }
        // 可选设置
        findViewById<LinearLayout>(R.id.v_extra_setting)?.gone()
    }

    /**
     * Update mode goes through a confirmation dialog first. Other modes call presenter.onIssue
     * directly, which then reads this screen through the View getters.
     */
    private fun onIssue() {
        val presenter = presenter
        if (presenter?.pageModel == DynamicIssueContract.MODEL_UPDATE_ISSUE) {
            showUpdateConfirm()
        } else {
            presenter?.onIssue()
        }
    }

    /**
     * Only the positive action issues; the report and negative actions just close the dialog.
     */
    private fun showUpdateConfirm() {
        TipDialogHelper.show(this, XHAlertDialog.DialogProperty().apply {
            content = "新内容审核通过后将自动覆盖原内容，确定对学友圈进行更新吗？"
            positiveLab = "确定更新"
            negativeLab = "再想想"
        }, object : XHAlertDialog.DialogActionListener {
            override fun onReportAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                presenter?.onIssue()
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

        })
    }

    // 键盘弹出时先收起键盘，延迟后再弹出选择菜单
    private fun onPhotoAdd() {
        // With an image already present, the add area opens the preview instead of the menu.
        if (photo.isNotEmpty()) {
            lookPhoto(photo)
        } else if (isKeyboardShown()) {
            Utils.hideKeyBoard(this)
            findViewById<LinearLayout>(R.id.iv_photo_add).postDelayed({
                showPhotoAndHandDialog()
            }, 400)
        } else {
            showPhotoAndHandDialog()
        }
    }

    /**
     * 判断键盘是否显示
     */
    private fun isKeyboardShown(): Boolean {
        // The keyboard counts as shown when the visible frame ends more than 100 dp above the
        // screen height. At density 3 that is a gap over 300 px.
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val heightDiff: Int = SizeUtils.getScreenHeight(this) - rect.bottom
        return heightDiff > 100 * resources.displayMetrics.density
    }

    private fun lookPhoto(photoPath: String) {
        // In edit and update modes a photo from the stored DynamicBean is downloaded to a
        // time-named file in the local cache before preview or editing. A local file, or any
        // path in publish mode, is used directly.
        if (presenter.pageModel != DynamicIssueContract.MODEL_ISSUE && !File(photoPath).exists()) {
            val localPath = FileUtils.getLocalImageCachePath() + System.currentTimeMillis() + ".jpg"
            ResourceDownloadManager().downloadFile(photoPath, localPath, object : ResourceDownloadManager.ResourceDownloadListener {
                override fun onSuccess(resultPath: String) {
                    nextPhotoPreview(resultPath)
                }

                override fun onError(ex: Throwable?) {
                    showToast("图片下载失败${ex?.message}")
                }

                override fun showProgress(vararg text: String?) {
                    this@DynamicIssueActivity.showProgress(*text)
                }

                override fun hideProgress() {
                    this@DynamicIssueActivity.hideProgress()
                }

            })
        } else {
            nextPhotoPreview(photoPath)
        }
    }

    /**
     * The preview callback opens the image editor on the same path with REQ_EDIT_PHOTO. Its result
     * comes back in onActivityResult and replaces the photo.
     */
    private fun nextPhotoPreview(path: String) {
        AppRouter.nextPhotoPreview(path, this) {
            val localImageCachePath = FileUtils.getLocalImageCachePath()
            AppRouter.openEdit(this, path, KeyConstant.REQ_EDIT_PHOTO, localImageCachePath)
        }
    }

    // 图片移除
    private fun onPhotoRemove() {
        // Deletes the file at the current path, drops the handwriting result, then resets the view
        // to empty. With autoSave on, that reset saves right away, deleting the draft if the text
        // is empty too.
        deletePhoto()
        clearHandResult()
        updatePhotoSelectView()
    }

    /**
     * Null or empty text leaves the field untouched. The cursor move to the end is wrapped in
     * runCatching so a selection error cannot stop binding.
     */
    private fun setDefWord(word: String?) {
        if (word != null && word.isNotEmpty()) {
            findViewById<EditText>(R.id.et_word)?.let {
                it.setText(word)
                runCatching {
                    it.setSelection(it.text.toString().length)
                }
            }
        }
    }

    /**
     * The default arguments reset the view to its empty state. Unless ignoreAutoSave is set, the
     * change is saved at once rather than debounced.
     */
    private fun updatePhotoSelectView(imageUrl: String? = "", ignoreAutoSave: Boolean = false) {
        photo = imageUrl ?: ""
        if (imageUrl.isNullOrBlank()) {
            findViewById<LinearLayout>(R.id.iv_photo_add).show()
            findViewById<FrameLayout>(R.id.fl_photo_show).gone()
        } else {
            val ivPhotoShow = findViewById<ImageView>(R.id.iv_photo_show)
            loadPhotoToView(ivPhotoShow, imageUrl)
            findViewById<LinearLayout>(R.id.iv_photo_add).gone()
            findViewById<FrameLayout>(R.id.fl_photo_show).show()
        }
        if (!ignoreAutoSave) {
            autoSaveContent()
        }
    }

    private fun showPhotoAndHandDialog() {
        // The camera entry appears only with photo authority and opens the camera after the
        // permission check, answering through REQ_CUSTOM_CAMERA. The handwriting entry is always
        // added.
        if (menuItemList.size == 0) {
            if (UserAuthorityManager.get().hasAuthPhoto()) {
                // 拍照选项
                menuItemList.add(
                    MenuBottomDialog.MenuItem(0, "拍照", null) { _, menuDialog ->
                        menuDialog.dismissDialog()
                        PermissionHeleper.checkCameraPermission(this, object : IPermissionCallBack {
                            override fun onGranted() {
                                PhotoRouter.openTake(this@DynamicIssueActivity, KeyConstant.REQ_CUSTOM_CAMERA)
                            }
                        })
                    }
                )
            }
            // 书写选项
            menuItemList.add(
                MenuBottomDialog.MenuItem(0, "书写", null) { _, menuDialog ->
                    menuDialog.dismissDialog()
                    openHand()
                }
            )
        }
        MenuBottomDialog.create(menuItemList).show(supportFragmentManager)
    }

    // 加载某一张图片到imageView
    private fun loadPhotoToView(imageView: ImageView, photoPath: String) {
        // Exceptions thrown while starting the load are swallowed by runCatching.
        kotlin.runCatching {
            Glide.with(this)
                .load(photoPath)
                .into(imageView)
        }
    }

    /**
     * True when either an image or text is present. onBackPressed uses it to decide whether
     * leaving needs a confirmation.
     */
    private fun checkInput(): Boolean {
        val photos = getPhotoList()
        if (photos.isNotEmpty()) {
            return true
        }
        if (getInputWord().isNotEmpty()) {
            return true
        }
        return false
    }

    /**
     * 打开书写页面
     */
    private fun openHand() {
        // With no stored handwriting params, the handwriting page opens directly. Otherwise the
        // negative action clears the stored params before opening, and the positive action keeps
        // them.
        if (!MmkvUtils.hasLocalParams(null)) {
            goHand()
            return
        }
        TipDialogHelper.showNoTitleDialog(this,
            "有尚未完成编辑的内容，是否继续上次的编辑",
            "重新编辑",
            "继续编辑",
            object : XHAlertDialog.DialogActionListener {
                val id: String? = null
                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    MmkvUtils.clearLoaclParams(id)
                    goHand()
                }

                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    goHand()
                }

            })
    }

    private fun goHand() {
        AppRouter.openHand(this, KeyConstant.REQ_HAND_PHOTO)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes each focus change to the Matrix trace library's AppMethodBeat.
        AppMethodBeat.at(this, hasFocus)
    }

    /**
     * Only RESULT_OK with non-null data is handled. Camera and editor results clear handResult
     * because the image no longer comes from handwriting. A handwriting result, read from the
     * "DATA" extra, sets both handResult and photo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                KeyConstant.REQ_CUSTOM_CAMERA -> {
                    clearHandResult()
                    updatePhotoSelectView(PhotoRouter.parserPhotoResult(data))
                }
                KeyConstant.REQ_EDIT_PHOTO -> {
                    clearHandResult()
                    val imgPath = IMGEditActivity.getResult(data)
                    updatePhotoSelectView(imgPath)
                }
                KeyConstant.REQ_HAND_PHOTO -> {
                    val arg = data.getParcelableExtra<Parcelable>("DATA")
                    if (arg is HandWritePageResult) {
                        updateHandResult(arg)
                    }
                }
            }
        }
    }

    /**
     * ignoreAutoSave defaults to false, so a result from the handwriting page is saved at once;
     * cache restore passes true.
     */
    private fun updateHandResult(result: HandWritePageResult, ignoreAutoSave: Boolean = false) {
        handResult = result
        updatePhotoSelectView(result.picUrl, ignoreAutoSave)
    }

    private fun clearHandResult() {
        handResult = null
    }

    /**
     * An empty list counts as failure, and no dialog opens. Otherwise the dialog preselects the
     * current theme, and confirm goes through changeSelectTheme.
     */
    override fun loadAllSelectThemeSuccess(data: List<StudyThemeBean>) {
        if (data.isEmpty()) {
            toast("获取主题失败，请稍候重试")
            return
        }
        val dialog = DynamicIssueThemeSelectDialog.create(data, selectTheme)
        dialog.onConfirm = {
            changeSelectTheme(it)
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Builds a list of zero or one path from photo, so an empty photo gives an empty list.
     */
    override fun getPhotoList(): List<String> {
        return mutableListOf<String>().apply {
            if (photo.isNotEmpty()) {
                add(photo)
            }
        }
    }

    override fun getCurrentTheme(): StudyThemeBean? {
        return selectTheme
    }

    override fun getInputWord(): String {
        return findViewById<EditText>(R.id.et_word).text.toString()
    }

    override fun getInputRange(): Pair<Int, Int> {
        return wordRange
    }

    /**
     * The draft is deleted only in publish mode. The file at photo is deleted in every mode before
     * the success event is posted and the screen closes.
     */
    override fun issueSuccess(mode: Int, param: DynamicIssueReq?) {
        longToast("发布成功，审核通过后进行展示")
        if (presenter?.pageModel == DynamicIssueContract.MODEL_ISSUE) {
            deleteSaveContent()
        }
        deletePhoto()
        EventBus.getDefault().post(DynamicIssueSuccessEvent(mode, param))
        finish()
    }

    /**
     * Returns dateTime's millis only for operate users. Everyone else, and operate users who chose
     * no date, get 0.
     */
    override fun getTimingPublishTime(): Long {
        val openTimingSwitch= if (presenter?.isOperate() == true) {
            1
        }else
            0

        val timingTimeStamp = dateTime?.millis ?:0L

        return if (openTimingSwitch == 1) {
            timingTimeStamp
        }else
            0L
    }

    /**
     * Non-operate users always get true; operate users get the switch state.
     */
    override fun getOpenComment(): Boolean {
        return if (presenter?.isOperate() == true) {
            findViewById<SwitchButton>(R.id.sw_comment).isChecked
        }else
            true
    }

    /**
     * With the private_release function, the row is shown and the switch follows the status.
     * Without it, the switch is unchecked and the row hidden, so getPrivateReleaseStatus returns
     * public.
     */
    override fun showPrivateReleaseSwitch(privateRelease:Int) {
        if (UserDegreeManager.get().hasFunction("private_release")) {
            findViewById<ConstraintLayout>(R.id.clPrivateRelease)?.show()
            findViewById<SwitchButton>(R.id.swPrivateRelease)?.apply {
                val status = PrivateReleaseStatusEnum.valuesOf(privateRelease)
                val statusIsPrivate = when (status) {
                    PrivateReleaseStatusEnum.DYNAMIC_PUBLIC -> false
                    PrivateReleaseStatusEnum.DYNAMIC_PRIVATE -> true
                }
                setChecked(statusIsPrivate)
            }
        }else{
            findViewById<SwitchButton>(R.id.swPrivateRelease)?.setChecked(false)
            findViewById<ConstraintLayout>(R.id.clPrivateRelease)?.gone()
        }
    }

    /**
     * A hidden or missing row means public whatever the switch holds. Only a visible, checked
     * switch gives private.
     */
    override fun getPrivateReleaseStatus(): PrivateReleaseStatusEnum {
        val visible = findViewById<ConstraintLayout>(R.id.clPrivateRelease)?.isVisible ?: false
        if (!visible) {
            return PrivateReleaseStatusEnum.DYNAMIC_PUBLIC
        }

        val selected = findViewById<SwitchButton>(R.id.swPrivateRelease)?.isChecked ?: false
        return if (selected) {
            PrivateReleaseStatusEnum.DYNAMIC_PRIVATE
        }else
            PrivateReleaseStatusEnum.DYNAMIC_PUBLIC
    }



    /**
     * Null unless a handwriting result is present.
     */
    override fun getHandDraftRequest(): UpdateDraftRequest? {
        return handResult?.request
    }

    /**
     * A checked anonymous switch gives false here.
     */
    override fun getShowFullName(): Boolean {
        return !findViewById<SwitchButton>(R.id.sw_anonymous).isChecked!!
    }

    /**
     * Any state other than rb_junior being checked, including no selection, gives 30.
     */
    override fun getGrade(): Int {
        return if (findViewById<RadioButton>(R.id.rb_junior).isChecked) {
            20
        } else {
            30
        }
    }

    /**
     * A null theme shows the unselected label in the grey colour. A theme whose name is null shows
     * an empty label in the dark colour.
     */
    private fun changeSelectTheme(theme: StudyThemeBean?) {
        selectTheme = theme
        if (theme != null) {
            findViewById<FontTextView>(R.id.tv_select_theme_name).text =
                theme.themeName ?: ""
            findViewById<FontTextView>(R.id.tv_select_theme_name).setTextColor(
                ContextCompat.getColor(this, R.color.color_333333)
            )
        } else {
            findViewById<FontTextView>(R.id.tv_select_theme_name).text = "未选"
            findViewById<FontTextView>(R.id.tv_select_theme_name).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_BBBBBB
                )
            )
        }
    }

    /**
     * Defaults to the current photo path, and failures are swallowed. The photo field is not
     * cleared here, so callers that keep the screen open reset the view afterwards.
     */
    private fun deletePhoto(path:String = photo) {
        kotlin.runCatching {
            XHFileUtil.deleteFile(path)
        }
    }

    /**
     * With autoSave, both actions stop the handler first. The negative action deletes the draft
     * and the photo file; the positive action saves the draft synchronously, so no queued
     * debounced save is lost on finish. Without autoSave, the negative action only closes the
     * dialog, and the positive action finishes without touching any draft.
     */
    private fun showExitConfirm() {
        if (autoSave) {
            TipDialogHelper.showNoTitleDialog(this,
                "是否保留本次编辑",
                "不保留",
                "保留",
                object: XHAlertDialog.DialogActionListener {
                    override fun onReportAction(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onNegativeAction(dialog: Dialog?) {
                        dialog?.dismiss()
                        deleteSaveContent(true)
                        deletePhoto()
                        finish()
                    }

                    override fun onPositiveAction(dialog: Dialog?) {
                        dialog?.dismiss()
                        stopHandler()
                        autoSaveContent()
                        finish()
                    }

                })
        }else{
            TipDialogHelper.showNoTitleDialog(this,
                "有输入的内容，是否放弃",
                "继续",
                "放弃",
                object: XHAlertDialog.DialogActionListener {
                    override fun onReportAction(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onNegativeAction(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onPositiveAction(dialog: Dialog?) {
                        dialog?.dismiss()
                        finish()
                    }

                })
        }
    }

    /**
     * Back asks first when any image or text is present; an empty screen leaves directly.
     */
    override fun onBackPressed() {
        if (checkInput()) {
            showExitConfirm()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Stops the handler so no queued save runs after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopHandler()
    }

    override fun getLayoutResId(): Int  = R.layout.activity_dynamic_issue
}
