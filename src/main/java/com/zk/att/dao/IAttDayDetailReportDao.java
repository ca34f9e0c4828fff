/*
 * Declares the DAO behind the day detail report, over the calculated day records (AttRecord); only
 * the generic IBaseDao operations are used.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttRecord;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 日明细报表Dao接口
 */
public interface IAttDayDetailReportDao extends IBaseDao<AttRecord> {

}
