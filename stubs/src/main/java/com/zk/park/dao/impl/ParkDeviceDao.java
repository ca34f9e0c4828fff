/* Stand-in for the parking module's ParkDevice DAO (com.zk.park.dao.impl): generic DAO over ParkDevice. */
package com.zk.park.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.park.entity.ParkDevice;

import org.springframework.stereotype.Repository;

/** 停车场设备DAO */
@Repository
public class ParkDeviceDao extends BaseDao<ParkDevice> {
}
