/*
 * Contract for two monthly attendance queries that fill a caller-supplied JSON response object.
 */
package com.zk.att.app.biz;

import net.sf.json.JSONObject;

/**
 * 考勤接口服务类
 * 
 */
public interface IAttAppBiz {
    void putMonthlyStatistics(JSONObject jsonObject, JSONObject returnJSJsonObject);
    
    void putAttendanceCalendar(JSONObject jsonObject, JSONObject returnJSJsonObject);
}
