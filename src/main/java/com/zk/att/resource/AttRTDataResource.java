/*
 * Exposes POST endpoints under /att. setDevInfo is the device registration handshake. It applies
 * the license rules, creates a new AttDevice or updates the stored one, and records the serial in
 * Redis. It then answers with the stamps and transfer settings the device should use. setDevOpt
 * and sendCmd pass their JSON to IAttDeviceBiz and wrap the result. Error replies are fixed JSON
 * strings built by hand.
 */
package com.zk.att.resource;

import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.constant.AttDeviceConstant;
import com.zk.att.entity.AttDevice;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.guard.license.bean.Module;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Redis;

import java.util.Map;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class Name: AttRTDataResource.java 功能描述： 实时接收设备数据接口响应类
 * 
 * 
 */
@Component
@Path("/att")
public class AttRTDataResource {

	/**
	 * A single static Redis handle shared by every instance; setDevInfo writes the ATT_DEVSN keys
	 * through it.
	 */
	public static Redis redis = Redis.getInstance();

	@Autowired
	private IAttDeviceBiz attDeviceBiz;
	@Autowired
	private IBaseAreaBiz baseAreaBiz;

	/**
	 * 
	 * 功能描述：设备注册时的登录方法
	 * 
	 */
	@POST
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Path("/setDevInfo")
	public String setDevInfo(JSONObject devInfo) {
		JSONObject resultsJson = new JSONObject();
		// A null map sends registration through the language check below. Otherwise the map is
		// keyed by RegDeviceType, and an absent or "0" entry rejects that device type.
		Map<String, Object> permitMap = LicenseCheckUtil.getDeviceRegisterType(LicenseCheckUtil.LicenseModule.ATT);
		try {
			// SN, IPAddress, CommType and the three stamps are required: getString throws when one
			// is missing, and the catch returns the generic error.
			String devSn = devInfo.getString("SN");
			String ipAddress = devInfo.getString("IPAddress");
			String protocol = devInfo.getString("CommType");
			String attLogStamp = devInfo.getString("ATTLOGStamp");
			String opLogStamp = devInfo.getString("OPERLOGStamp");
			String attPhotoStamp = devInfo.getString("ATTPHOTOStamp");
			String RegDeviceType = devInfo.has("RegDeviceType") ? devInfo.getString("RegDeviceType") : "4";
			String FPVersion = devInfo.has("FPVersion") ? devInfo.getString("FPVersion") : "";
			String FaceVersion = devInfo.has("FaceVersion") ? devInfo.getString("FaceVersion") : "";
			String VisilightFun = devInfo.has("VisilightFun") ? devInfo.getString("VisilightFun") : "";
			// An explicit empty RegDeviceType gets the same default "4" as an absent one.
			if ("".equals(RegDeviceType)) {
				RegDeviceType = "4";
			}
			AttDevice attDevice = (AttDevice) attDeviceBiz.findUniqueByProperty("devSn", devSn);
			Module moduleCode = Module.MODULE_ATT;
			int licensePoints = LicenseUtil.getLicenseContext().getControlCount(moduleCode.getCode());
			int enableCount = attDeviceBiz.getDeviceCount();
			Boolean devSnStats = false;
			if (null == permitMap) {
				// With no permit map, systems whose language is not zh_CN accept only
				// RegDeviceType "1".
				if (!"zh_CN".equals(PropertiesUtil.getValue("system.language")) && !"1".equals(RegDeviceType)) {
					return "{\"retValue\":\"add att Device error by overseas RegDeviceType=" + RegDeviceType
							+ "\"}";
				}
				// A stored device whose status is true is taken off enableCount before the cap
				// check. With licensePoints 10 and enableCount 10, a new serial is rejected, but
				// an enabled stored one passes (9 < 10).
				if (null != attDevice && attDevice.getStatus()) {
					enableCount--;
				}
				if (enableCount >= licensePoints) {
					return "{\"retValue\":\"add att Device error by licensePoints\"}";
				}
				// Both branches set this flag on every path that does not return, so the
				// registration block below runs for every accepted request.
				devSnStats = true;
			} else {
				if (permitMap.get(RegDeviceType) == null || "0".equals(permitMap.get(RegDeviceType).toString())) {
					return "{\"retValue\":\"add att Device error by RegDeviceType\"}";
				}
				if (null != attDevice && attDevice.getStatus()) {
					enableCount--;
				}
				if (enableCount >= licensePoints) {
					return "{\"retValue\":\"add att Device error by licensePoints and adopt RegDeviceType\"}";
				}
				devSnStats = true;
			}
			if(devSnStats){
				if (null == attDevice) {// 自动注册
					autoRegister(devSn, ipAddress, protocol, attLogStamp, opLogStamp, attPhotoStamp, FPVersion, FaceVersion);
					// Only a newly created device gets Stamp 9999 in the reply.
					resultsJson.put("Stamp", 9999);
					redis.setValueToHash("ATT_DEVSN_COUNT", devSn, "1");
				} else {// 手动注册
					// A stored serial is updated in place and keeps its status and transfer
					// settings.
					handRegister(ipAddress, protocol, FPVersion, FaceVersion, attDevice);
				}
				if(StringUtils.isNotBlank(VisilightFun)){
					redis.set("ATT_DEVSN_VISILIGHTFUN_" + devSn, VisilightFun);
				}
			}
			// attDevice is still the lookup from before autoRegister, so a new device is answered
			// with defaults here. The 9999 stamps, TransTimes, TransFlag and TimeZone match what
			// autoRegister saves, and enable false matches its disabled status.
			resultsJson.put("ATTLOGStamp", null == attDevice ? 9999 : attDevice.getAttLogStamp());
			resultsJson.put("OPERLOGStamp", null == attDevice ? 9999 : attDevice.getOpLogStamp());
			resultsJson.put("ATTPHOTOStamp", null == attDevice ? 9999 : attDevice.getAttPhotoStamp());
			resultsJson.put("TransTimes", null == attDevice ? "00:00;14:05" : attDevice.getTransTimes());
			resultsJson.put("TransInterval", null == attDevice ? AttDeviceConstant.ATT_TRANS_INTERVAL : attDevice.getTransInterval());
			resultsJson.put("TransFlag", null == attDevice ? "111110101101" : attDevice.getUpdateFlag());
			resultsJson.put("TimeZone", null == attDevice ? "8" : attDevice.getTimeZone());
			resultsJson.put("Realtime", null == attDevice ? (int) AttDeviceConstant.ATT_IS_REALTIME.shortValue() : attDevice.getRealTime() ? 1 : 0);
			resultsJson.put("Encrypt", null == attDevice ? AttDeviceConstant.ATT_IS_ENCRYPT : AttDeviceConstant.ATT_IS_ENCRYPT);
			resultsJson.put("enable", null == attDevice ? false : attDevice.getStatus());
			resultsJson.put("retValue", "success");
			resultsJson.put("BIODATAStamp",0);
			// These are set additions, so repeated registrations of one serial do not add
			// duplicates.
			redis.sadd("ATT_DEVSN", devSn);
			//修改设备信息后保存redis到ATT_DEVSN_CHANGE
			redis.sadd("ATT_DEVSN_CHANGE", "1");

		}catch(Exception e){
			logger.error("attRtResource error", e);
			return "{\"retValue\":\"add att Device error\"}";
		}
		return resultsJson.toString();
	}

