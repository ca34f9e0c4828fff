/*
 * Adds to the generic IBaseDao one lookup of Integer values by device serial number.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttAdMedia;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * ADMS广告管理
 */
public interface IAttAdMediaDao extends IBaseDao<AttAdMedia> {

	public List<Integer> getAdMediaByDevice(String deviceSn);

}
