package com.zk.att.dao;

import com.zk.att.entity.AttApply;

import java.util.Date;
import java.util.List;

/**
 * 考勤异常获取相关数据接口
 */
public interface IAttExceptionDataDao {

	/** 获取请假申请数据 */
	List<AttApply> listAttApplyByParams(String pin, Date startDate, Date endDate, String businessType, String status);

}