	/**
	 * Saves a new device named after its serial, disabled, placed in the area with code "1", with
	 * default transfer settings. Empty fingerprint and face versions become "10" and "7".
	 */
	private void autoRegister(String devSn, String ipAddress, String protocol, String attLogStamp, String opLogStamp, String attPhotoStamp, String FPVersion, String FaceVersion) {
		AttDevice attDevice = new AttDevice();
		attDevice.setDevSn(devSn);
		attDevice.setDevName(devSn);
		attDevice.setIpAddress(ipAddress);
		attDevice.setProtocol(protocol);
		attDevice.setAttLogStamp(attLogStamp);
		attDevice.setOpLogStamp(opLogStamp);
		attDevice.setAttPhotoStamp(attPhotoStamp);
		attDevice.setStatus(false);//默认未启用
		BaseArea baseArea = baseAreaBiz.findUniqueBy("code", "1");
		attDevice.setAttArea(baseArea);
		attDevice.setCommPort(AttDeviceConstant.ATT_COMM_PORT);
		attDevice.setTimeZone("8");
		attDevice.setIsRegDevice(AttDeviceConstant.ATT_IS_REGDEVICE);
		attDevice.setUpdateFlag("111110101101");
		attDevice.setDataDownFlag("000");
		attDevice.setTransInterval(AttDeviceConstant.ATT_TRANS_INTERVAL);
		attDevice.setTransTimes("00:00;14:05");
		attDevice.setRealTime(AttDeviceConstant.ATT_REAL_TIME);
		attDevice.setCmdCount(AttDeviceConstant.ATT_CMD_COUNT);
		attDevice.setSearchInterval(AttDeviceConstant.ATT_SEARCH_INTERVAL);
		attDevice.setFpVersion("".equals(FPVersion) ? "10" : FPVersion);
		attDevice.setFaceVersion("".equals(FaceVersion) ? "7" : FaceVersion);
		attDeviceBiz.save(attDevice);
	}

