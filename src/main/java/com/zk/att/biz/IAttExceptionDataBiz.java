package com.zk.att.biz;

import java.util.Date;
import java.util.Map;

/**
 * 处理计算生成考勤数据，返回考勤报表数据
 */
public interface IAttExceptionDataBiz {
	/**
	 * 加载与人员选择时间范围相重叠的考勤异常
	 * 
	 * @param pin
	 *            人员编号
	 ***************************************************************************/
	public void initAttExceptionDataMap(String pin ,Date sdate, Date edate, Map<String, Map<String, String>> constraintMap, Map<String, Object> dataMap);

}
