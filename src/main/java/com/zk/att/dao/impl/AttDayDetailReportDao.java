/*
 * Repository for the calculated day records (AttRecord) behind the day detail report; every
 * operation is inherited unchanged from the generic BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttDayDetailReportDao;
import com.zk.att.entity.AttRecord;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttDayDetailReportDao extends BaseDao<AttRecord> implements IAttDayDetailReportDao {

}
