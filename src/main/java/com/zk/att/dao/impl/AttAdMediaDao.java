/*
 * Looks up AttAdMedia ids by joining each media row to its attDevices association, using the
 * criteria support inherited from the generic BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttAdMediaDao;
import com.zk.att.entity.AttAdMedia;
import com.zk.common.dao.generic.BaseDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 广告数据层
 **/
@Repository
public class AttAdMediaDao extends BaseDao<AttAdMedia> implements IAttAdMediaDao {

    @Override
    public List<Integer> getAdMediaByDevice(String id) {
        // 根据关联的设备查找广告id
        Criteria criteria = createCriteria();
        criteria.createAlias("attDevices", "h");
        criteria.setProjection(Projections.property("id"));
        // The id is trimmed and parsed as an Integer, so a null or non-numeric id throws before
        // any query runs; the result holds one media id per row matching the device.
        criteria.add(Restrictions.eq("h.id", Integer.valueOf(id.trim())));
        return criteria.list();
    }

}
