/*
 * Repository for auto-export settings (AttAutoExport); every operation is inherited unchanged from the generic BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttAutoExportDao;
import com.zk.att.entity.AttAutoExport;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttAutoExportDao extends BaseDao<AttAutoExport> implements IAttAutoExportDao {

}
