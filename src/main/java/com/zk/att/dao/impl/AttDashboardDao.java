/*
 * Supplies dashboard figures from three entity DAOs: attendance persons, transactions and records.
 * Transaction queries match attDate against a given value or against a datetime window built from
 * text, while record queries take a Date range that is inclusive at both ends. Most methods return
 * one row count parsed from a count projection. The workaholic query instead groups records per
 * person and returns the ten people with the highest summed actual minutes.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttDashboardDao;
import com.zk.att.dao.IAttPersonDao;
import com.zk.att.dao.IAttRecordDao;
import com.zk.att.dao.IAttTransactionDao;
import com.zk.att.util.AttDateUtils;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 仪表盘dao
 **/
@Repository
public class AttDashboardDao implements IAttDashboardDao {
    @Autowired
    private IAttPersonDao attPersonDao;
    @Autowired
    private IAttTransactionDao attTransactionDao;
    @Autowired
    private IAttRecordDao attRecordDao;

    //人员设置中需要设置是否参与考勤，获取参与考勤的人员数量
    @Override
    public int countPerpsonNumber() {
        Criteria criteria = attPersonDao.createCriteria();

        criteria.setProjection(Projections.count("id"));
        // Only AttPerson rows flagged isAttendance are counted.
        criteria.add(Restrictions.eq("isAttendance", true));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    //统计指定日期有考勤流水的人数
    @Override
    public int countAttDanceNnumber(String date) {
        Criteria criteria = attTransactionDao.createCriteria();

        criteria.setProjection(Projections.count("id"));
        //根据人员的PIN进行分组
        criteria.setProjection(Projections.groupProperty("personPin"));
        criteria.add(Restrictions.eq("attDate", date));

        if (criteria.list() == null) {
            return 0;
        }
        return criteria.list().size();
    }

    //统计指定日期的考勤流水数量
    @Override
    public int countDateData(String date) {
        Criteria criteria = attTransactionDao.createCriteria();
        criteria.setProjection(Projections.count("id"));
        criteria.add(Restrictions.eq("attDate", date));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public int countTimeSlotData(String date, String startTime, String endTime) {
        // The date and each time are joined by one space to form the text parsed with
        // sdfDatetimeyMdHms, and the count includes transactions at both window ends.
        String start = String.valueOf(date + " " + startTime);
        String end = String.valueOf(date + " " + endTime);

        Criteria criteria = attTransactionDao.createCriteria();
        Date startDateTime = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, start);
        Date endDateTime = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, end);

        criteria.setProjection(Projections.count("id"));
        criteria.add(Restrictions.ge("attDatetime", startDateTime));
        criteria.add(Restrictions.le("attDatetime", endDateTime));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public List<Object[]> getAttWorkaholicData(Date startDate, Date endDate) {
        Criteria criteria = attRecordDao.createCriteria();

        ProjectionList proList = Projections.projectionList();

        // Each result row is an Object[] of pin, name and summed actualMinute, in that order;
        // because grouping uses both pin and name, a pin stored under two names yields two rows.
        proList.add(Projections.groupProperty("pin"));
        proList.add(Projections.groupProperty("name"));
        proList.add(Projections.sum("actualMinute").as("sumActualMinute"));

        criteria.setProjection(proList);

        //实际出勤时间不等于0分钟
        criteria.add(Restrictions.ne("actualMinute", 0));
        criteria.add(Restrictions.ge("attDate", startDate));
        criteria.add(Restrictions.le("attDate", endDate));

        //设置排序
        criteria.addOrder(Order.desc("sumActualMinute"));

        // Only the first ten groups after sorting are returned.
        criteria.setFirstResult(0);
        criteria.setMaxResults(10);

        return criteria.list();
    }

    @Override
    public int countAbsentTimes(Date startDate, Date endDate) {
        Criteria criteria = attRecordDao.createCriteria();

        // This and the count methods below count AttRecord rows, not people, with a non-zero
        // minute field inside the inclusive attDate range; a person absent on three days in the
        // range adds 3.
        criteria.setProjection(Projections.count("id"));

        //旷工时间不等于0分钟
        criteria.add(Restrictions.ne("absentMinute", 0));
        criteria.add(Restrictions.ge("attDate", startDate));
        criteria.add(Restrictions.le("attDate", endDate));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public int countLateTimes(Date startDate, Date endDate) {
        Criteria criteria = attRecordDao.createCriteria();

        criteria.setProjection(Projections.count("id"));
        //迟到时间不等于0分钟
        criteria.add(Restrictions.ne("lateMinuteTotal", 0));
        criteria.add(Restrictions.ge("attDate", startDate));
        // Because both bounds are inclusive, passing the same day as startDate and endDate counts
        // only that day's records.
        criteria.add(Restrictions.le("attDate", endDate));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public int countEarlyTimes(Date startDate, Date endDate) {
        Criteria criteria = attRecordDao.createCriteria();

        criteria.setProjection(Projections.count("id"));
        //早退时间不等于0分钟
        criteria.add(Restrictions.ne("earlyMinuteTotal", 0));
        criteria.add(Restrictions.ge("attDate", startDate));
        criteria.add(Restrictions.le("attDate", endDate));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public int countTripTimes(Date startDate, Date endDate) {
        Criteria criteria = attRecordDao.createCriteria();

        criteria.setProjection(Projections.count("id"));
        //出差时间不等于0分钟
        criteria.add(Restrictions.ne("tripMinute", 0));
        criteria.add(Restrictions.ge("attDate", startDate));
        criteria.add(Restrictions.le("attDate", endDate));

        // Trip, out and leave counts differ only in which minute field must be non-zero; the Long
        // count is converted to int through its text form, as in the other methods.
        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public int countOutTimes(Date startDate, Date endDate) {
        Criteria criteria = attRecordDao.createCriteria();

        criteria.setProjection(Projections.count("id"));
        //外出时间不等于0分钟
        criteria.add(Restrictions.ne("outMinute", 0));
        criteria.add(Restrictions.ge("attDate", startDate));
        criteria.add(Restrictions.le("attDate", endDate));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public int countLeaveTimes(Date startDate, Date endDate) {
        Criteria criteria = attRecordDao.createCriteria();

        criteria.setProjection(Projections.count("id"));
        //请假时间不等于0分钟
        criteria.add(Restrictions.ne("leaveMinute", 0));
        criteria.add(Restrictions.ge("attDate", startDate));
        criteria.add(Restrictions.le("attDate", endDate));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

}
