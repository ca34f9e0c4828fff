/* Stand-in for the parking module's exit record service (bean parkRecordoutBiz, com.zk.park.biz.impl):
 * the count and the JSON pages of a parking device's exit records between two times (ParkRecordBiz). */
package com.zk.park.biz.impl;

import com.zk.park.dao.impl.ParkRecordoutDao;
import com.zk.park.entity.ParkRecordout;

import java.sql.Timestamp;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.stereotype.Service;

/** 出场记录业务 */
@Service
public class ParkRecordoutBiz extends ParkRecordBiz<ParkRecordout, ParkRecordoutDao> {

	public Integer getRecordoutCount(Timestamp start, Timestamp end, Integer deviceId) {
		return count(start, end, deviceId);
	}

	public List<JSONObject> getRecordoutJsonList(Timestamp start, Timestamp end, Integer deviceId, Integer page,
			Integer pageSize) throws JSONException {
		return jsonList(start, end, deviceId, page, pageSize);
	}
}
