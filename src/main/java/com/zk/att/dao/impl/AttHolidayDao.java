package com.zk.att.dao.impl;

import com.zk.att.dao.IAttHolidayDao;
import com.zk.att.entity.AttHoliday;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttHolidayDao extends BaseDao<AttHoliday> implements IAttHolidayDao {

}
