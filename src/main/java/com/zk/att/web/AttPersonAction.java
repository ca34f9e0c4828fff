/*
 * Handles web requests for attendance persons through the export-capable CRUD action, mostly by
 * adding HQL conditions to the inherited pager before the base list runs. List requests can filter
 * by pin range, included or excluded ids, card number and unscheduled status. Every listing drops
 * persons with status 1 and any personType other than 0. getById puts the chosen person and the
 * comma-joined ids of their areas into the session for the edit page, and two lookup methods
 * return candidate persons by pin as XML or JSON.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttPerson;
import com.zk.base.entity.BaseArea;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@SuppressWarnings("serial")
@Controller
@Scope("prototype")
public class AttPersonAction extends ExportCrudAction<AttPerson, IAttPersonBiz> {

	@Override
	public String getAll() {
		String filterPersonIds = request.getParameter("filterPersonIds");
		String beginPin = request.getParameter("beginPin");
		String endPin = request.getParameter("endPin");
		// The pin range and the exclusion list are applied only when filterPersonIds is sent, even
		// if it is empty. The token noValidCard turns into id -1 inside that list.
		if(filterPersonIds != null){
			filterPersonIds = filterPersonIds.replaceAll("noValidCard", "-1");
			StringBuffer hql = new StringBuffer("");
			
			if (beginPin != null && !"".equals(beginPin.trim())) {
				// With pers.pinSupportLetter set to false, pins are cast and compared as numbers,
				// and a bound that is not numeric makes Long.parseLong throw
				// NumberFormatException. With any other value they are compared as strings, so 10
				// sorts before 9.
				if("false".equals(PropertiesUtil.getValue("pers.pinSupportLetter").trim())){
					hql.append(" and cast(e.person.pin as long) >= "+Long.parseLong(beginPin.trim()));
				}else{
					hql.append(" and e.person.pin>='"  +escapeHql(beginPin) + "'");
				}
			}
			
			if (endPin != null && !"".equals(endPin.trim())) {
				if("false".equals(PropertiesUtil.getValue("pers.pinSupportLetter").trim())){
					hql.append(" and cast(e.person.pin as long) <= "+Long.parseLong(endPin.trim()));
				}else{
					hql.append(" and e.person.pin<='"  +escapeHql(endPin) + "'");
				}
			}
			
			hql.append(" and"+PageUtil.processInConnectHql("not in", "e.id", filterPersonIds));
			pager.putConnectHql(hql.toString());
		}

		String personIds = request.getParameter("findPersonIds");
		if(personIds!=null && !"".equals(personIds))	{
			pager.putConnectHql(" and"+PageUtil.processInConnectHql("in", "e.person.id", personIds));
		}
		
		//按卡号模糊查询人员
		if(request.getParameter("filter:person.persCardSet.cardNo") != null && !"".equals(request.getParameter("filter:person.persCardSet.cardNo").trim()) ){
			String c = request.getParameter("filter:person.persCardSet.cardNo");
			if(c != null){
				pager.putJoinTableHql(" left join e.person.persCardSet persCardSet");
				// The value is matched as given, with no wildcards added, so it acts as an exact
				// match unless the caller includes % itself.
				pager.putConnectHql(" and (persCardSet.cardNo like '"+ escapeHql(c) +"' )");
			}
		}

		//人员排班特殊处理  没有分组没有部门排班也没有临时排班
		if ("nonSch".equals(request.getParameter("nonSch"))) {
			pager.putConnectHql(" and e.attGroup is null" );
			pager.putConnectHql(" and e.person.dept.id not in (select attDeptSch.attDept.id from AttDeptSch attDeptSch)" );
			pager.putConnectHql(" and e.id not in (select attTempSch.attPerson.id from AttTempSch attTempSch where attTempSch.tempType = 2)" );
		}
		//排除服务员工
		pager.putConnectHql(" and e.person.status != 1 and e.person.personType =0");
		return super.getAll();
	}

	@Override
	public String edit() {
		return super.edit();
	}

	@Override
	public String del() {
		return super.del();
	}

	@Override
	public String getById() {
		// The id comes from the raw request parameter rather than the inherited field; a value
		// that is not numeric makes Integer.parseInt throw.
		String id = request.getParameter("id");
		if(id != null && !id.equals("")){
			AttPerson tempAttPerson = (AttPerson) biz.get(Integer.parseInt(id));
			if(null != tempAttPerson){
				String selectAreas = "";
				// Putting the areas in a set drops duplicates from the area-person list. The
				// joined ids follow HashSet iteration order, not list order.
				Set<BaseArea> attAreaSet = new HashSet<BaseArea>();
				List<AttAreaPerson> attAreaPersonList = biz.listAttAreaPerson(tempAttPerson.getId());
				for(int j=0;j<attAreaPersonList.size();j++){
					attAreaSet.add(attAreaPersonList.get(j).getAttArea());
				}
				
				for(BaseArea attArea : attAreaSet){
					if(selectAreas.length() > 0){
						selectAreas = selectAreas + ",";
					}
					selectAreas = selectAreas + attArea.getId();
				}
				// These values are stored in the session, so they outlive the request. A
				// new-record request resets them so stale values from an earlier edit are not
				// shown.
				request.getSession().setAttribute("tempAttPerson", tempAttPerson);
				request.getSession().setAttribute("selectAreas", selectAreas);
				request.setAttribute("editPage", true);
			}
		} else {
			request.getSession().setAttribute("selectAreas", "");
			request.getSession().setAttribute("tempAttPerson", new AttPerson());
		}
		return "editPage";
	}

	/**
	 * 
	 * @Title: getPersPersonByBlurPin
	 * @Description: 模糊查询已录入平台,且未指定考勤人员
	 */
	public String getPersPersonByBlurPin(){
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		String pin = request.getParameter("pin");
		StringBuffer result = new StringBuffer();
		// Wraps whatever the biz returns in one complete element; the no-cache header stops
		// repeated pin lookups from being served stale.
		result.append("<complete>").append(biz.getPersPersonByBlurPin(pin)).append("</complete>");
		getPrintWriter().write(result.toString());
		return null;
	}
	
	/**
	 * 根据pin查询该pin是否已录入平台,且未指定考勤人员
	 */
	public String getPersPersonByPin(){
		String pin = request.getParameter("pin");
		JSONArray jsonArray = biz.getPersPersonByPin(pin);
		printWriter(jsonArray);
		return null;
	}

	//转义HQL字符串常量中的单引号
	private static String escapeHql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
