/*
 * Shows StudyThemeBean themes as rows, each with a round image and a name. At bind time, each
 * row's adapter position is stored as its view tag. The shared clickListener maps that tag back to
 * a bean in dataList, forwards the bean to onItemClickListener, and then reports the click to the
 * Sensors Data tracking helper. Images are loaded through Glide as square bitmaps sized from
 * dp_56, then converted to circular drawables.
 */
package com.xh.fellowstu.theme.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.customview.CircleImageView
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.ext.shakeClickNoMsg
import com.xh.fellowstu.R

class ThemeAdapter : RecyclerView.Adapter<ThemeAdapter.ThemeHolder>() {
    var onItemClickListener: ((StudyThemeBean) -> kotlin.Unit)? = null
    var dataList: List<StudyThemeBean>? = null
    /**
     * A single listener instance serves every row, because the row's identity travels in its tag.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {
        // return@run leaves only this block, so the tracking call below runs even when no bean is
        // found.
        run {
            val index = it?.tag as? Int ?: return@run
            val bean = dataList?.get(index) ?: return@run
            onItemClickListener?.invoke(bean)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_theme, parent, false)
        view.shakeClickNoMsg {
            clickListener.onClick(it)
        }
        return ThemeHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        dataList?.get(position)?.let {
            // The position saved here is the index that clickListener later looks up in dataList.
            holder.itemView.tag = position
            // getDimension gives pixels as a float, truncated here. The same value is used for
            // width and height, so the requested bitmap is square.
            val imgSize = holder.itemView.resources.getDimension(R.dimen.dp_56).toInt()
            Glide.with(holder.itemView.context)
                    .load(it.img)
                    .asBitmap()
                    .centerCrop()
                    .override(imgSize, imgSize)
                    .error(R.color.color_f5f5f5)
                    .placeholder(R.color.color_f5f5f5)
                    .into(object : BitmapImageViewTarget(holder.itemView.findViewById<View>(R.id.iv_theme) as CircleImageView) {
                        // The superclass first shows the plain bitmap. That bitmap is then wrapped
                        // in a circular drawable, which replaces it in the same image view.
                        override fun setResource(resource: Bitmap?) {
                            super.setResource(resource)
                            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.itemView.resources, resource)
                            circularBitmapDrawable.isCircular = true
                            holder.itemView.findViewById<CircleImageView>(R.id.iv_theme).setImageDrawable(circularBitmapDrawable)
                        }
                    })
            // The name is set right away, while the image appears later when Glide delivers it.
            holder.itemView.findViewById<TextView>(R.id.tv_theme_name).text = it.themeName
        }
    }

    class ThemeHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
