/*
 * Leave type service; every operation is inherited unchanged from the generic BaseBiz over
 * IAttLeaveTypeDao.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttLeaveTypeBiz;
import com.zk.att.dao.IAttLeaveTypeDao;
import com.zk.att.entity.AttLeaveType;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

/**
 * 假种 Service
 */
@Service
public class AttLeaveTypeBiz extends BaseBiz<AttLeaveType, IAttLeaveTypeDao> implements IAttLeaveTypeBiz {

}
