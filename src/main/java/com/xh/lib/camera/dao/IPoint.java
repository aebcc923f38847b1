package com.xh.lib.camera.dao;

/**
 * 预览界面的触摸和曝光回调
 */
public interface IPoint {
    /** 点击对焦的位置 */
    void point(int x, int y);

    /** 对焦完成 */
    void focus();

    /** 竖直滑动的距离,用于调节曝光 */
    void move(int move);

    /** 相机打开后的曝光补偿范围 */
    void initExposure(int min, int max);
}
