package com.zk.att.biz;

import com.zk.att.entity.AttRecord;
import com.zk.common.biz.generic.IBaseBiz;

/**
 * 考勤记录 Service接口
 */
public interface IAttRecordBiz extends IBaseBiz<AttRecord> {
}
