package com.xh.common.networkapi.response;

import java.io.Serializable;

/**
 * 用户所在地区（首页信息中返回）
 */
public class AreaResponse implements Serializable {
}
