/*
 * Holds the selected study theme for the theme detail screen and the list of themes shown as tabs.
 * init sets themeId and then loads every theme from the model. switchTheme moves the selection
 * when a tab changes.
 */
package com.xh.fellowstu.theme.presenter

import android.os.Bundle
import com.xh.android.base.DefaultPresenter
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.fellowstu.theme.model.IThemeDetailModel
import com.xh.fellowstu.theme.model.ThemeDetailModel
import com.xh.fellowstu.theme.view.IThemeDetailView

class ThemeDetailPresenter(extras: Bundle?): DefaultPresenter<IThemeDetailView>(){

    private val mModel : IThemeDetailModel

    var themeId: String? = null
    var theme: StudyThemeBean?
        private set
    private var studyThemeList: List<StudyThemeBean>? = null

    init {
        mModel = ThemeDetailModel()
        theme = extras?.getParcelable("THEME")
    }

    fun init(themeId: String? = theme?.themeId){
        this.themeId = themeId
        this.loadThemeList(themeId?:"")
    }

    fun switchTheme(position: Int) {
        // A position at or past the list size keeps the current theme, and themeId is then
        // re-synced to it.
        if(!studyThemeList.isNullOrEmpty() && studyThemeList!!.size > position){
            theme = studyThemeList!![position]
        }
        themeId = theme?.themeId
    }

    /**
     * 加载主题列表
     */
    private fun loadThemeList(tId:String){
        studyThemeList = mModel.getAllTheme()
        // The match uses the themeId field, which init sets first, while the fallback lookup uses
        // the tId argument.
        theme = studyThemeList?.firstOrNull { it.themeId == themeId }
        if(theme == null){
            theme = mModel.getTheme(tId)
        }
        mView?.initTab(studyThemeList)
    }
}
