/*
 * Declares the attendance device (AttDevice) lookups beyond the generic IBaseDao operations:
 * devices by exact name and devices by exact IP address.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttDevice;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * 考勤设备Dao接口
 */
public interface IAttDeviceDao extends IBaseDao<AttDevice> {

	/** 根据设备名称，查询考勤设备 */
	List<AttDevice> listAttDeviceByName(String devName);

	/** 根据IP地址，查询考勤设备 */
	List<AttDevice> getIp(String ipAddress);
}
