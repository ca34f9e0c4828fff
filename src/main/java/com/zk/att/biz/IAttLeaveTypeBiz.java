/*
 * Declares the leave type service; only the generic IBaseBiz<AttLeaveType> operations are used.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttLeaveType;
import com.zk.common.biz.generic.IBaseBiz;

/**
 * 假种 Service接口
 */
public interface IAttLeaveTypeBiz extends IBaseBiz<AttLeaveType> {

}
