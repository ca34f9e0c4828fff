/*
 * Forwards device-command requests as JSON to relative service paths through
 * PropertiesUtil.sendWebRequest and reads the retValue field from each reply. Every method catches
 * its own exceptions and logs them. On failure, callers get null, or the FAILED code from
 * delDevInfo, and no exception reaches them. The logger is the only state.
 */
package com.zk.att.resource;

import com.zk.base.util.BaseConstUtil;
import com.zk.common.util.PropertiesUtil;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class AttCmdRouter{
	
	private static final Logger logger = Logger.getLogger(AttCmdRouter.class);
	
	/**
	 * 
	 * 发送命令列表请求，返回retValue.
	 */
	public String setCmdList(JSONObject cmdJson){
		String result = null;
		try{
			String url = "adms/setCmdList";
			JSONObject response = PropertiesUtil.sendWebRequest(url, cmdJson);
			// getString throws if the reply has no retValue key, so result stays null and the
			// method returns null.
			result = response.getString("retValue");
		} catch (Exception e) {
			logger.error("Exception:", e);
		}
		return result;
	}
	
	/**
	 * 
	 * 获取命令执行结果
	 */
	public JSONObject getCmdResult(JSONObject cmdJson){
		JSONObject response = null;
		try{
			String url = "adms/getCmdResult";
			// A missing or non-integer timeout key throws here, so no request is sent and null is
			// returned.
			int timeout = cmdJson.getInt("timeout");
			response = PropertiesUtil.sendWebRequest(url, cmdJson, timeout*1100);//timeout秒转为毫秒,并多留10%冗余时间
		} catch (Exception e) {
			logger.error("Exception:", e);
		}
		return response;
	}

	/**
	 * 
	 * 功能描述：删除设备列表
	 * 
	 *
	 */
	public int delDevInfo(String sns) {
		try {
			JSONObject devJson = new JSONObject();
			JSONArray jsonArr = new JSONArray();
			// The single serial string is sent as a one-element array under "sns".
			jsonArr.put(sns);
			devJson.put("sns", jsonArr);
			JSONObject result = PropertiesUtil.sendWebRequest(
					"operate/delAttDev", devJson);
			return result.getInt("retValue");
		} catch (Exception e) {
			logger.error("Exception:", e);
			// The failure constant is narrowed to short and then widened back to the int return
			// type.
			return BaseConstUtil.FAILED.shortValue();
		}
	}

	public String delRedisCmd(JSONObject snJson) {
		String result = null;
		try{
			String url = "adms/delRedisCmd";
			JSONObject response = PropertiesUtil.sendWebRequest(url, snJson);
			result = response.getString("retValue");
		} catch (JSONException e) {
			logger.error("JSONException:", e);
		} catch (Exception e) {
			logger.error("Exception:", e);
		}
		return result;
	}

}
