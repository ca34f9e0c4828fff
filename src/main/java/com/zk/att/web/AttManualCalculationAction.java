/*
 * Runs attendance calculation on demand and reports whether a run is in progress. Progress is read
 * from the Redis key "process". calculate passes the date range and the chosen people or
 * departments straight to notxCalculate.
 */
package com.zk.att.web;

import com.opensymphony.xwork2.Preparable;
import com.zk.att.biz.IAttCalculateBiz;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.web.BaseAction;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Controller;

/**
 * 手动运行考勤计算Action
 * 
 */
@SuppressWarnings("serial")
@Controller
@Scope("prototype")
public class AttManualCalculationAction extends BaseAction implements
		Preparable {

	@Autowired
	private IAttCalculateBiz attCalculateBiz;

	@Resource(name = "redisTemplate")
	private RedisTemplate<String, Object> redisTemplate;

	/**
	 * No preparation is needed before these actions.
	 */
	@Override
	public void prepare() throws Exception {}

	/**
	 * 考勤是否正在运算中
	 */
	public void isCalculating() {
		Object processObj = redisTemplate.opsForValue().get("process");
		// A stored value means a run is in progress, so the reply is 400 with the message key
		// followed by that value. No value means ok.
		if (null != processObj) {
			retStr = "400";
			msgStr = "${att_statistical_calculating}" + processObj.toString();
			writerRetResult(retStr, msgStr);
		} else {
			retStr = "ok";
			writerRetResult(retStr, msgStr);
		}
	}

	/**
	 * 手动考勤运算
	 */
	@LogRequest(requestParams = {"startDate/endDate", "personIds/deptId"})
	public void calculate() throws Exception {
		String startDateStr = request.getParameter("startDate");
		String endDateStr = request.getParameter("endDate");
		String personIds = request.getParameter("personIds");
		String deptIds = request.getParameter("deptIds");
		// The dates are passed on as the raw strings from the request, and the reply is ok once
		// the call returns.
		attCalculateBiz.notxCalculate(personIds, deptIds, startDateStr, endDateStr);
		retStr = "ok";
		writerRetResult(retStr, msgStr);
	}

}
