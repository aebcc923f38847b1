/*
 * Single-method callback; implementers get each new angle through rotate.
 */
package com.xh.lib.camera.dao;

/**
 * 设备方向变化,i为方向传感器角度
 */
public interface IRotateChange {
    void rotate(int i);
}
