/* Stand-in for the parking module's entry record service (bean parkRecordinBiz, com.zk.park.biz.impl):
 * the count and the JSON pages of a parking device's entry records between two times (ParkRecordBiz). */
package com.zk.park.biz.impl;

import com.zk.park.dao.impl.ParkRecordinDao;
import com.zk.park.entity.ParkRecordin;

import java.sql.Timestamp;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.stereotype.Service;

/** 入场记录业务 */
@Service
public class ParkRecordinBiz extends ParkRecordBiz<ParkRecordin, ParkRecordinDao> {

	public Integer getRecordinCount(Timestamp start, Timestamp end, Integer deviceId) {
		return count(start, end, deviceId);
	}

	public List<JSONObject> getRecordinJsonList(Timestamp start, Timestamp end, Integer deviceId, Integer page,
			Integer pageSize) throws JSONException {
		return jsonList(start, end, deviceId, page, pageSize);
	}
}
