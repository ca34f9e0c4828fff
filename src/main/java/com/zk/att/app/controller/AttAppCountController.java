/*
 * Receives two POST requests under /att. Each request's JSON body is passed, with a new empty JSON
 * object, to the attendance business layer, which fills that object in place; the controller then
 * returns it serialized as a string. Nothing is checked or added here, and any exception from the
 * business call propagates out of the handler.
 */
package com.zk.att.app.controller;

import com.mangofactory.swagger.annotations.ApiIgnore;
import com.zk.att.app.biz.IAttAppBiz;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@ApiIgnore
@RequestMapping("/att")
public class AttAppCountController {

	@Autowired
	private IAttAppBiz attAppBiz;
	
	@ResponseBody
    @RequestMapping(value = "/monthlyStatistics", method = RequestMethod.POST)
	public String monthlyStatistics(@RequestBody JSONObject jsonObject) throws Exception {
		
		JSONObject returnObject = new JSONObject();
		// The result is read from returnObject after this call, so the object must exist before
		// the call.
		attAppBiz.putMonthlyStatistics(jsonObject, returnObject);
		
		return returnObject.toString();
	}
	

	@ResponseBody
    @RequestMapping(value = "/monthlyAttendanceCalendar", method = RequestMethod.POST)
	public String monthlyAttendanceCalendar(@RequestBody JSONObject jsonObject) throws Exception {
		
		JSONObject returnJSJsonObject = new JSONObject();
		attAppBiz.putAttendanceCalendar(jsonObject, returnJSJsonObject);
		return returnJSJsonObject.toString();
	}

}
