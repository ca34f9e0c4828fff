/* Stand-in for the access control module's device service (bean accDeviceBiz, com.zk.acc.biz.impl):
 * the generic service over the platform's Device; att finds a device by serial (findBy "sn"). */
package com.zk.acc.biz.impl;

import com.zk.acc.dao.impl.AccDeviceDao;
import com.zk.bll.entity.Device;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

/** 门禁设备业务 */
@Service
@SuppressWarnings("rawtypes")
public class AccDeviceBiz extends BaseBiz<Device, AccDeviceDao> {
}
