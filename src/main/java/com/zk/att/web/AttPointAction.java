/*
 * Handles web requests for attendance points (devices) through the export-capable CRUD action.
 * Each list request first refreshes points through the biz, then narrows the result by included or
 * excluded ids. Saves and deletes report numeric results back as codes and i18n messages. Other
 * methods tell the edit page which of the acc and park modules are both installed and licensed,
 * and return park areas, park devices and filtered id lists for selection windows.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttPointBiz;
import com.zk.att.entity.AttPoint;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttPointAction extends ExportCrudAction<AttPoint, IAttPointBiz> {

    @Override
    public String getAll() {
        // Runs before any filter is applied, so every listing reflects the refreshed points. The
        // view name from super.getAll is discarded and null is returned.
        biz.updateAttPoint();
        String filterPointIds = request.getParameter("filterIds");
        if (filterPointIds != null) {
            pager.putConnectHql(" and" + PageUtil.processInConnectHql("not in", "e.id", filterPointIds));
        }
        String findEmpIds = request.getParameter("findEmpIds");
        if (findEmpIds != null) {
            pager.putConnectHql(" and" + PageUtil.processInConnectHql("in", "e.id", findEmpIds));
        }
        super.getAll();
        return null;
    }

	@LogRequest(requestParams = "entity.pointName")
    @Override    
    public String edit() {
        // Status 0 means saved. Status 1 means not enough points, with the message chosen by
        // deviceModule: 0 gives the acc text, anything else the park text. Status 2 means the
        // deviceId already exists. Any other value leaves retStr and msgStr as they were.
        int saveStaus = biz.edit(entity);
        if(saveStaus == 0) {
            retStr = "ok";
        } else if(saveStaus == 1){
            retStr = "500";
        	if("0".equals(entity.getDeviceModule())){
                 msgStr = PageUtil.i18n("${att_attPoint_accInsufficientPoints}");
        	}else{
                 msgStr = PageUtil.i18n("${att_attPoint_parkInsufficientPoints}");
        	}
        }else if(saveStaus == 2){
            retStr = "500";
        	msgStr = PageUtil.i18n("${att_attPoint_deviceIdIsExist}");
        }
        writerRetResult(retStr, msgStr);
        return null;
    }

    @LogDBItem(idsNameInReq = "ids", entityClass = "AttPoint", entityFields = { "deviceId", "pointName", "deviceModule" })
    @Override    
    public String del() {
    	// Writes whatever retStr and msgStr already hold, since nothing in this method sets them.
    	biz.delete(ids);
        writerRetResult(retStr, msgStr);
        return null;
    }

    @Override
	public String getById() {
    	boolean accModule = AuthOperateUtil.isExistInSystemModule("acc");
    	boolean parkModule = AuthOperateUtil.isExistInSystemModule("park");
    	
    	// 判断该模块是否已授权生效
 		ModuleBean accPermitModule = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.ACCESSCONTROLDOOR);
        ModuleBean parkPermitModule = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.PARKINGLPRCAMERA);
        // A module flag is true only when the module is installed and its license info is not
        // null.
        request.setAttribute("accModule",accModule && (null != accPermitModule));
        request.setAttribute("parkModule",parkModule && (null != parkPermitModule));    
        if(null==id){
    		return "editPage";
    	}
		return super.getById();
	}
    
    //验证考勤设备名称
 	public void isNameExist() {
 		String pointName = request.getParameter("pointName");
 		// The lookup runs only when the submitted name differs from the entity's name; otherwise
 		// isExist keeps its previous value.
 		if (!entity.getPointName().equals(pointName)) {
 			isExist = !biz.isExist(entity);
 		}
 		writerRetResult(isExist);
 	}
    
    public void listParkArea() throws Exception {
		printWriter(biz.listParkArea());
	}

	public void listParkDevice() throws Exception {
		printWriter(biz.listParkDevice(Integer.valueOf(request.getParameter("areaId").toString())));
	}

    /**
     * @title filterPointList
     * @desc 过滤考勤设备列表
     * @return winPage
     */
    public String filterPointList(){
    	String type = request.getParameter("type");
    	String filterIds = "";
    	if(StringUtils.isNotBlank(type)){
    		filterIds = biz.findByDevModule(type);
    	}
    	// A blank result becomes -1, so the page always receives a non-empty id list.
    	request.setAttribute("filterIds", StringUtils.isBlank(filterIds)?"-1":filterIds);
        return "winPage";
    }
    /**
	 * 是否显示考勤设备
	 * @param headData
	 * @return
	 */
	public boolean isPointShow(Element headData) {
		// 门禁和停车模块都不存在时不显示
		if (!AuthOperateUtil.isExistInSystemModule("acc") && !AuthOperateUtil.isExistInSystemModule("park")) {
			return false;
		}
		return true;
	}
	
	public void getAttPointForDeviceIdJson(){
		JSONObject jsonObject = new JSONObject();
		List<AttPoint> attPointList = biz.getAll();
		StringBuffer buffer = new StringBuffer();
		String tempSplit = "";
		for(AttPoint attPoint : attPointList){
			// Collects the deviceIds of points whose deviceModule is 0, joined with commas. If
			// there are none the string is empty, but result is still success.
			if("0".equals(attPoint.getDeviceModule())){
				buffer.append(tempSplit+attPoint.getDeviceId().toString());
				tempSplit = ",";
			}
		}

		jsonObject.put("deviceIds", buffer.toString());
		jsonObject.put("result", "success");
		printWriter(jsonObject);
	}
}
