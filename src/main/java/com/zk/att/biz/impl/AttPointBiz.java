/*
 * Manages attendance points, each bound to a device under a module code: "0" routes to
 * access-control doors and any other value to parking devices. Creating a point first checks the
 * license count for its module, then rejects a duplicate (same door serial and door number, or
 * same parking device id) before saving. Door, access-device and parking data are fetched through
 * InvokeUtil by service name and method name. These calls feed the JSON lists for the UI and
 * updateAttPoint, which refreshes names, areas and status of every stored point.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttPointBiz;
import com.zk.att.dao.IAttPointDao;
import com.zk.att.entity.AttPoint;
import com.zk.att.util.AttCollectionUtils;
import com.zk.base.biz.impl.BaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.base.util.BaseStringUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.bll.entity.AuxIn;
import com.zk.bll.entity.Device;
import com.zk.bll.entity.DeviceOption;
import com.zk.bll.entity.DeviceVerifyMode;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.guard.license.bean.Module;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.StringUtil;
import com.zk.common.util.Validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttPointBiz extends BaseBiz<AttPoint, IAttPointDao> implements IAttPointBiz{
	/**
	 * Used only by edit, to fill in an area name the caller left blank.
	 */
	@Autowired
	private BaseAreaBiz baseAreaBiz;
	private Logger logger = Logger.getLogger(this.getClass());
	@Override
	public Object limitNumber() throws Exception {
		JSONObject jsonObject = new JSONObject();
		boolean isOver = false;
		if(LicenseUtil.getLicenseContext().getControlCount(Module.MODULE_ATT.getCode()) <= dao.countAttPoint()){
			isOver = true;
		}
		jsonObject.put("isOver", isOver);
		return jsonObject;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object listParkArea() throws Exception {		
		JSONObject jsonObject = new JSONObject();
		// A null result is replaced by an empty list, so the response still carries an empty
		// parkAreaList with result success.
		List<Object> parkAreaList = (List<Object>) InvokeUtil.invokeObjMethod("parkEntranceAreaBiz", "getEntranceAreaList", null, null, true);
		if(null == parkAreaList){
			parkAreaList = new ArrayList<>();
		}
		
		JSONArray returnArray = new JSONArray();
		Map<String, Object> map = null;
		for(Object object : parkAreaList) {
			map = new HashMap<String, Object>();
			// Only id and name are copied from each area object, read by key through
			// AttCollectionUtils.
			map.put("id", AttCollectionUtils.getValueByKey(object, "id"));
			map.put("name", AttCollectionUtils.getValueByKey(object, "name"));
			returnArray.put(map);
		}
		jsonObject.put("parkAreaList", returnArray);
		jsonObject.put("result", "success");
		return jsonObject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object listParkDevice(Integer areaId) throws Exception {
		JSONObject jsonObject = new JSONObject();
		
		Class<?>[] paramClassArray = {Integer.class};
		Object[] paramObjectArray= {areaId};
		// The area id is passed as the single Integer argument; a null result again yields an
		// empty device list.
		List<Object[]> parkDeviceList = (List<Object[]>) InvokeUtil.invokeObjMethod("parkDeviceBiz", "getDevByEntranceAreaId", paramClassArray, paramObjectArray, true);
		if(null == parkDeviceList){
			parkDeviceList = new ArrayList<>();
		}
		
		JSONArray returnArray = new JSONArray();
		Map<String, Object> map = null;
		for (int i=0; i<parkDeviceList.size(); i++) {
			map = new HashMap<String, Object>();
			// Each row is positional: index 0 is id, 1 name, 2 ip and 3 status, so a row with
			// fewer than four elements throws ArrayIndexOutOfBoundsException.
			map.put("id", parkDeviceList.get(i)[0]);
			map.put("name", parkDeviceList.get(i)[1]);
			map.put("ip", parkDeviceList.get(i)[2]);
			map.put("status", parkDeviceList.get(i)[3]);
			returnArray.put(map);
		}
		jsonObject.put("parkDeviceList", returnArray);
		jsonObject.put("result", "success");
		return jsonObject;
	}
	
	@Override
	public int edit(AttPoint point) {
		List<AttPoint> attPointList =null;
		if(StringUtils.isBlank(point.getAreaName())) {
			// The area is looked up by areaId only when no name was supplied, so areaId must then
			// point to an existing area.
			BaseArea area = baseAreaBiz.get(point.getAreaId());
			point.setAreaName(area.getName());
		}
		// 已存在的点直接保存
		if(null != point.getId()) {
			save(point);
			return 0;
		}
		LicenseCheckUtil.ResultCode code = null;
		// The license check uses the count of existing points in the same module plus the new one;
		// with 4 door points stored it checks 5.
		attPointList =findBy("deviceModule", point.getDeviceModule());
		if(point.getDeviceModule().equals("0"))
			code = LicenseCheckUtil.isCountOutAccessControlDoor(attPointList.size()+1);
		else
			code = LicenseCheckUtil.isCountOutParkingLprCamera(attPointList.size()+1);
		
		// The check result is compared by its string form, so only the SUCCESS code continues to
		// the duplicate test.
		if (code.toString().equals("SUCCESS")) {
			Map<String,Object> parmMap =new HashMap<String, Object>();
			parmMap.put("deviceModule",point.getDeviceModule());

			if(point.getDeviceModule().equals("0")){
				// The door is fetched by deviceId, and its doorNo becomes part of the point and of
				// the duplicate query.
				Object object=InvokeUtil.invokeObjMethod("accDoorBiz","get",new Class[] {Serializable.class},new Object[] {  point.getDeviceId() }, true);
				try {
					point.setDoorNo(Short.valueOf(InvokeUtil.getFieldValue(object, "doorNo").toString()));
				} catch (Exception e) {
					logger.error("get doorNo is null");
					// Any failure reading or parsing doorNo, including a missing door, aborts the
					// save with code 3.
					return 3;
				}
				parmMap.put("deviceSn",point.getDeviceSn());
				parmMap.put("doorNo",point.getDoorNo());
			}else 
				parmMap.put("deviceId",point.getDeviceId());
			
			// The query matches all keys in parmMap, so door points clash on module, serial and
			// door number, and other points clash on module and device id.
			attPointList =find(parmMap);
			if(attPointList.size()==0) 
				save(point);
			else 
				return 2;
		} else {
			return 1;
		}
		return 0;
	}
	
	@Override
	public void delete(String ids) {
		// ids is a comma-separated string; each piece is handed to deleteByIds as it stands.
		deleteByIds(ids.split(","));
	}

	@Override
	public AttPoint getById(String id) {
		AttPoint editAttPoint = null;
		if (Validator.isNotNull(id)) {
			editAttPoint = get(Integer.parseInt(id));
		}
		return editAttPoint;
	}

	@Override
	public String findByDevModule(String type) {
		String ret = "";
		// Produces a comma-joined id string, for example ids 3 and 7 give "3,7", or "" when
		// Validator treats the list as null.
		List<Integer> attPointId = dao.listGetIdByDeviceModule(type);
		if (Validator.isNotNull(attPointId)) {
			ret = BaseStringUtil.join(attPointId, ",");
		} 
		return ret;
		
	}

	/**
	 * True when at least one point in module "1" uses this device id.
	 */
	public Boolean findByPark(Integer deviceId) {
		Map<String, Object> attPointParms = new HashMap<>();
		attPointParms.put("deviceId", deviceId);
		attPointParms.put("deviceModule", "1");
		List<AttPoint> attPoints = find(attPointParms);
		if(attPoints.size()!=0)
			return true;
		else
			return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateAttPoint() {
		// Every point is refreshed and added to updateList, then all of them are written together
		// by addBatchTransaction.
		List<AttPoint> attPointList = getAll();
		List<AttPoint> updateList = new ArrayList<>(attPointList.size());
		for (AttPoint attPoint : attPointList) {
			if ("0".equals(attPoint.getDeviceModule())) {
				Device<AuxIn<?>, DeviceOption<?>, DeviceVerifyMode<?>> device = null;
				Integer doorId = Integer.valueOf(attPoint.getDeviceId().toString());
				Object object = InvokeUtil.invokeObjMethod("accDoorBiz", "get",new Class[] {Serializable.class}, new Object[] { doorId },true);
				if (null!=object) {
					// The door name is set only when the door service returns an object; otherwise
					// the stored name is kept.
					attPoint.setDeviceName(AttCollectionUtils.getValueByKey(object, "name").toString());
				}
				Class[] paramClassArray = { String.class, Object.class };
				Object[] paramObjectArray = { "sn", attPoint.getDeviceSn() };
				List<Object> list = (List<Object>) InvokeUtil.invokeObjMethod("accDeviceBiz","findBy", paramClassArray, paramObjectArray, true);
				// When several devices share the serial, the last one in the list supplies the
				// area.
				for (Object obj : list) {
					device = (Device<AuxIn<?>, DeviceOption<?>, DeviceVerifyMode<?>>) obj;
				}
				if (null != device) {
					attPoint.setAreaId(device.getBaseArea().getId());
					attPoint.setAreaName(device.getBaseArea().getName());
				}
			} else {
				Class[] paramClassArray = {Integer.class};
				Object[] paramObjectArray= {attPoint.getDeviceId()};
				// The parking service returns a map of strings, so entranceAreaId and channelState
				// must be numeric text or parseInt throws.
				Object object = InvokeUtil.invokeObjMethod("parkDeviceBiz", "getInfoByDevId", paramClassArray, paramObjectArray, true);
				Map<String, String> objectMap = (Map<String, String>)object;
				attPoint.setAreaId(Integer.parseInt(objectMap.get("entranceAreaId")));
				attPoint.setAreaName(objectMap.get("entranceAreaName"));
				attPoint.setDeviceName(objectMap.get("devName"));
				attPoint.setStatus(Integer.parseInt(objectMap.get("channelState")));
			}
			updateList.add(attPoint);
		}
		addBatchTransaction(updateList);
		
	}

	/**
	 * Returns the localized "device in use" message only when deviceModule is "0" and some point
	 * on the given device ids is also in module "0"; every other case returns "".
	 */
	public String isUseDevice(String deviceIds, String deviceModule) {
		String ret = "";
		List<AttPoint> accPoints = new ArrayList<>();
		List<AttPoint> attPoints = dao.findIn("deviceId", StringUtil.stringToList(deviceIds));
		if(Validator.isNotNull(attPoints)){
			for(AttPoint attPoint:attPoints){
				if("0".equals(deviceModule) && deviceModule.equals(attPoint.getDeviceModule())){
					accPoints.add(attPoint);
				}
			}
		}
		if(Validator.isNotNull(accPoints)){
			ret = ApplicationContextUtil.getValue("att_attPoint_accDeviceIsUsed");
		}
		return ret;
	}
}
