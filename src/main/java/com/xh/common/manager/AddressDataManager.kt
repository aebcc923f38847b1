/*
 * Builds a province list plus a matching list of per-province city lists from the Gb2260 division
 * tables, saves it as JSON through MmkvUtils, and on later runs restores it from that store when
 * the last stored key equals the expected version string. prepareAddressData does the
 * read-or-build on an io thread and reports on the main thread through its callback. Since
 * addressData is only set by that background work, readers should wait for the callback. One
 * shared instance comes from getInstance.
 */
package com.xh.common.manager

import com.google.gson.Gson
import com.xh.common.bean.AddressData
import com.xh.common.bean.AdministrativeRegion
import com.xh.common.mmkv.MmkvUtils
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xhtech.arch.xhutils.gb2260.AbstractDivision
import com.xhtech.arch.xhutils.gb2260.Gb2260

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.LazyThreadSafetyMode

/**
 * GB/T 2260
 */
class AddressDataManager {

    val logTag = "address_pick"

    /**
     * Set on the io thread inside prepareAddressData, so it stays null until that work finishes.
     */
    var addressData: AddressData? = null

    companion object {
        /**
         * SYNCHRONIZED makes the first getInstance call from any thread create the single
         * instance; JvmName renames the generated getter so its JVM signature does not clash with
         * getInstance().
         */
        @get:JvmName("lazyInstance") private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AddressDataManager() }

        /**
         * 获得实例
         */
        fun getInstance() = instance
    }

    /**
     * The callback runs on the main thread: true once addressData is loaded or rebuilt, false if
     * the create block throws; the subscription is not kept, so the work cannot be cancelled.
     */
    fun prepareAddressData(callback: (success: Boolean) -> Unit) {
        val startTime = System.currentTimeMillis()
        Observable.create<Boolean> { emitter ->
            val time = System.currentTimeMillis()
            val map = MmkvUtils.getAddressData()
            LogUtils.d(logTag, "缓存读取时间：${System.currentTimeMillis() - startTime}")
            // 缓存中最后一个key即为数据版本
            val version: String? = map.keys.lastOrNull()
            // Any other or missing version rebuilds from Gb2260 and saves again.
            if (version != "v1.15.19.20250815") {
                val timeTime = System.currentTimeMillis()
                initAddressData()
                LogUtils.d(logTag, "时间1：${System.currentTimeMillis() - timeTime}")
            } else {
                val gson = map["v1.15.19.20250815"]
                addressData = Gson().fromJson(gson, AddressData::class.java)
            }
            LogUtils.d(logTag, "数据准备时间：${System.currentTimeMillis() - time}")
            // onNext is ignored below; only onComplete reports success.
            emitter.onNext(true)
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {
                    LogUtils.d(logTag, "初始化完成时间：${System.currentTimeMillis() - startTime}")
                    callback.invoke(true)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Boolean) {
                }

                // Exceptions from Gb2260, Gson or MmkvUtils inside create end up here, leaving
                // addressData unchanged.
                override fun onError(e: Throwable) {
                    LogUtils.e(logTag, e.message)
                    callback.invoke(false)
                }
            })
    }

    /**
     * province[i] and city[i] stay aligned by index, one city list per province.
     */
    private fun initAddressData() {
        val province = mutableListOf<AdministrativeRegion>()
        val city = mutableListOf<MutableList<AdministrativeRegion>>()
        for (i in Gb2260.getInstance().provinces) {
            var provinceData = convertToAdministrativeRegion(i)
            province.add(provinceData)
            // A null code yields an empty prefix.
            val provinceId = i.code?.substring(0, 2) ?: ""
            val cityList = Gb2260.getInstance().findPrefectures(provinceId).toMutableList()
            val administrativeRegion = mutableListOf<AdministrativeRegion>()
            // A province with no prefectures becomes its own single city, e.g. code "500000"
            // passes isMunicipality and is replaced by "500100" with the same name; only the city
            // entry changes, since the province list already holds the original object.
            if (cityList.isEmpty()) {
                if (isMunicipality(provinceData.regionCode)) {
                    provinceData = AdministrativeRegion(
                        provinceId + "0100", provinceData.regionName
                    )
                }
                administrativeRegion.add(provinceData)
            } else {
                cityList.forEach {
                    administrativeRegion.add(convertToAdministrativeRegion(it))
                }
            }
            city.add(administrativeRegion.toMutableList())
        }

        addressData = AddressData(province, city)
        val jsonString = Gson().toJson(addressData)
        MmkvUtils.saveAddressData(jsonString)
    }

    fun convertToAdministrativeRegion(division: AbstractDivision): AdministrativeRegion {
        return AdministrativeRegion(division.code, division.name)
    }

    /**
     * Pure prefix test, so any code starting with these digits matches, including sub-level codes.
     */
    fun isMunicipality(regionId: String): Boolean {
        // 判断地区id是否以特定前缀开头
        return regionId.startsWith("11")    //北京市
                || regionId.startsWith("12")    //天津市
                || regionId.startsWith("31")    //上海市
                || regionId.startsWith("50")    //重庆市
    }

}
