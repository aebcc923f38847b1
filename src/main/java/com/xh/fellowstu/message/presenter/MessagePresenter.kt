/*
 * Presenter for the message screen with no behaviour beyond BaseRxPresenter.
 */
package com.xh.fellowstu.message.presenter

import com.xh.common.base.BaseRxPresenter
import com.xh.fellowstu.message.contract.MessageContract

class MessagePresenter  : BaseRxPresenter<MessageContract.View>(), MessageContract.Presenter
