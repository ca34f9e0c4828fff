/*
 * Supports the daily attendance detail report export: it builds the HQL for the export query and
 * supplies the field formatting and value conversion maps the exporter uses. getExportHql turns a
 * department filter into an in-list covering that department and its children via
 * getAllChildDepts, then adds the current user's department permission filter before ExportUtil
 * merges the remaining conditions.
 */
package com.zk.att.biz.impl;

import com.google.common.base.Joiner;
import com.zk.att.biz.IAttDayDetailReportBiz;
import com.zk.att.dao.IAttDayDetailReportDao;
import com.zk.att.entity.AttRecord;
import com.zk.att.util.AttAuthUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AttDayDetailReportBiz: 出勤报表日明细实现类
 */
@Service
public class AttDayDetailReportBiz extends BaseBiz<AttRecord, IAttDayDetailReportDao> implements IAttDayDetailReportBiz {

    @Autowired
    private IPersDepartmentBiz persDepartmentBiz;

    @Override
    public void getAllChildDepts(List<Integer> deptIdList, PersDepartment dept) {
        if (dept.getStatus() == 0) {
            deptIdList.add(dept.getId());
        }

        List<PersDepartment> childDepts = dept.getChildDeptList();
        if (childDepts.size() > 0) {
            for (PersDepartment persDepartment : childDepts) {
                getAllChildDepts(deptIdList, persDepartment);
            }
        }
    }

    @Override
    public String getExportHql(String queryConditions) {
        String hql = SQLUtil.getHQL("att.recordAction.getRecordByParam");
        List<String> params = new ArrayList<>();
        // Conditions arrive as an "&"-joined query string, for example "&entity.deptId=5&x=y",
        // where the department id is the text after "=".
        if (queryConditions.contains("&entity.deptId")) {

            // 导出当前部门的员工，带子部门
            String[] conditionArray = queryConditions.split("&");
            for (String condition : conditionArray) {
                if (condition.startsWith("entity.deptId")) {
                    List<Integer> deptIdList = new ArrayList();
                    Integer deptId = Integer.valueOf(condition.split("=")[1]);
                    PersDepartment dept = persDepartmentBiz.get(deptId);
                    getAllChildDepts(deptIdList, dept);

                    if (deptIdList.isEmpty()) {
                        hql += " and 1=0";
                    } else {
                        hql += " and e.deptId in (" + Joiner.on(",").join(deptIdList) + ")";
                    }

                    // 从queryConditions中删除，避免影响后面的拼接
                    queryConditions = queryConditions.replace("&" + condition, "");
                }
            }
        }
        // 非超级用户按部门权限过滤
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        // Superusers and the user with id -1 skip the department permission filter.
        if (!authUser.getIsSuperuser() && authUser.getId() != -1) {
        	hql += AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId");
        }

        hql = ExportUtil.packageHQL(queryConditions, params, hql);
        // When the built HQL has no "order by id", ",id asc" is appended as an extra sort key, so
        // it relies on an order by clause already present.
        if (!hql.contains("order by id")) {
            hql += " ,id asc";
        }

        return hql;
    }

    @Override
    public Map<String, String> getFieldConstraintMap() {
        Map<String, String> fieldConstraintMap = new HashMap<String, String>();
        // attDate values are exported using the dateShort format.
        fieldConstraintMap.put("attDate", "dateShort");
        return fieldConstraintMap;
    }

    @Override
    public Map<String, List<String>> getConverContentMap() {
        Map<String, List<String>> converContentMap = new HashMap<String, List<String>>();
        // Maps the stored weekday numbers 0 to 6, Sunday first, to localized short day names for
        // the week column.
        List<String> weekValue = new ArrayList<String>();
        weekValue.add("0=" + PageUtil.i18n("${common_abb_sunday}"));// 周日
        weekValue.add("1=" + PageUtil.i18n("${common_abb_monday}"));// 周一
        weekValue.add("2=" + PageUtil.i18n("${common_abb_tuesday}"));// 周二
        weekValue.add("3=" + PageUtil.i18n("${common_abb_wednesday}"));// 周三
        weekValue.add("4=" + PageUtil.i18n("${common_abb_thursday}"));// 周四
        weekValue.add("5=" + PageUtil.i18n("${common_abb_friday}"));// 周五
        weekValue.add("6=" + PageUtil.i18n("${common_abb_saturday}"));// 周六
        converContentMap.put("week", weekValue);
        return converContentMap;
    }
}
