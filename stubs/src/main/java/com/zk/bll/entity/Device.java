/* Stand-in for the platform's shared device entity (com.zk.bll.entity), mapped as the access control
 * module's device (table acc_device, by field): a serial (sn) and the area the device belongs to, the
 * only part that att code reads. */
package com.zk.bll.entity;

import com.zk.base.entity.BaseArea;

/** 设备 */
public class Device<A, O, V> {
    private Integer id;
    private String sn;
    private BaseArea baseArea;

    public BaseArea getBaseArea() {
        return baseArea;
    }
}
