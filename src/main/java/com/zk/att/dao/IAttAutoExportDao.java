/*
 * Declares the auto-export settings (AttAutoExport) DAO; only the generic IBaseDao operations are
 * used.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttAutoExport;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 自动导出Dao接口
 */
public interface IAttAutoExportDao extends IBaseDao<AttAutoExport> {

}
