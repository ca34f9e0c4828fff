/*
 * Declares the leave image (AttLeaveImage) DAO; only the generic IBaseDao operations are used.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttLeaveImage;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 请假图片Dao接口
 */
public interface IAttLeaveImageDao extends IBaseDao<AttLeaveImage> {

}
