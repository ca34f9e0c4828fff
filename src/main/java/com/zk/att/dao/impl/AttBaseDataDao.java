/*
 * Reads attendance base data (holidays, time slots, shifts, and group, department and temporary
 * schedules) by taking criteria from the injected entity DAOs instead of extending BaseDao. Each
 * count method applies the same filters as its list counterpart but adds a count projection, and
 * it turns the Long result into an int through its string form. Date-bounded queries either
 * require the entity's start to fall inside the range or require it to start on or before the
 * period end. The temporary schedule query also requires the schedule's end to reach the period
 * start.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttBaseDataDao;
import com.zk.att.dao.IAttDeptSchDao;
import com.zk.att.dao.IAttGroupSchDao;
import com.zk.att.dao.IAttHolidayDao;
import com.zk.att.dao.IAttShiftDao;
import com.zk.att.dao.IAttTempSchDao;
import com.zk.att.dao.IAttTimeSlotDao;
import com.zk.att.entity.AttDeptSch;
import com.zk.att.entity.AttGroupSch;
import com.zk.att.entity.AttHoliday;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 考勤基础数据dao
 **/
@Repository
public class AttBaseDataDao implements IAttBaseDataDao {
    /**
     * Each injected DAO is used only as a source of a new Criteria for its entity; no other method
     * of these DAOs is called here.
     */
    @Autowired
    private IAttHolidayDao attHolidayDao;
    @Autowired
    private IAttTimeSlotDao attTimeSlotDao;
    @Autowired
    private IAttShiftDao attShiftDao;
    @Autowired
    private IAttGroupSchDao attGroupSchDao;
    @Autowired
    private IAttDeptSchDao attDeptSchDao;
    @Autowired
    private IAttTempSchDao attTempSchDao;

    @Override
    public int countAttHoliday(Date startDatetime, Date endDatetime) {
        Criteria criteria = attHolidayDao.createCriteria();

        criteria.setProjection(Projections.count("id"));
        // With an empty pin list, setWhereCondition adds only the inclusive startDatetime BETWEEN
        // bound, so a holiday counts only if it starts inside the range; one that starts earlier
        // and runs into the range is not counted.
        setWhereCondition(new ArrayList<>(), startDatetime, endDatetime, criteria, "", "startDatetime");

        // The count projection yields a Long that is printed and parsed, so 12 becomes "12" and
        // then 12; a count beyond int range would throw NumberFormatException.
        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public List<AttHoliday> listAttHoliday(Date startDatetime, Date endDatetime) {
        Criteria criteria = attHolidayDao.createCriteria();
        setWhereCondition(new ArrayList<>(), startDatetime, endDatetime, criteria, "", "startDatetime");
        return criteria.list();
    }

    @Override
    public int countAttTimeSlot() {
        Criteria criteria = attTimeSlotDao.createCriteria();
        criteria.setProjection(Projections.count("id"));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public List<AttTimeSlot> listAttTimeSlot() {
        Criteria criteria = attTimeSlotDao.createCriteria();

        return criteria.list();
    }

    @Override
    public int countAttShift() {
        Criteria criteria = attShiftDao.createCriteria();
        criteria.setProjection(Projections.count("id"));
        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public List<AttShift> listAttShift() {
        Criteria criteria = attShiftDao.createCriteria();

        return criteria.list();
    }

    @Override
    public int countAttShift(Date endDate) {
        Criteria criteria = attShiftDao.createCriteria();
        criteria.setProjection(Projections.count("id"));
        // Counts only shifts whose startDate is on or before endDate, the same filter that
        // listAttShift(Date) uses.
        criteria.add(Restrictions.le("startDate", endDate));
        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public List<AttShift> listAttShift(Date endDate) {
        Criteria criteria = attShiftDao.createCriteria();
        criteria.add(Restrictions.le("startDate", endDate));

        return criteria.list();
    }

    @Override
    public List<AttGroupSch> listAttGroupSch(Date startDate, Date endDate) {
        Criteria criteria = attGroupSchDao.createCriteria();

        // Keeps group schedules that start on or before endDate, sorted so that earlier starts
        // come first.
        criteria.add(Restrictions.le("startDate", endDate));

        criteria.addOrder(Order.asc("startDate"));

        return criteria.list();
    }

    @Override
    public List<AttDeptSch> listAttDeptSch(Date startDate, Date endDate) {
        Criteria criteria = attDeptSchDao.createCriteria();

        criteria.add(Restrictions.le("startDate", endDate));
        criteria.addOrder(Order.asc("startDate"));

        return criteria.list();
    }

    //获取临时排班表中的数据
    @Override
    public List<AttTempSch> listAttTempSch(Short tempType, Date startDate, Date endDate) {
        Criteria criteria = attTempSchDao.createCriteria();
        //根据排班表的类型来对其进行筛选，比如那种临时排班表
        criteria.add(Restrictions.eq("tempType", tempType));

        // The two bounds together form an overlap test. For a query from the 5th to the 20th, a
        // schedule from the 1st to the 10th passes, since 1 ≤ 20 and 10 ≥ 5. A schedule from the
        // 21st to the 25th fails, since 21 > 20.
        criteria.add(Restrictions.le("startDate", endDate));
        criteria.add(Restrictions.ge("endDate", startDate));

        criteria.addOrder(Order.asc("startDate"));

        return criteria.list();
    }

    private void setWhereCondition(List<String> pinList, Date startDate, Date endDate, Criteria criteria,
                                   String filter, String time) {
        // This is called only from this class, always with a new empty list, so the pin filter is
        // never added and an empty filter name does no harm.
        if (!pinList.isEmpty()) {
            if (filter != null) {
                criteria.add(Restrictions.in(filter, pinList));
            }
        }
        criteria.add(Restrictions.between(time, startDate, endDate));
    }

}
