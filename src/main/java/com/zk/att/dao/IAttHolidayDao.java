package com.zk.att.dao;

import com.zk.att.entity.AttHoliday;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 节假日Dao接口
 */
public interface IAttHolidayDao extends IBaseDao<AttHoliday> {

}
