/*
 * Schedules refreshes at stored points in time: a persisted list of millisecond timestamps is
 * sorted, and the first point after a given time (or else the last one before it) is chosen.
 * startWork makes that choice on the io scheduler, replaces any running timer with one that fires
 * at the chosen point, and posts a RefreshTimeEvent on the event bus. When the timer fires,
 * startWork runs again from that point, so timers chain until the last point is reached. Pausing
 * sets a flag that blocks new timers and cancels the current one; resuming clears it and restarts
 * the chain from now.
 */
package com.xh.common.manager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.utils.EventBusUtil
import com.xh.xhcore.common.http.strategy.LogUtils
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import org.joda.time.LocalDate
import org.joda.time.LocalTime

@Deprecated("已经废弃 不再使用")
class TimeRefreshManager : DefaultLifecycleObserver {

    @Deprecated("已经废弃，不再使用")
    data class RefreshTimeEvent(val nextTime: Long? = null, val nextTimeStr: String = "") {
        /**
         * True when no point was found, and also when startWork failed, because its error path
         * emits a default event.
         */
        fun error() = nextTime == null
    }

    companion object {

        private const val TAG = "TimeRefreshManager"

        /**
         * Created on first access and shared through get().
         */
        @get:JvmName("lazyInstance") private val instance by lazy { TimeRefreshManager() }

        private fun getInstance(): TimeRefreshManager {
            return instance
        }

        @JvmStatic
        fun get(): TimeRefreshManager {
            return getInstance()
        }

        fun log(msg: String) {
            LogUtils.d(TAG, msg)
        }

        /**
         * Uses a new formatter per call in the default time zone; any formatting error yields an
         * empty string.
         */
        private fun formatDateFull(date: Long): String {
            return try {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                format.format(Date(date))
            } catch (e: Throwable) {
                ""
            }
        }
    }

    /**
     * Pending timer, kept so it can be disposed before a new one starts or on pause.
     */
    var nextRefreshTimeDis: Disposable? = null

    @Volatile
    private var paused = false

    fun withLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    fun saveDateRefreshTimeList(data: List<Long>) {
        MmkvUtils.saveCurrentDateRefreshTimeList(data)
    }

    private fun getDateRefreshTimeList(): List<Long> {
        return MmkvUtils.getCurrentDateRefreshTimeList() ?: listOf()
    }

    fun startWork(time: Long = System.currentTimeMillis()): Single<RefreshTimeEvent> {
        return Single.fromCallable {
            log("startNextTime(${formatDateFull(time)})")
            val nextTime = getNextTime(time)
            log("getNextTime result -> ${nextTime})")
            // The old timer is cancelled even when no new one is created, so a stale timer never
            // fires after this run.
            cancelCurTimer()
            if (nextTime != null) {
                // With points 09:00, 09:30 and 09:50: from 09:10 the pick is 09:30, which is not
                // last, so a timer is set; from 09:55 the fallback is 09:50, which is last, so no
                // timer is set, but the event is still sent.
                if (!nextTime.second) {
                    createTimer(nextTime.first)
                } else {
                    log("startWork 已经是最后一个了 停止计时")
                }
            }
            return@fromCallable notifyCall(nextTime?.first)
        }
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(RefreshTimeEvent())
    }

    /**
     * Picks the first refresh point after [time], or else the last one before it.
     * The flag tells whether the picked point is the last of the day.
     */
    private fun getNextTime(time: Long = System.currentTimeMillis()): Pair<Long, Boolean>? {
        val refreshTimeList = getDateRefreshTimeList().sorted()
        log("------ refreshTimeList start------")
        formatDateFull(refreshTimeList).forEach { log(it) }
        log("------ refreshTimeList end------")
        // A point equal to time matches neither check; an empty list gives null.
        val next = refreshTimeList.firstOrNull { it > time }
            ?: refreshTimeList.lastOrNull { it < time }
        return next?.let { it to (it == refreshTimeList.lastOrNull()) }
    }

    fun formatDateFull(refreshTimeList: List<Long> = getDateRefreshTimeList().sorted()): List<String> {
        // Each entry reads as the raw millis, then the full date from the companion's overload.
        return refreshTimeList.map { "${it} --> ${formatDateFull(it)}" }
    }

    private fun notifyCall(time: Long?): RefreshTimeEvent {
        val event = RefreshTimeEvent(time, formatDate(time))
        log("notifyCall event->$event")
        EventBusUtil.send(event)
        return event
    }

    /**
     * Produces hours and minutes for the event text; null gives an empty string.
     */
    private fun formatDate(date: Long?): String {
        return try {
            if (date == null) return ""
            val format = SimpleDateFormat("HH:mm")
            format.format(Date(date))
        } catch (e: Throwable) {
            ""
        }
    }

    private fun cancelCurTimer() {
        if (nextRefreshTimeDis?.isDisposed == false) {
            nextRefreshTimeDis?.dispose()
        }
        // The reference is cleared whether or not disposal was needed.
        nextRefreshTimeDis = null
    }

    /**
     * Shares the instance lock with onPause, so no timer can be created between pause setting the
     * flag and cancelling.
     */
    @Synchronized
    private fun createTimer(nextTime: Long) {
        if (paused) return
        cancelCurTimer()
        val delay = nextTime - System.currentTimeMillis()
        // The point has already passed, so the next search runs at once instead of scheduling a
        // timer.
        if (delay <= 0) {
            log("createTimer  delay<=0")
            startWork(nextTime)
                .subscribe()
            return
        }
        nextRefreshTimeDis = Single.timer(delay, TimeUnit.MILLISECONDS)
            .doOnSubscribe {
                log("createTimer 开始延迟 $delay")
            }
            .doOnSuccess {
                log("createTimer  延迟结束 开始获取下次刷新点")
                // Searches from the point just reached rather than from now, so the following
                // point is picked.
                startWork(nextTime)
                    .subscribe()
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    fun onResume() {
        log("onResume")
        paused = false
        // Searches from the current time; the result arrives asynchronously on the io scheduler.
        startWork().subscribe()
    }

    fun onPause() {
        log("onPause")
        synchronized(this) {
            paused = true
            cancelCurTimer()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        onPause()
    }

    /**
     * Returns 30 timestamps for today at :00, :30 and :50 of each hour from 09 to 18, e.g. 09:00
     * up to 18:50; nothing is saved.
     */
    fun mack(): List<Long> {
        val arrayList = ArrayList<Long>()
        val now = LocalDate.now().toDateTime(LocalTime.MIDNIGHT)
        repeat(10) { index ->
            val hour = 9 + index
            arrayList.add(now.plusHours(hour).millis)
            arrayList.add(now.plusHours(hour).plusMinutes(30).millis)
            arrayList.add(now.plusHours(hour).plusMinutes(50).millis)
        }
        return arrayList
    }
}
