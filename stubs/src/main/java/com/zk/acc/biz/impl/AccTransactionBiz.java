/* Stand-in for the access control module's event service (bean accTransactionBiz,
 * com.zk.acc.biz.impl): the events of one door (device serial and door number) between two times,
 * counted, or one page of them (pages from 1, in the order they were stored) as JSON objects with the
 * keys that the attendance import reads: pin, name, lastName ("null" when the person has none),
 * eventTime (yyyy-MM-dd HH:mm:ss), devSn, devId, deptName and areaName. */
package com.zk.acc.biz.impl;

import com.zk.acc.dao.impl.AccTransactionDao;
import com.zk.acc.entity.AccTransaction;
import com.zk.common.biz.generic.BaseBiz;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/** 门禁事件记录业务 */
@Service
public class AccTransactionBiz extends BaseBiz<AccTransaction, AccTransactionDao> {

	public Integer getTransactionCount(Timestamp start, Timestamp end, String devSn, Short doorNo) {
		Object count = dao.createCriteria(ofDoor(start, end, devSn, doorNo)).setProjection(Projections.rowCount())
				.uniqueResult();
		return ((Number) count).intValue();
	}

	@SuppressWarnings("unchecked")
	public List<JSONObject> getTransactionJsonList(Timestamp start, Timestamp end, String devSn, Short doorNo,
			Integer page, Integer pageSize) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (AccTransaction event : (List<AccTransaction>) dao.pagedQuery(page, pageSize,
				ofDoor(start, end, devSn, doorNo)).getResult()) {
			list.add(new JSONObject().put("pin", event.getPin()).put("name", event.getName())
					.put("lastName", String.valueOf(event.getLastName()))
					.put("eventTime", format.format(event.getEventTime())).put("devSn", event.getDevSn())
					.put("devId", event.getDevId()).put("deptName", event.getDeptName())
					.put("areaName", event.getAreaName()));
		}
		return list;
	}

	private static Criterion[] ofDoor(Timestamp start, Timestamp end, String devSn, Short doorNo) {
		return new Criterion[] { Restrictions.between("eventTime", start, end), Restrictions.eq("devSn", devSn),
				Restrictions.eq("doorNo", doorNo) };
	}
}
