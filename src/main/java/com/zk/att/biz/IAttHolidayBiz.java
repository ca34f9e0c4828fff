/*
 * Declares export support for AttHoliday on top of IBaseBiz<AttHoliday>.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttHoliday;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Map;

/**
 * Has no conversion-content map, unlike the other services.
 */
public interface IAttHolidayBiz extends IBaseBiz<AttHoliday> {

	/**
	 * 获取导出数据的hql语句
	 * 
	 * @param condition 查询条件
	 * @return 导出数据的hql语句
	 */
	String getExportHql(String condition);

	/**
	 * 获取假期设置字段值的对照集合map
	 * 
	 * @return 字段值的对照集合
	 */
	Map<String, String> getFieldConstraintMap();
}
