/*
 * Serves the attendance device screen. Each action reads the bound entity, ids, idsArr or request
 * parameters, calls the device biz and writes the answer itself through writerRetResult, returning
 * null. Most actions go through answer, which turns a false biz result into fail's "400" code and
 * failure message and otherwise writes retStr and msgStr unchanged. edit merges the entity first
 * and calls chargArea afterwards, only when the areaId parameter names a different area.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.entity.AttDevice;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.web.ExportCrudAction;

import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @description 考勤设备Action：设备由设备自身注册，本界面只修改、启用禁用、删除设备并向设备下发操作
 */
@Controller
@Scope("prototype")
public class AttDeviceAction extends ExportCrudAction<AttDevice, IAttDeviceBiz> {

	/**
	 * Resolves the areaId request parameter to an area when edit moves a device to another area.
	 */
	@Autowired
	private IBaseAreaBiz baseAreaBiz;

	/**
	 * @description 修改名称、IP和区域；区域改变时经chargArea重新下发区域人员。设备不在此新增
	 */
	@Override
	public String edit() {
		// An edit without an id, or with an id that has no stored device, is refused, so this
		// screen cannot create devices.
		if (null == entity.getId() || null == biz.get(entity.getId())) {
			return answer(false);
		}
		// A missing areaId parameter means no area change, and the device keeps the area it was
		// bound with.
		String areaId = request.getParameter("areaId");
		try {
			// The comparison is done as strings: an entity area id 5 with areaId "5" is no change,
			// while "7" is a change.
			boolean areaChanged = null != areaId && !areaId.equals(String.valueOf(entity.getAttArea().getId()));
			if (areaChanged) {
				entity.setAttArea(baseAreaBiz.get(Integer.valueOf(areaId)));
				// An areaId that matches no area fails before anything is merged.
				if (null == entity.getAttArea()) {
					return answer(false);
				}
			}
			// chargArea is handed the merged device returned here, not the request entity, so the
			// merge must come first.
			AttDevice attDevice = biz.merge(entity);
			if (areaChanged) {
				biz.chargArea(attDevice, areaId);
			}
		} catch (Exception e) {
			// Any exception, including a non-numeric areaId, becomes the generic failure answer
			// instead of propagating.
			logger.info("edit device is failed!", e);
			fail();
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	@Override
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttDevice", entityFields = { "devName", "devSn" }) })
	public String del() {
		// Ids are first turned into serial numbers, because deletion works by serial.
		return answer(biz.deleteDevBySns(biz.getSnArrByIds(ids)));
	}

	/**
	 * @description 序列号是否可用；true代表不存在
	 */
	public void isExistsDevSn() {
		// When the submitted serial equals the devSn parameter, no lookup runs and isExist is
		// written as it already was.
		if (!entity.getDevSn().equals(request.getParameter("devSn"))) {
			isExist = !biz.isExistsDevSn(entity.getDevSn());
		}
		writerRetResult(isExist);
	}

	/**
	 * @description 名称是否可用；true代表不存在
	 */
	public void isExistsName() {
		// When the name equals the devName parameter, the lookup is skipped.
		if (!entity.getDevName().equals(request.getParameter("devName"))) {
			isExist = !biz.isExistsName(entity.getDevName());
		}
		writerRetResult(isExist);
	}

	/**
	 * @description IP是否可用；true代表不存在
	 */
	public void isExistsIp() {
		// When the address equals the ipAddress parameter, the lookup is skipped.
		if (!entity.getIpAddress().equals(request.getParameter("ipAddress"))) {
			isExist = !biz.isExistsIp(entity.getIpAddress());
		}
		writerRetResult(isExist);
	}

	public String enable() throws Exception {
		return enableOrDisableDev(true);
	}

	public String disable() throws Exception {
		return enableOrDisableDev(false);
	}

	/**
	 * @description 界面按钮启用/禁用所选设备；失败时msg为enableOrDisableDev的结果(1:失败 3:许可不允许)
	 */
	private String enableOrDisableDev(boolean status) throws Exception {
		// The loop stops at the first non-zero result, so devices before it stay switched and the
		// ones after it are not touched.
		for (Integer deviceId : idsArr) {
			int result = biz.enableOrDisableDev(status, deviceId, true);
			if (0 != result) {
				retStr = "400";
				// The biz result code becomes the message text, for example result 3 gives msg
				// "3".
				msgStr = String.valueOf(result);
				break;
			}
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	public String syncDev() {
		return answer(biz.syncDev(ids));
	}

	public String verify() {
		return answer(biz.verify(ids, request.getParameter("startTime"), request.getParameter("endTime")));
	}

	public String reUpload() {
		return answer(biz.reUpload(ids, request.getParameter("isUploadAttLog"), request.getParameter("isUploadOperLog"),
				request.getParameter("isUploadAttPhoto")));
	}

	public String deleteCmd() {
		return answer(biz.deleteCmd(request.getParameter("sn")));
	}

	/**
	 * @description 下发短信；uid由biz按设置中的att.sms.uid生成
	 */
	public String addSms() {
		return answer(biz.addSms(ids, request.getParameter("tag"), request.getParameter("startTime"),
				request.getParameter("msg"), request.getParameter("min"), null));
	}

	public String clearAttPic() throws Exception {
		return answer(biz.clearAttPic(snsJson()));
	}

	public String clearAttLog() throws Exception {
		return answer(biz.clearAttLog(snsJson()));
	}

	public String reboot() {
		return answer(biz.reboot(request.getParameter("sn")));
	}

	public String getDevOpt() {
		return answer(biz.getDevOpt(request.getParameter("sn")));
	}

	public String getPersonInfo() {
		return answer(biz.getPersonInfo(String.valueOf(id), request.getParameter("pin")));
	}

	/**
	 * @description 所选设备中已启用设备的序列号 {"sns":[...]}，与其他操作的请求相同
	 */
	private JSONObject snsJson() throws Exception {
		return new JSONObject().put("sns", biz.getValidSn(biz.getSnArrByIds(ids)));
	}

	/**
	 * The response has already been written, so null is returned and no view is rendered.
	 */
	private String answer(boolean success) {
		if (!success) {
			fail();
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * Sets the shared failure code and the i18n key that the page resolves into the failure
	 * message.
	 */
	private void fail() {
		retStr = "400";
		msgStr = "${common_op_failed}";
	}
}
