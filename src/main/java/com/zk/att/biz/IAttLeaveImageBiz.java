/*
 * Declares the leave image service; only the generic IBaseBiz<AttLeaveImage> operations are used.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttLeaveImage;
import com.zk.common.biz.generic.IBaseBiz;

/**
 * 请假图片 Service接口
 */
public interface IAttLeaveImageBiz extends IBaseBiz<AttLeaveImage> {

}
