/*
 * Declares report queries over AttRecord rows through IBaseBiz<AttRecord>.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttRecord;
import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.List;
import java.util.Map;

/**
 * getAllChildDepts returns nothing and takes the list as a parameter, so the department ids it
 * finds are added to the caller's deptList.
 */
public interface IAttDayDetailReportBiz extends IBaseBiz<AttRecord> {
	
	/**
	 * 获取导出数据的hql语句
	 *
	 * @param condition 查询条件
	 * @return 导出数据的hql语句
	 */
	String getExportHql(String condition);
	
	/**
	 * 获取字段值的对照集合map
	 *
	 * @return 字段值的对照集合
	 */
	Map<String, String> getFieldConstraintMap();
	
	/**
	 * 获取字段值转换显示内容的集合
	 */
	Map<String, List<String>> getConverContentMap();

	/**
	 * 递归获取所有部门
	 * @param deptList
	 * @param persDept
	 */
	void getAllChildDepts(List<Integer> deptList, PersDepartment persDept);
	
}
