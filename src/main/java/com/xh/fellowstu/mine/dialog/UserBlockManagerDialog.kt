/*
 * Shows a dialog that lists users from a UserBlockManagerBean in a RecyclerView, with a count
 * label, and lets each row be unblocked through the adapter callback. Data must be assigned, as
 * create does, before initView runs, because initView reads it only once. Each successful unblock
 * removes that row and refreshes the count.
 */
package com.xh.fellowstu.mine.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.android.view.FontAdjustTextView
import com.xh.common.bean.User
import com.xh.common.dialog.BaseCustomAlertDialog
import com.xh.common.networkapi.response.UserBlockManagerBean
import com.xh.fellowstu.R
import com.xh.fellowstu.helper.UserBlockHelper

class UserBlockManagerDialog :
    BaseCustomAlertDialog(), Adapter.CallBack{
    /**
     * Read only by initView and updateNum; the total shown in the count comes from here, not from
     * the adapter.
     */
    var data: UserBlockManagerBean? = null
    
    init {
        titleText = ""
        cancelText = ""
        // Title and cancel are blanked so that the confirm button is the only action.
        confirmText = "我知道了"
    }
    
    /**
     * The Adapter is built on first access, with this dialog as its CallBack for row removals.
     */
    private val userAdapterDelegate = lazy {
        Adapter(this)
    }
    private val userAdapter: Adapter by userAdapterDelegate
    
    override fun getContentViewId(): Int {
        return R.layout.dialog_user_block_manager
    }
    
    
    override fun initView() {
        super.initView()
        data?.let { initRcv(it) }
        // Runs even when data is null, so the label then reads "0/0".
        updateNum()
    }
    
    private fun updateNum() {
        rootView?.findViewById<FontAdjustTextView>(R.id.tv_count)?.run {
            // Rows currently listed over the server total, e.g. 3 rows of 10 show "3/10", and
            // "2/10" after one removal.
            text = "${userAdapter.data.size}/${data?.total ?: 0}"
        }
    }
    
    
    
    private fun initRcv(data: UserBlockManagerBean) {
        rootView?.findViewById<RecyclerView>(R.id.rcv_content)?.let {
            userAdapter.run {
                // The empty view is attached before the list, so an empty userList shows the empty
                // layout at once.
                setEmptyView(R.layout.rcv_item_user_block_manager_empty, it)
                setNewData(data.userList)
            }
            it.adapter = userAdapter
            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
        }
    }
    
    
    /**
     * The position argument is not used; rows are found by identity, so earlier removals that
     * shift positions cannot remove the wrong row.
     */
    override fun onRemove(item: User, position: Int) {
        /**
         * 取消此创作者取消屏蔽
         */
        item.userId?.let { userId ->
            autoRequest(UserBlockHelper.removeShield(userId), onSuccess = {
                // Removes the item's current row, only after the server confirms.
                val index = userAdapter.data.indexOfFirst { it === item }
                if (index >= 0) {
                    userAdapter.remove(index)
                }
                updateNum()
            })
            
        }
        
        
    }
    
    
    companion object {
        /**
         * Use this instead of the constructor so data is set before the dialog builds its views.
         */
        @JvmStatic fun create(data: UserBlockManagerBean): UserBlockManagerDialog {
            return UserBlockManagerDialog().apply {
                this.data = data
            }
        }
    }
}
