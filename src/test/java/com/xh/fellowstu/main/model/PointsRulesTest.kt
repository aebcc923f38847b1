/*
 * Two tests boot as student 10251 and call the points and audit models directly, with await
 * turning each listener callback into a return value. The points test reads this month in pages
 * and also reads a month a year back. The audit test checks that records are fetched after the
 * newest one kept in the local audit table and are merged into that table by key.
 */
package com.xh.fellowstu.main.model

import android.os.Looper
import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.AuditListResponse
import com.xh.common.bean.CreditsResponse
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.Program
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

/** The points and audit records' rules for student 10251 (24 points records this month from 23 comments, one chosen as good). */
@RunWith(RobolectricTestRunner::class)
class PointsRulesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10251)
    }

    /** Reified, so that the listener carries the answer's type for the parser. */
    private inline fun <reified T> await(call: (AbstractOnApiListener<T>) -> Unit): T {
        // The loop idles the main looper so callbacks posted there can run, sleeps 20 ms between
        // rounds and gives up after 20 seconds; a null result then fails at the assertion.
        var result: T? = null
        call(object : AbstractOnApiListener<T>() {
            override fun onSuccess(data: T) { result = data }
            override fun onError(bean: RequestFailBean?) = throw AssertionError(bean?.toString())
        })
        val end = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.also { assertNotNull(it) }!!
    }

    @Test
    fun aMonthComesInPagesOfTwentyWithItsTotal() {
        Program.launch()
        val model = CreditsDetailModel()
        val first = await<CreditsResponse> { model.getCreditsRecordList(1, Date(), it) }
        val second = await<CreditsResponse> { model.getCreditsRecordList(2, Date(), it) }
        // 20 + 4 = 24 records: the first page is full at 20 and the second holds the rest.
        assertEquals(20, first.integralInfoList!!.size)
        assertEquals(4, second.integralInfoList!!.size)
        assertEquals(26, first.totalIntegral)
        assertEquals(1, (first.integralInfoList!! + second.integralInfoList!!).count { it.showContent == "选为好评" && it.releaseId == "R9501" })
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.time
        // A month a year back has no records and gives an empty list rather than null.
        assertEquals(0, await<CreditsResponse> { model.getCreditsRecordList(1, lastYear, it) }.integralInfoList!!.size)
    }

    @Test
    fun auditRecordsAreFetchedAfterTheNewestKeptOneAndMergedByKey() {
        Program.launch()
        val model = AuditsDetailModel()
        val table = DBUtil.getAuditsRecordTable()
        assertEquals(23, await<AuditListResponse> { model.getAuditsRecordList(it) }.examineInfoList!!.size)
        val newest = table.loadAll().maxByOrNull { it.updateTime }!!
        // Only the newest record by updateTime is left, so its updateTime is the watermark.
        table.loadAll().filter { it.id != newest.id }.forEach { table.delete(it) }
        // nothing is newer than the newest kept record: nothing comes back, the table stays as it is
        assertEquals(listOf(newest.examineId), await<AuditListResponse> { model.getAuditsRecordList(it) }.examineInfoList!!.map { it.examineId })
        // with the watermark gone everything comes again, the kept record replaced rather than doubled
        newest.updateTime = 0
        // Clearing updateTime removes the watermark, and the status change shows whether the
        // fetched copy overwrites the kept one.
        newest.examineStatus = 0
        table.update(newest)
        val all = await<AuditListResponse> { model.getAuditsRecordList(it) }.examineInfoList!!
        assertEquals(23, all.size)
        // 23 rows, not 24: the refetched record replaced the kept one by key, and its status 1
        // came back from the back-end.
        assertEquals(23, table.loadAll().size)
        assertEquals(1, table.query(newest.id).examineStatus)
        // The merged list comes out with the newest createTime first.
        assertEquals(all.sortedByDescending { it.createTime }.map { it.examineId }, all.map { it.examineId })
    }
}
