/* Stand-in for what the parking module's entry and exit record services share (com.zk.park.biz.impl):
 * the records of one parking device between two times, counted, or one page of them (pages from 1,
 * in the order they were stored) as JSON objects with the keys that the attendance import reads:
 * personId and parkTime (yyyy-MM-dd HH:mm:ss). */
package com.zk.park.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.dao.generic.IBaseDao;
import com.zk.park.entity.ParkRecord;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/** 停车场进出记录业务 */
public abstract class ParkRecordBiz<T extends ParkRecord, D extends IBaseDao<T>> extends BaseBiz<T, D> {

	protected Integer count(Timestamp start, Timestamp end, Integer deviceId) {
		Object count = dao.createCriteria(ofDevice(start, end, deviceId)).setProjection(Projections.rowCount())
				.uniqueResult();
		return ((Number) count).intValue();
	}

	@SuppressWarnings("unchecked")
	protected List<JSONObject> jsonList(Timestamp start, Timestamp end, Integer deviceId, Integer page,
			Integer pageSize) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (T record : (List<T>) dao.pagedQuery(page, pageSize, ofDevice(start, end, deviceId)).getResult()) {
			list.add(new JSONObject().put("personId", record.getPersonId())
					.put("parkTime", format.format(record.getParkTime())));
		}
		return list;
	}

	private static Criterion[] ofDevice(Timestamp start, Timestamp end, Integer deviceId) {
		return new Criterion[] { Restrictions.between("parkTime", start, end), Restrictions.eq("deviceId", deviceId) };
	}
}
