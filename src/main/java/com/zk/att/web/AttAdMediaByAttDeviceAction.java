/*
 * Web action that lists attendance devices and manages which ad media records are linked to each
 * device. The list reuses the base CRUD getAll with attDevice as its entity, optionally narrowed
 * to a set of device serial numbers. filterAdMedia prepares the media picker with the ids already
 * linked to a device. addAdMedia and delAdMedia pass a device id and a comma list of media ids to
 * the media business layer and report ok directly.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttAdMediaBiz;
import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.entity.AttDevice;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.RepeatSubmitLimit;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttAdMediaByAttDeviceAction extends CrudAction<AttDevice, IAttDeviceBiz>{
	/**
	 * Bound from the request as the filter entity; getAll copies it into entity before the base
	 * query runs.
	 */
	private AttDevice attDevice = new AttDevice();
	
	@Autowired
	private IAttAdMediaBiz attAdMediaBiz;
	@Autowired
	private IAttDeviceBiz attDeviceBiz;
	public String getAll() {
		entity = attDevice;
		String filterDeviceName = request.getParameter("filter.deviceName");
		// Value 1 limits rows to the serial numbers from getAllInsDeviceSnSet, quoted into an in
		// list, so {A1,B2} becomes and e.devSn in ('A1','B2'); a set that fails
		// Validator.isNotNull adds no clause.
		if(Validator.isNotNull(filterDeviceName) && "1".equals(filterDeviceName)){
			String hql = " ";
			Set<String> devSnSet = attDeviceBiz.getAllInsDeviceSnSet();
			if(Validator.isNotNull(devSnSet)){
				hql += " and e.devSn in ('"+StringUtils.join(devSnSet, "','") + "') ";
				pager.putConnectHql(hql);
			}
		}
		// The base result is discarded and null is returned.
		super.getAll();
		return null;
	}
	@LogDB(items={@LogDBItem(idsNameInReq="objId", entityClass="AttDevice", entityFields="devName"),
			@LogDBItem(idsNameInReq="attAdMediaIds", entityClass="AttAdMedia", entityFields="mediaName")})
	@RepeatSubmitLimit
	public String delAdMedia(){
		String attAdMediaIds = request.getParameter("attAdMediaIds");
		String deviceId = request.getParameter("objId");
		attAdMediaBiz.delAttAdMedia(deviceId, attAdMediaIds);
		retStr="ok";
		writerRetResult(retStr,msgStr);
		return null;
	}
	
	public String filterAdMedia(){
		String id = request.getParameter("id");
		request.setAttribute("deviceId", id);
		// Linked ids are joined with a leading comma that is then cut, so [3,7] gives ,3,7 and
		// then 3,7; a missing id or no links gives an empty string.
		String filterAdMediaIds = "";
		if(Validator.isNotNull(id)){
			List<Integer> filterIds = attAdMediaBiz.getAdMediaByDevice(id);
			if(filterIds.size()>0){
				for(Integer filterId:filterIds){
					filterAdMediaIds +=","+filterId;
				}
				filterAdMediaIds = filterAdMediaIds.startsWith(",")?filterAdMediaIds.substring(1, filterAdMediaIds.length()):filterAdMediaIds;
			}
		}
		request.setAttribute("filterAdMediaIds", Validator.isNotNull(filterAdMediaIds)?filterAdMediaIds:"");
		return "media";
	}
	
	@LogDB(items={@LogDBItem(idsNameInReq="deviceId", entityClass="AttDevice", entityFields="devName"),
			@LogDBItem(idsNameInReq="attAdMediaIds", entityClass="AttAdMedia", entityFields="mediaName")})
	public String addAdMedia(){
		String adMediaIds = request.getParameter("attAdMediaIds");
		String deviceId = request.getParameter("deviceId");
		// An empty attAdMediaIds adds nothing, but ok is still reported.
		if(Validator.isNotNull(adMediaIds)){
			attAdMediaBiz.addAdMedia(deviceId,adMediaIds);
		}
		retStr="ok";
		writerRetResult(retStr,msgStr);
		return null;
	}
	
	public AttDevice getAttDevice() {
		return attDevice;
	}

	public void setAttDevice(AttDevice attDevice) {
		this.attDevice = attDevice;
	}
	
}
