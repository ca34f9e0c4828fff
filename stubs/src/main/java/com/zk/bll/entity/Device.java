/* Stand-in for the platform's shared device entity (com.zk.bll.entity) of other modules (access
 * control): att code only reads the area the device belongs to. */
package com.zk.bll.entity;

import com.zk.base.entity.BaseArea;

/** 设备 */
public class Device<A, O, V> {
    private BaseArea baseArea;

    public BaseArea getBaseArea() {
        return baseArea;
    }
}
