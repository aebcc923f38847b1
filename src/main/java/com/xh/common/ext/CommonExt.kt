/*
 * Extension helpers for unit conversion, toasts, indexed search, review-failure text parsing, date
 * formatting, list-row removal and inline image spans. Conversions go through DensityUtil and
 * toasts through ToastHelper. deleteCompleteAtIndex changes a RefreshRecyclerController's adapter
 * and page index.
 */
package com.xh.common.ext

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chu.adapter.BaseHeaderRecyclerViewAdapter
import com.chu.refresh.core.RefreshRecyclerController
import com.xh.common.helper.ToastHelper
import com.xh.common.span.CenterAlignImageSpan
import com.xh.view.util.DisplayUtil
import com.xh.xhcore.common.util.DensityUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Dp 转 PX
 *
 */
fun Number.dp2px(): Int {
  return DensityUtil.dp2px(this.toFloat())
}

/**
 * PX 转 DP
 *
 */
fun Number.px2dp(): Float {
  return DensityUtil.px2dp(this.toFloat())
}

/**
 * SP 转 px
 *
 */
fun Number.sp2px(): Int {
  return DensityUtil.sp2px(this.toFloat())
}

/**
 * PX 转 SP
 *
 */
fun Number.px2sp(): Float {
  return DensityUtil.px2sp(this.toFloat())
}

fun CharSequence?.toast() {
  this?.let {
    ToastHelper.showToast(it)
  }
}

fun CharSequence?.longToast() {
  this?.let {
    ToastHelper.showLongToast(it)
  }
}

/**
 * Returns the first match with its zero-based position and stops at that hit; null when nothing
 * matches or the iterable is empty.
 */
fun <T> Iterable<T>.findWithIndex(predicate: (T) -> Boolean): Pair<Int, T>? {
  this.forEachIndexed { index, t ->
    if (predicate(t)) {
      return Pair(index, t)
    }
  }
  return null
}

/**
 * Example: ["Title：detail"] becomes ["Title", "detail"] because the full-width colon is normalised
 * and only the first colon splits. "Title:" gives ["Title"]; an out-of-range index, a blank entry
 * or an empty list gives null.
 */
fun List<String>?.splitExamineFailReason(showReasonIndex: Int = 0): List<String>? {
  if (isNullOrEmpty()) return null
  val reason = run {
    if (showReasonIndex < 0 || showReasonIndex >= size) {
      return@run null
    }
    this[showReasonIndex]
  }
  if (reason.isNullOrBlank()) return null
  val replaceRes = reason.replace("：", ":")
  val arrayList = ArrayList<String>()
  val index = replaceRes.indexOf(":")
  if (index != -1) {
    val title = TextUtils.substring(replaceRes, 0, index)
    val content = TextUtils.substring(replaceRes, index + 1, replaceRes.length)
    arrayList.add(title)
    if (!content.isNullOrBlank()) {
      arrayList.add(content)
    }
  } else {
    arrayList.add(replaceRes)
  }
  return arrayList
}

fun Long.formatToDateStr(pattern: String = "yyyy年M月"): String {
  val date = Date(this)
  // A new formatter is built on each call, using the default locale and time zone; the Long is
  // read as epoch milliseconds.
  val formatter = SimpleDateFormat(pattern)
  return formatter.format(date)
}

/**
 * 删除完成的数据刷新列表
 * @param deleteIndex 删除数据的位子
 */
fun <TModel> RefreshRecyclerController<TModel>.deleteCompleteAtIndex(deleteIndex: Int) {
  // Any exception during removal or notification is caught and discarded, so the remaining steps
  // are skipped without a report.
  runCatching {
    listAdapter.remove(deleteIndex)
    var headerCount = 0
    if (listAdapter is BaseHeaderRecyclerViewAdapter<*>) {
      headerCount = (listAdapter as BaseHeaderRecyclerViewAdapter<TModel>).headerViewCount
    }
    (listAdapter as RecyclerView.Adapter<*>).notifyItemRemoved(deleteIndex + headerCount)
    if (listAdapter.list.isEmpty()) {
      // After the last item is removed, paging restarts from zero and the adapter is switched for
      // the empty list.
      pageIndex = 0
      switchAdapter(listAdapter.list)
      listAdapter.notifyDataSetChanged()
    }
  }
}

/**
 * 在文本末尾追加可点击的编辑图标
 */
fun String.appendEditImage(
  context: Context,
  resId: Int,
  onClickListener: ((view: View) -> Unit)? = {}
): SpannableStringBuilder {
  val spanStringBuilder = SpannableStringBuilder(this)
  val twoSpan = CenterAlignImageSpan(context, resId)
  twoSpan.setPaddingLeft(DisplayUtil.dp2px(context, 3f))
  twoSpan.setOnClickListener {
    onClickListener?.invoke(it)
  }
  val start = spanStringBuilder.length
  // The image span covers exactly this one appended object-replacement character.
  spanStringBuilder.append("\ufffc")
  spanStringBuilder.setSpan(twoSpan, start, spanStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
  return spanStringBuilder
}
