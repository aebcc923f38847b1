package com.xh.fellowstu.message.ui

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.xh.android.base.BaseActivity
import com.xh.common.databaseapi.table.MessageBean
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.message.adapter.MessageAdapter
import com.xh.fellowstu.message.const_.MessageType
import com.xh.fellowstu.message.contract.MessageCenterContract
import com.xh.fellowstu.message.presenter.MessageCenterPresenter
import com.xuehai.provider.utils.JsonUtil

/**
 * 消息中心：动态、评论、关注我的三个列表，每页一个 MessageFragment，下标即 MessageType。
 */
class MessageCenterActivity : BaseActivity<MessageCenterContract.View, MessageCenterPresenter>(), MessageCenterContract.View {

    private val tabTitles = arrayOf("动态", "评论", "关注我的")

    private val fragments: List<MessageFragment> = listOf(
        MessageType.MESSAGE_TYPE_DYNAMIC,
        MessageType.MESSAGE_TYPE_COMMENTS,
        MessageType.MESSAGE_TYPE_FOLLOW
    ).map { type ->
        MessageFragment().apply {
            arguments = Bundle().apply { putInt(MessageFragment.POSITION, type) }
        }
    }

    override fun getLayoutResId() = R.layout.activity_message_center

    override fun initPresenter(): MessageCenterPresenter = MessageCenterPresenter()

    override fun initView() {
        super.initView()
        setTitle("消息")
        val vpPager = findViewById<ViewPager>(R.id.vpPager)
        vpPager.offscreenPageLimit = fragments.size
        vpPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int): CharSequence = tabTitles[position]
        }
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(vpPager)
        vpPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                fragments[position].refreshBegin()
            }
        })
        // The fragments' lists exist only after the pager has laid them out.
        vpPager.post { fragments[vpPager.currentItem].refreshBegin() }
        notifyRedNumber(-1)
    }

    fun getAllMessageList(position: Int) {
        presenter?.getAllMessageList(position)
    }

    fun clickUnReadMessage(position: Int, messageBean: MessageBean?) {
        presenter?.clickUnReadMessage(position, messageBean)
    }

    fun follow(position: Int, messageBean: MessageBean?, list: List<MessageBean>?) {
        presenter?.follow(position, messageBean, list)
    }

    fun unFollow(position: Int, messageBean: MessageBean?) {
        presenter?.unfollow(position, messageBean, fragments.getOrNull(position)?.getList())
    }

    fun userHomePage(position: Int, messageBean: MessageBean?) {
        presenter?.startUserHomePage(position, messageBean)
    }

    override fun bindMessageList(position: Int, localDataList: List<MessageBean?>?) {
        // The presenter reads the stored lists on a worker thread.
        runOnUiThread {
            fragments.getOrNull(position)?.bindMessageList(localDataList?.filterNotNull()?.toMutableList())
        }
    }

    override fun startUserHomePage(position: Int, messageBean: MessageBean?) {
        messageBean?.fromUserId?.let { AppRouter.nextPerson(it, this) }
    }

    override fun nextDetailPage(position: Int, messageBean: MessageBean?) {
        val bean = messageBean ?: return
        when (bean.eventType) {
            // 审核结果：content 里带审核记录 id
            6, 7, 8, 9 -> JsonUtil.parseJson(bean.content, MessageAdapter.Parmas::class.java)?.examineId?.let {
                AppRouter.nextIntegralDetail(this, it)
            }
            // 权限消息：末尾带《学迹社区规范》的才跳转规范
            10, 11 -> if (bean.ascriptionType != 3 || bean.eventType != 10) AppRouter.nextCommunityNorms(this)
            else -> if (bean.ascriptionId.isNotEmpty()) AppRouter.nextDynamicDetail(bean.ascriptionId, this)
        }
    }

    override fun notifyRedNumber(position: Int) {
        runOnUiThread {
            val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
            for (i in tabTitles.indices) {
                val count = presenter?.getUnReadMsgList(i) ?: 0
                tabLayout.getTabAt(i)?.text = if (count > 0) "${tabTitles[i]}($count)" else tabTitles[i]
            }
        }
    }

    override fun onFollowOrUnfollowSuccess(position: Int) {
        fragments.getOrNull(position)?.onFollowOrUnfollowSuccess()
    }

    override fun updateSingleStatus(position: Int, messageBean: MessageBean?) {
        fragments.getOrNull(position)?.updateSingleStatus(messageBean)
        notifyRedNumber(position)
    }
}
