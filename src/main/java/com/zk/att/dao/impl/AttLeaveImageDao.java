/*
 * Repository for leave images (AttLeaveImage); every operation is inherited unchanged from the generic BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttLeaveImageDao;
import com.zk.att.entity.AttLeaveImage;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttLeaveImageDao extends BaseDao<AttLeaveImage> implements IAttLeaveImageDao {

}
