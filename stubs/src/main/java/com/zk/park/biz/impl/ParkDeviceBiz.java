/* Stand-in for the parking module's device service (bean parkDeviceBiz, com.zk.park.biz.impl):
 * getDevByEntranceAreaId gives the devices of an entrance area as rows {id, name, ipAddress,
 * channelState}; getInfoByDevId gives one device's entranceAreaId, entranceAreaName, devName and
 * channelState as strings. */
package com.zk.park.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.park.dao.impl.ParkDeviceDao;
import com.zk.park.entity.ParkDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/** 停车场设备业务 */
@Service
public class ParkDeviceBiz extends BaseBiz<ParkDevice, ParkDeviceDao> {

	@SuppressWarnings("unchecked")
	public List<Object[]> getDevByEntranceAreaId(Integer entranceAreaId) {
		return dao.find("select d.id, d.name, d.ipAddress, d.channelState from ParkDevice d"
				+ " where d.entranceArea.id = ? order by d.id", entranceAreaId);
	}

	public Map<String, String> getInfoByDevId(Integer devId) {
		ParkDevice device = dao.get(devId);
		Map<String, String> info = new HashMap<String, String>();
		info.put("entranceAreaId", String.valueOf(device.getEntranceArea().getId()));
		info.put("entranceAreaName", device.getEntranceArea().getName());
		info.put("devName", device.getName());
		info.put("channelState", String.valueOf(device.getChannelState()));
		return info;
	}
}
