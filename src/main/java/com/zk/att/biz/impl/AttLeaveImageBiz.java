/*
 * Leave image service; every operation is inherited unchanged from the generic BaseBiz over
 * IAttLeaveImageDao.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttLeaveImageBiz;
import com.zk.att.dao.IAttLeaveImageDao;
import com.zk.att.entity.AttLeaveImage;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

/**
 * 请假图片 Service
 */
@Service
public class AttLeaveImageBiz extends BaseBiz<AttLeaveImage, IAttLeaveImageDao> implements IAttLeaveImageBiz {

}
