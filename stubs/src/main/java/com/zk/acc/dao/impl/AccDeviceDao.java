/* Stand-in for the access control module's AccDevice DAO (com.zk.acc.dao.impl): generic DAO over Device. */
package com.zk.acc.dao.impl;

import com.zk.bll.entity.Device;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

/** 门禁设备DAO */
@Repository
@SuppressWarnings("rawtypes")
public class AccDeviceDao extends BaseDao<Device> {
}
