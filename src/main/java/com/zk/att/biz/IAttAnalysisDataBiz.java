package com.zk.att.biz;

import com.zk.att.entity.AttRecord;

import java.util.List;
import java.util.Map;

/**
 * 处理计算生成考勤数据
 */
public interface IAttAnalysisDataBiz {

	/***************************************************************************
	 * 1. function:处理班次信息，确定对应考勤是否需要计算
	 * @param param 规则参数
	 * @param dataMap 数据容器
	 * @param constraintMap 约束条件
	 * @param attDatas 考勤记录
	 ***************************************************************************/
	void analysisPersonSchData(Map<String, String> param, Map<String, Object> dataMap, Map<String, Map<String, String>> constraintMap, List<AttRecord> attDatas);
}
