/*
 * Declares the timing service over IBaseBiz<AttTiming>: a dedicated save method, plus the export
 * HQL and the enum conversion map used when exporting.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttTiming;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;
import java.util.Map;

public interface IAttTimingBiz extends IBaseBiz<AttTiming> {

	public void saveAttTiming(AttTiming entity);

	/**
	 * 获取导出数据的hql
	 */
	public String getExportHql(String queryConditions);

	/**
	 * 获取导出时的枚举转换内容
	 * 
	 * @return Map<String, List<String>>
	 */
	public Map<String, List<String>> getConverContentMap();

}
