/*
 * Maintains attendance groups, mostly by delegating person and department work to other business
 * services rather than to its own DAO. The one exception is the bulk reassignment of persons to a
 * group, which runs HQL through the inherited dao. The delete-time reference check asks the
 * attendance-person service first and the group-schedule service second. The reassignment picks
 * its targets either from explicit person ids or, when none are given, from every person in the
 * listed departments.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttGroupBiz;
import com.zk.att.biz.IAttGroupSchBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttGroupDao;
import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttPerson;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersDepartmentBiz;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * @Description: 业务实现类，考勤组信息业务类
 * 
 */
@Service
public class AttGroupBiz extends BaseBiz<AttGroup, IAttGroupDao> implements IAttGroupBiz {

    /**
     * 考勤人员业务接口
     */
    @Autowired
    private IAttPersonBiz attPersonBiz;

    /**
     * 考勤编排业务接口
     */
    @Autowired
    private IAttGroupSchBiz attGroupSchBiz;

    /**
     * 人事部门设置的业务接口
     */
    @Autowired
    private IPersDepartmentBiz persDepartmentBiz;

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupBiz#isExistFkData(java.lang.Integer[])
     */
    @Override
    public Boolean isExistFkData(Integer[] idsArr) {
        // 考勤人员表
        if (attPersonBiz.isAttGroupExistFkData(idsArr)) {
            return true;
        }

        // 验证考勤编排
        if (attGroupSchBiz.isAttGroupExistFkData(idsArr)) {
            return true;
        }

        // Reached only when neither attendance persons nor group schedules reference any of the
        // ids. A true from the person check skips the schedule query.
        return false;
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupBiz#listByPersonIdArray(java.lang.String[])
     */
    @Override
    public List<AttPerson> listByPersonIdArray(String[] personIdArray) {
        return attPersonBiz.listPerson(personIdArray);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupBiz#countByAttGroupId(java.lang.Integer)
     */
    @Override
    public int countByAttGroupId(Integer attGroupId) {
        return attPersonBiz.countAttPersonByAttGroupId(attGroupId);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupBiz#saveAttPerson(java.util.List)
     */
    @Override
    public void saveAttPerson(List<AttPerson> attPersonList) {
        attPersonBiz.save(attPersonList);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupBiz#getPersonByDept(java.lang.String, java.lang.String)
     */
    @Override
    public String getPersonByDept(String deptIds, String modulePerson) {
        return persDepartmentBiz.getPersonByDept(deptIds, modulePerson);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupBiz#listAttPersonId(java.lang.Integer)
     */
    @Override
    public List<Integer> listAttPersonId(Integer attGroupId) {
        // The positional parameter is bound to attGroupId, and the result holds AttPerson ids
        // belonging to that group.
        String hql = "select id from AttPerson where attGroup.id = ?";
        return attPersonBiz.find(hql,  new Object[]{ attGroupId });
    }
    
    /**
     * Moves many attendance persons into attGroup with one HQL update. The group is bound as a
     * named parameter, while the id lists are filtered and inlined into the statement text.
     */
    @Override
    public void batchUpdateAttPerson(AttGroup attGroup, String personIds, String deptIds) {
        String hql = "update AttPerson set attGroup = :attGroup where id in(" + filterIds(personIds) + ")";
        
        //若勾选了部门则更新所有部门下的人员
        if (StringUtils.isBlank(personIds)) {
            // A blank personIds discards the first statement and targets every AttPerson whose id
            // matches a PersPerson in one of the given departments.
            hql = "update AttPerson ap set ap.attGroup = :attGroup "
                + "where ap.id in (select pp.id from PersPerson pp where pp.dept.id in(" + filterIds(deptIds) + "))";
        }
        
        dao.excuteHqlByNamedParams(hql, new String[] { "attGroup" }, new Object[] { attGroup });
    }

    /**
     * 只保留ID列表中的数字与逗号，防止拼接HQL时注入
     */
    private static String filterIds(String ids) {
        // Keeps only digits and commas, so "12, 7;x" becomes "12,7". A null input is returned as
        // null.
        return ids == null ? null : ids.replaceAll("[^0-9,]", "");
    }

}