	/**
	 * Refreshes only address, port, protocol and algorithm versions on the stored device, using
	 * the same version defaults as autoRegister, then merges it.
	 */
	private void handRegister(String ipAddress, String protocol, String FPVersion, String FaceVersion, AttDevice attDevice) {
		attDevice.setIpAddress(ipAddress);
		attDevice.setCommPort(AttDeviceConstant.ATT_COMM_PORT);
		attDevice.setProtocol(protocol);
		attDevice.setFpVersion("".equals(FPVersion) ? "10" : FPVersion);
		attDevice.setFaceVersion("".equals(FaceVersion) ? "7" : FaceVersion);
		attDeviceBiz.merge(attDevice);
	}
	
	/**
	 * 
	 * 功能描述：设置设备的选项参数
	 * 
	 * 
	 */
	@POST
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Path("/setDevOpt")
	public String setDevOpt(JSONObject devInfo) {
		JSONObject resultsJson = new JSONObject();
		try {
			// The biz result becomes retValue; any exception returns the fixed option error
			// string.
			String ret = attDeviceBiz.setDevOpt(devInfo);
			resultsJson.put("retValue", ret);
		} catch (Exception e) {
			return "{\"retValue\":\"upd att Device Option error\"}";
		}
		return resultsJson.toString();
	}
	
	/**
	 * 下发考勤命令
	 */
	@POST
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Path("/remoteAtt")
	public String sendCmd(JSONObject jSONObject) throws JSONException {
		JSONObject resultsJson = new JSONObject();
		String cmd = "";
		try {
			cmd = attDeviceBiz.remoteAtt(jSONObject);
		} catch (Exception e) {
			// optString is used so that a request without a pin still logs and returns the error
			// reply.
			logger.error("RemoteAtt error,pin号为："+jSONObject.optString("pin"), e);
			return "{\"retValue\":\"remote att error\"}";
		}
		// put can throw JSONException, which is why the method declares it.
		resultsJson.put("cmd", cmd);
		return resultsJson.toString();
	}
	
	/**
	 * This instance logger is used by setDevInfo and sendCmd. Like any instance field, it is set
	 * when the object is constructed, even though it is declared last.
	 */
	private Logger logger = Logger.getLogger(getClass());

}
