/*
 * A form that lets the user pick a study period, a grade and a province–city pair, and reports the
 * combined choice through onOptionChangeListener. initOptionsData must be called from outside to
 * start it. It restores the last grade from cached user or sock-puppet data right away, then loads
 * address data asynchronously and restores the province and city. The grade is read back from the
 * grade FlowTagView's selection, and the city from the AdministrativeRegion stored in tv_city.tag.
 * onOptionsChanged sends a SockPuppetOptions only when both are present, and null otherwise.
 */
package com.xh.fellowstu.sockpuppet.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.xh.android.utils.ToastUtils
import com.xh.common.bean.AdministrativeRegion
import com.xh.common.bean.SockPuppetOptions
import com.xh.common.bean.StudyPeriod
import com.xh.common.customview.FlowTagView
import com.xh.common.customview.OptionsPopupWindow
import com.xh.common.manager.AddressDataManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.response.GradeResponse
import com.xh.fellowstu.R
import com.xh.fellowstu.sockpuppet.adapter.OptionTagAdapter
import com.xh.xhcore.common.http.strategy.LogUtils
import kotlinx.android.synthetic.main.layout_grade_area_select.view.*

/**
* 年级选择视图
* 用户更改学部-年级 及 城市的互动 会及时将选取的选项回调
* 主要流程：首先从个人信息中恢复上次选择的年级，再从[AddressDataManager]中获取全部地址信息并恢复上次选择的城市，
* 同时初始化[OptionsPopupWindow]选择弹窗
* 若用户进行手动选择，首先选择省份，并根据选定的省份初始化城市[OptionsPopupWindow]，选择完成
* @param context Context
* @property logTag String
* @property periodAdapter OptionTagAdapter
* @property gradeAdapter OptionTagAdapter
* @var initSuccess Boolean 地址数据初始化状态
* @var initCompleted Boolean  地址数据初始化完成状态
* @var onOptionChangeListener Function1<SockPuppetOptions?, Unit>?  选项变化回调
* @constructor
*/
class GradeAreaSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val logTag = "GradeAreaSelectView_Log"
    // Assigned only in setStudyPeriodAndGrade; the period tag listener reads it by index to swap
    // the grade tags, so it stays null if the config was empty.
    private var periodList: MutableList<StudyPeriod>? = null
    private val periodAdapter = OptionTagAdapter()
    private val gradeAdapter = OptionTagAdapter()
    // Starts true and becomes false only when prepareAddressData reports failure; together with
    // initCompleted it decides what dataCheck allows.
    private var initSuccess: Boolean = true
    // Parallel to cityList: cityList[i] holds the cities of provinceList[i], so a province
    // position doubles as a city-list index.
    private val provinceList = ArrayList<AdministrativeRegion>()
    private val cityList = ArrayList<List<AdministrativeRegion>>()
    private val provinceSelector = OptionsPopupWindow()
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.layout_grade_area_select, this)
    // Null before a province is chosen and whenever the chosen province has exactly one city; the
    // tv_city click then opens nothing.
    private var citySelector: OptionsPopupWindow? = null
    // Saved by initOptionsData so restoreAddressPickOptions can use it after the asynchronous
    // address load finishes.
    private var defaultCityCode: String? = null
    // Set true only after the address lists are filled and the pickers are built.
    private var initCompleted: Boolean = false
    // Called with null while either the grade or the city is missing.
    var onOptionChangeListener: ((SockPuppetOptions?) -> Unit)? = null

    init {
        initFlowTagView()
        // The province popup opens only after dataCheck confirms the address data is ready;
        // otherwise a toast explains why.
        tv_province.setOnClickListener {
            if (dataCheck()) {
                provinceSelector.showAsDropDown(it)
            }
        }
        tv_city.setOnClickListener {
            val cS = citySelector
            // tv_province.isSelected acts as the "province chosen" flag; it is set both when the
            // province is restored and when it is picked manually.
            if (!tv_province.isSelected) {
                ToastUtils.showShort("请先选择省份")
                return@setOnClickListener
            }
            cS?.showAsDropDown(it)
        }
    }

    /**
     * 初始化传入适配器
     * 注册监听选择监听
     */
    private fun initFlowTagView() {
        flow_tag_study_period.setmTagCheckMode(3)
        flow_tag_grade.setmTagCheckMode(3)
        flow_tag_study_period.setAdapter(periodAdapter)
        flow_tag_grade.setAdapter(gradeAdapter)
        //传入选择监听
        flow_tag_study_period.setOnTagSelectListener(object : FlowTagView.OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagView, selectList: MutableList<Int>?) {
                // Only the first selected index is used; the grade tags are replaced by that
                // period's gradeResponseList, or an empty list if it has none.
                if (selectList.isNullOrEmpty()) return
                val selectIndex = selectList[0]
                val gradeList = periodList?.get(selectIndex)?.gradeResponseList ?: mutableListOf()
                gradeAdapter.tagBeanList = gradeList
                onOptionsChanged()
            }
        })
        flow_tag_grade.setOnTagSelectListener(object : FlowTagView.OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagView, selectList: MutableList<Int>?) {
                if (selectList.isNullOrEmpty()) return
                onOptionsChanged()
            }
        })
    }

    /**
     * 初始化 option
     * 1. 获取个人信息并恢复上次年级，地址信息（无则取马甲账号缓存）
     * 2. 选择StudyPeriod 和 Grade
     * 3. 获取地址信息并恢复地址选项
     */
    fun initOptionsData() {
        // Each value comes from the user info's shadowDto first and falls back to the cached
        // sock-puppet account.
        val userInfo = MmkvUtils.getUserInfo()
        val mcAccount = MmkvUtils.getSockpuppetAccount()
        //个人信息无缓存取历史缓存值
        val grade = userInfo?.shadowDto?.shadowGrade ?: mcAccount?.shadowGrade
        // An empty city code counts as missing, the same as null, whereas the grade falls back
        // only when it is null.
        val cityCode = if (userInfo?.shadowDto?.shadowCityCode.isNullOrEmpty()) mcAccount?.shadowCityCode else userInfo?.shadowDto?.shadowCityCode
        defaultCityCode = cityCode
        // The grade is restored synchronously, while the address work below finishes later in a
        // callback.
        getStudyPeriodAndGrade(grade)
        setAddressData()
    }

    /**
     * 从AddressDataManager中获取地址信息
     */
    private fun setAddressData() {
        AddressDataManager.getInstance().prepareAddressData { isPrepared ->
            if (isPrepared) {
                // On failure initCompleted stays false, so dataCheck keeps rejecting province
                // clicks with the failure toast.
                initAddressData()
            } else {
                initSuccess = false
                ToastUtils.showShort("地址数据初始化失败")
            }
        }
    }

    /**
     * 初始化地址数据，恢复View内容
     */
    private fun initAddressData() {
        // If the data is null, this returns before initCompleted is set, so the province click
        // keeps showing the "initializing" toast.
        val addressData = AddressDataManager.getInstance().addressData ?: return
        provinceList.addAll(addressData.provinceList)
        cityList.addAll(addressData.cityList)
        // Restoring runs first because it returns the province position that the province picker
        // needs and may already build citySelector.
        initProvincePicker(restoreAddressPickOptions())
        initCompleted = true
        // Pushes the restored grade and city to the listener once the address is ready.
        getCurrentOptions()
    }

    /**
     * 恢复地址具体步骤如下：
     * 1. 学生城市编码来自个人信息或[MmkvUtils.getSockpuppetAccount]的cityCode字段
     * 2. 截取前两位[xx]，添加“0000”补足6位[xx0000]，此为省份编码，于[provinceList]搜索匹配省份位置
     * 3. 若省份位置异常（-1），返回空provincePosition
     * 4. 根据城市编码在[cityList]中寻找选中城市的index。若找不到，以无默认位置初始化[citySelector]；
     *    否则更新tv_city文字，城市只有一个时不需要[citySelector]，否则以该位置初始化
     * @return Int? provincePosition
     */
    private fun restoreAddressPickOptions(): Int? {
        if (defaultCityCode.isNullOrEmpty()) return null
        // The first two digits plus "0000" give the province code; for example, "110105" gives the
        // prefix "11" and the province code "110000".
        val provinceCodePrefix = defaultCityCode!!.substring(0, 2)
        val provinceCode = "${provinceCodePrefix}0000"
        val provincePosition = provinceList.indexOfFirst { it.regionCode == provinceCode }
        if (provincePosition == -1) return null
        tv_province.text = provinceList[provincePosition].regionName
        tv_province.isSelected = true
        // This local list shadows the field and holds only the cities of the matched province.
        val cityList = cityList[provincePosition]
        val cityPosition = cityList.indexOfFirst { cityItem -> cityItem.regionCode == defaultCityCode }
        //找不到城市，无默认位置初始化城市picker
        if (cityPosition == -1) {
            initCityPicker(cityList)
            return provincePosition
        }
        tv_city.isSelected = true
        tv_city.tag = cityList[cityPosition]
        tv_city.text = cityList[cityPosition].regionName
        // A single-city province needs no popup; the tag set above already makes the city count as
        // chosen.
        if (cityList.size == 1) {
            citySelector = null
        } else {
            initCityPicker(cityList, cityPosition)
        }
        return provincePosition
    }

    /**
     * 配置ProvincePicker省级选择器
     * 选择后对城市选择器初始化
     * @param defaultProvincePosition Int?
     */
    private fun initProvincePicker(defaultProvincePosition: Int?) {
        provinceSelector.init(context, provinceList, defaultProvincePosition, 5)
        provinceSelector.setCheckStatusColors(intArrayOf(ContextCompat.getColor(context, R.color.color_333333), ContextCompat.getColor(context, R.color.common_ui_primary)))
        // The clicked position indexes cityList, which works because it runs parallel to
        // provinceList.
        provinceSelector.setOnItemClickListener { postion, data ->
            provinceSelector.dismiss()
            tv_province.text = data.optionName
            tv_province.isSelected = true
            val newCityList = cityList[postion]
            //只有一个城市的话，这里也就没有必要再选一次了
            tv_city.isSelected = newCityList.size == 1
            tv_city.apply {
                if (newCityList.size == 1) {
                    citySelector = null
                    tag = newCityList[0]
                }else{
                    tag = null
                    //重新刷新城市
                    initCityPicker(newCityList)
                }
                text = if (newCityList.size == 1) newCityList[0].regionName else "请选择市"
            }
            onOptionsChanged()
        }
    }

    /**
     * 初始化城市picker
     * 通过传入position指定默认位置
     * 选择后通知选项变化
     * @param cities List<AdministrativeRegion>
     * @param defaultCityPosition Int?
     */
    private fun initCityPicker(cities: List<AdministrativeRegion>, defaultCityPosition: Int? = null) {
        // A new popup replaces any earlier one each time, so a new province never shows the
        // previous province's cities.
        citySelector = OptionsPopupWindow()
        // The popup height comes from the dp_160 dimension resource, converted to pixels.
        val height = context.resources.getDimension(R.dimen.dp_160).toInt()
        citySelector?.init(context, cities, defaultCityPosition, 5, height)
        citySelector?.setCheckStatusColors(intArrayOf(ContextCompat.getColor(context, R.color.color_333333), ContextCompat.getColor(context, R.color.common_ui_primary)))
        citySelector?.setOnItemClickListener { _, data ->
            citySelector?.dismiss()
            tv_city.text = data.optionName
            tv_city.isSelected = true
            tv_city.tag = data
            onOptionsChanged()
        }
    }


    /**
     * 初始化学部及年级数据设置到view中
     * 恢复上次选项
     * @param grade Int?
     */
    private fun getStudyPeriodAndGrade(grade: Int?) {
        val studyPeriod = getStudyPeriod()
        val gradeNameList = getGradeNameList()
        // Maps each grade number to its GradeResponse so each period's gradeList can be turned
        // into display items.
        val gradesMap = mutableMapOf<Int, GradeResponse>()
        gradeNameList.forEach {
            gradesMap[it.grade] = it
        }
        studyPeriod.forEach { period ->
            val p = mutableListOf<GradeResponse>()
            period.gradeList.forEach {
                // Grade numbers with no matching GradeResponse are dropped; for example, a
                // gradeList of [1,2,3] with responses only for 1 and 3 yields [resp1, resp3].
                gradesMap[it.toInt()]?.let { it1 -> p.add(it1) }
            }
            period.gradeResponseList = p
        }
        setStudyPeriodAndGrade(studyPeriod, grade)
    }

    /**
     * 获取学部配置
     * @return MutableList<StudyPeriod>
     */
    private fun getStudyPeriod(): MutableList<StudyPeriod> {
        return MmkvUtils.getStudyPeriodConfig()?.toMutableList() ?: mutableListOf()
    }

    /**
     * 获取所有年级数据
     * @return MutableList<GradeResponse>
     */
    private fun getGradeNameList(): MutableList<GradeResponse> {
        return MmkvUtils.getGradeNameDtoList()?.toMutableList()?: mutableListOf()
    }

    /**
     * 初始化view
     * 通过学生年级反推获得其学部及年级index
     * @param studyPeriodList MutableList<StudyPeriod>
     * @param grade Int?
     */
    private fun setStudyPeriodAndGrade(studyPeriodList: MutableList<StudyPeriod>, grade: Int? = null) {
        // With no period config, nothing is set: periodList stays null and both tag views keep
        // their lists.
        if (studyPeriodList.isEmpty()) return
        this.periodList = studyPeriodList
        var lastSelectedStudyPeriod = 0
        var lastSelectedGrade = 0
        if (grade != null) {
            // The loop never breaks, so if the grade appears in several periods, the last match
            // wins.
            studyPeriodList.forEachIndexed { index, info ->
                val gradeIndex = info.gradeList.indexOf(grade)
                if (gradeIndex != -1) {
                    lastSelectedStudyPeriod = index
                    lastSelectedGrade = gradeIndex
                }
            }
        }

        // Both positions default to 0 when the grade is null or not found, so the first period and
        // its first grade are shown selected.
        flow_tag_study_period.setChosenPos(arrayListOf(lastSelectedStudyPeriod))
        periodAdapter.tagBeanList = studyPeriodList
        flow_tag_grade.setChosenPos(arrayListOf(lastSelectedGrade))
        gradeAdapter.tagBeanList = (studyPeriodList[lastSelectedStudyPeriod].gradeResponseList
            ?: mutableListOf())
    }

    /**
     * 决定当前view是否可弹出省份选择
     * @return Boolean
     */
    private fun dataCheck(): Boolean {
        // Failure is checked before completion, so the failure toast wins once loading has failed.
        if (!initSuccess) {
            LogUtils.d(logTag, "地址数据初始化失败")
            ToastUtils.showShort("地址数据初始化失败")
            return false
        }
        if (!initCompleted) {
            LogUtils.d(logTag, "正在初始化，请稍候...")
            ToastUtils.showShort("正在初始化，请稍候...")
            return false
        }
        return true
    }

    /**
     * 回调当前视图情况
     */
    private fun onOptionsChanged() {
        // Only the first selected grade position is used; it is looked up in the grade adapter's
        // current list.
        val selectedGradePosition = flow_tag_grade.getSelectedPositions()
        val currentGrade = if (selectedGradePosition.isEmpty()) {
            null
        }else {
            val gradeIndex = selectedGradePosition[0]
            // A non-GradeResponse item, or a null list, makes the grade null, which reports null
            // to the listener.
            gradeAdapter.tagBeanList?.get(gradeIndex) as? GradeResponse
        }?.grade
        if(currentGrade == null){
            onOptionChangeListener?.invoke(null)
            return
        }
        // The city comes only from tv_city.tag, which the pickers and the restore logic fill with
        // the chosen AdministrativeRegion.
        val cityCode = (tv_city.tag as? AdministrativeRegion)?.regionCode
        if (cityCode == null) {
            onOptionChangeListener?.invoke(null)
            return
        }
        onOptionChangeListener?.invoke(
            SockPuppetOptions(
                currentGrade,
                cityCode
            )
        )
    }

    /**
     * 获取当前view下的选择内容
     * 由年级和城市code组成
     */
    fun getCurrentOptions() {
        // Returns nothing; the current choice, or null, is delivered through
        // onOptionChangeListener instead.
        onOptionsChanged()
    }
}
