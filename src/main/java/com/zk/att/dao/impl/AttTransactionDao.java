/*
 * Reads and removes AttTransaction punch records through Hibernate Criteria built from BaseDao's
 * createCriteria. Most methods filter by person pin, by an attDate string, or by an attDatetime
 * range. They then either count rows through a count projection or return chosen columns as Object
 * arrays. setWhereCondition holds the pin-list and time-range filter that the pin-list count and
 * list share. getAccRecord and getParkRecord load the rows that deleteAccRecord and
 * deleteParkRecord then remove one at a time before a single flush.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttTransactionDao;
import com.zk.att.entity.AttTransaction;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttTransactionDao extends BaseDao<AttTransaction> implements IAttTransactionDao {

    /**
     * 1. 统计所属部门人员信息 <br>
     * 2. 查询所属部门人员信息，限定查询条件 <br>
     * 
     * @param pinList
     * @param startDate
     * @param endDate
     * @param criteria
     */
    private void setWhereCondition(List<String> pinList, Date startDate, Date endDate, Criteria criteria, String filter, String time) {
        // pinList must not be null, since isEmpty is called on it. An empty list or a null filter
        // property skips the pin restriction, so every person in the range matches. The time range
        // is always added, with both ends inclusive.
        if (!pinList.isEmpty() && null != filter) {
            criteria.add(Restrictions.in(filter, pinList));
        }
        criteria.add(Restrictions.between(time, startDate, endDate));
    }

    @SuppressWarnings("unchecked")
    private List<AttTransaction> getAccRecord(String beginTime, String endTime, String devSn, Short doorNo) {
        try {
            Date startDate = null;
            Date endDate = null;
            String startStr = beginTime;
            String endStr = endTime;
            // Both strings must match AttDateUtils.sdfDatetimeyMdHms. A parse or query failure is
            // caught below and rethrown as a RuntimeException.
            startDate = AttDateUtils.sdfDatetimeyMdHms.parse(startStr);
            endDate = AttDateUtils.sdfDatetimeyMdHms.parse(endStr);
            Criteria criteria = createCriteria();
            criteria.add(Restrictions.between("attDatetime", startDate, endDate));
            // Rows match only if mark equals the text PageUtil.i18n returns for the
            // att_statistical_acc key, together with the exact device serial and door number.
            criteria.add(Restrictions.eq("mark", PageUtil.i18n("${att_statistical_acc}")));
            criteria.add(Restrictions.eq("deviceSn", devSn));
            criteria.add(Restrictions.eq("doorNo", doorNo));
            return (List<AttTransaction>) criteria.list();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 删除指定时间段内指定设备、门的门禁统计记录
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void deleteAccRecord(String beginTime, String endTime, String devSn, Short doorNo) {
        // A failed lookup throws before anything is deleted.
        List list = getAccRecord(beginTime, endTime, devSn, doorNo);
        for (int i = 0; i < list.size(); i++) {
            AttTransaction at = (AttTransaction) list.get(i);
            // Each row is removed by id through BaseDao, one call per record. An empty range makes
            // the loop do nothing.
            deleteById(at.getId());
        }
        // Flushing sends the queued deletes to the database before the method returns.
        flush();
    }


    @SuppressWarnings("unchecked")
    @Override
    public Integer countAttTransaction(Date startTime, Date endTime) {
        // Every matching entity is loaded and counted in memory. The work therefore grows with the
        // number of records in the inclusive attDatetime range, unlike the count-projection
        // methods.
        Criteria criteria = createCriteria();
        criteria.add(Restrictions.between("attDatetime", startTime, endTime));
        List<AttTransaction> attLogList = criteria.list();
        return attLogList.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<AttTransaction> listAttTransaction(Date startTime, Date endTime) {
        // Uses the same inclusive attDatetime filter as the two-date count and returns full
        // entities. No ordering is set.
        Criteria criteria = createCriteria();
        criteria.add(Restrictions.between("attDatetime", startTime, endTime));
        List<AttTransaction> attLogList = criteria.list();
        return attLogList;
    }

    /**
     * 统计指定人员指定日期的刷卡次数 <br>
     */
    @Override
    public int countAttTransactionOfCardTime(String pin, String cardDate) {
        Criteria criteria = this.createCriteria();
        // The count projection makes uniqueResult a single number, parsed into an int through its
        // string form. attDate is compared as a string, so cardDate must be written exactly as
        // stored attDate values are.
        criteria.setProjection(Projections.count("id"));
        criteria.add(Restrictions.eq("personPin", pin));
        criteria.add(Restrictions.eq("attDate", cardDate));
        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    /**
     * 统计指定人员指定日期的刷卡次数，同时匹配姓名和部门 <br>
     */
    @Override
    public int countAttTransactionOfCardTime(String pin, String name, String lastName, String deptNo, String deptName, String cardDate) {
        Criteria criteria = this.createCriteria();
        criteria.setProjection(Projections.count("id"));
        criteria.add(Restrictions.eq("personPin", pin));
        criteria.add(Restrictions.eq("attDate", cardDate));
        // Department number, department name, first name and last name must each either equal the
        // given value or be null on the row. A record stored without them still counts. For
        // example, a row with a null deptNo matches whatever deptNo is passed.
        criteria.add(Restrictions.or(Restrictions.eq("deptNo", deptNo), Restrictions.isNull("deptNo")));
        criteria.add(Restrictions.or(Restrictions.eq("deptName", deptName), Restrictions.isNull("deptName")));
        criteria.add(Restrictions.or(Restrictions.eq("personName", name), Restrictions.isNull("personName")));
        criteria.add(Restrictions.or(Restrictions.eq("personLastName", lastName), Restrictions.isNull("personLastName")));
        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    /**
     * 统计出勤人数 <br>
     * 1. 当人员编号为空时，查询该部门员工考勤<br>
     * 
     * @param deptIdList
     * @param pin
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public int countAttTransaction(List deptIdList, String pin, Date startDate, Date endDate) {
        // Grouping by personPin and attDate makes each result row one person-day. The list size is
        // therefore the number of distinct person-day pairs with at least one punch. Example:
        // person A punches three times on one day and once the next, and person B punches once,
        // giving 3.
        Criteria criteria = createCriteria();
        ProjectionList proList = Projections.projectionList();
        proList.add(Projections.groupProperty("personPin"));
        proList.add(Projections.groupProperty("attDate"));
        criteria.setProjection(proList);

        // A null deptIdList skips the department filter, but filterAuth on deptId is applied
        // either way, as in the paged list below.
        if (null != deptIdList) {
            criteria.add(Restrictions.in("deptId", deptIdList));
        }
        AttAuthUtils.filterAuth(criteria, "deptId");

        // A null pin counts everyone left after the filters. Both range bounds are inclusive.
        if (null != pin) {
            criteria.add(Restrictions.eq("personPin", pin));
        }
        criteria.add(Restrictions.ge("attDatetime", startDate));
        criteria.add(Restrictions.le("attDatetime", endDate));
        return criteria.list().size();
    }

    /**
     * 统计时间戳次数 分页查询条件 <br>
     * 
     * @param pinList
     * @param startDatetime 开始时间 <br>
     * @param endDatetime 结束时间 <br>
     * @return
     */
    @Override
    public int countAttTransaction(List<String> pinList, Date startDatetime, Date endDatetime) {
        Criteria criteria = createCriteria();
        criteria.setProjection(Projections.count("id"));
        // Delegates to the pin-list and inclusive attDatetime filters, so an empty pinList counts
        // every punch in the range.
        setWhereCondition(pinList, startDatetime, endDatetime, criteria, "personPin", "attDatetime");
        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    /**
     * 统计指定日期的刷卡人数
     * @param date
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public int countAttDanceNnumber(String date){
    	Criteria criteria =  createCriteria();
    	criteria.setProjection(Projections.count("id"));
    	// setProjection replaces any earlier projection, so the query returns one row per distinct
    	// personPin. The list size is the number of people who punched on date.
    	criteria.setProjection(Projections.groupProperty("personPin"));
    	criteria.add(Restrictions.eq("attDate", date));
    	if(criteria.list()==null)
    		return 0;
    	return criteria.list().size();
    }
    
    /**
     * 获取指定日期的刷卡记录数
     */
    @Override
    public int countDateData(String date){
    	Criteria criteria =  createCriteria();
    	// Counts every punch whose attDate equals date, including repeated punches by the same
    	// person. countAttDanceNnumber counts people instead.
    	criteria.setProjection(Projections.count("id"));
    	criteria.add(Restrictions.eq("attDate", date));
    	return Integer.parseInt(criteria.uniqueResult().toString());
    }
	
    /**
     * 统计指定时间段刷卡记录数
     */
    @Override
    public int countTimeSlotData(String date, String startTime, String endTime){
    	// Date and time are joined with a space and must together match
    	// AttDateUtils.sdfDatetimeyMdHms. The date string only builds the two bounds and is never
    	// compared with attDate. Both bounds are inclusive.
    	String start = date+" "+startTime;
    	String end = date+" "+endTime;
    	Criteria criteria = createCriteria();
    	Date startDateTime =  AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, start);
    	Date endDateTime =  AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, end);
    	criteria.setProjection(Projections.count("id"));
    	criteria.add(Restrictions.ge("attDatetime", startDateTime));
	    criteria.add(Restrictions.le("attDatetime", endDateTime));
    	return Integer.parseInt(criteria.uniqueResult().toString());
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public List<Object> listAttTransactionOfCardTime(String pin, String cardDate) {
        Criteria criteria = this.createCriteria();
        // Returns only the attTime values of that person's punches on cardDate, earliest
        // attDatetime first. The first and last elements are therefore the earliest and latest
        // punch.
        criteria.setProjection(Projections.property("attTime"));
        criteria.add(Restrictions.eq("personPin", pin));
        criteria.add(Restrictions.eq("attDate", cardDate));
        criteria.addOrder(Order.asc("attDatetime"));
        return criteria.list();
    }

    @SuppressWarnings("unchecked")
	@Override
    public List<Object> listAttTransactionOfCardTime(String pin, String name, String lastName, String deptNo, String deptName, String cardDate) {
        // Uses the same null-tolerant matching on department and names as the six-argument count.
        // Its list size therefore equals that count for the same arguments.
        Criteria criteria = this.createCriteria();
        criteria.setProjection(Projections.property("attTime"));
        criteria.add(Restrictions.eq("personPin", pin));
        criteria.add(Restrictions.eq("attDate", cardDate));
        criteria.add(Restrictions.or(Restrictions.eq("deptNo", deptNo), Restrictions.isNull("deptNo")));
        criteria.add(Restrictions.or(Restrictions.eq("deptName", deptName), Restrictions.isNull("deptName")));
        criteria.add(Restrictions.or(Restrictions.eq("personName", name), Restrictions.isNull("personName")));
        criteria.add(Restrictions.or(Restrictions.eq("personLastName", lastName), Restrictions.isNull("personLastName")));
        criteria.addOrder(Order.asc("attDatetime"));
        return criteria.list();
    }
  
    @SuppressWarnings("unchecked")
    @Override
    public List<Object[]> listAttTransaction(String pin, Date startDate, Date endDate) {
        // Each Object[] holds personPin, personName, attDate and attTime, in that order. A null
        // pin returns every person's punches in the inclusive range, sorted by attDatetime.
        Criteria criteria = this.createCriteria();
        ProjectionList proList = Projections.projectionList();
        proList.add(Projections.property("personPin"));
        proList.add(Projections.property("personName"));
        proList.add(Projections.property("attDate"));
        proList.add(Projections.property("attTime"));
        criteria.setProjection(proList);

        if (null != pin) {
            criteria.add(Restrictions.eq("personPin", pin));
        }
        criteria.add(Restrictions.ge("attDatetime", startDate));
        criteria.add(Restrictions.le("attDatetime", endDate));
        criteria.addOrder(Order.asc("attDatetime"));
        return criteria.list();
    	
    }
    /**
     * 查询人员考勤数据分页数据
     * 
     * @param pin 人员编号
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param posStart 开始行数
     * @param pageSize 每页行数
     * @return ;
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public List<Object[]> listAttTransaction(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {

        // Each row is one person-day: [0] personPin, [1] attDate, [2] punch count, [3] earliest
        // and [4] latest attTime, [5] deptNo, [6] deptName, [7] personName, [8] personLastName.
        // The department and name columns are grouped too. So a person whose stored department or
        // name differs within one day yields one row per distinct combination.
        Criteria criteria = this.createCriteria();
        ProjectionList proList = Projections.projectionList();
        proList.add(Projections.groupProperty("personPin"));
        proList.add(Projections.groupProperty("attDate"));
        proList.add(Projections.rowCount());
        proList.add(Projections.min("attTime"));
        proList.add(Projections.max("attTime"));
        proList.add(Projections.groupProperty("deptNo"));
        proList.add(Projections.groupProperty("deptName"));
        proList.add(Projections.groupProperty("personName"));
        proList.add(Projections.groupProperty("personLastName"));
        criteria.setProjection(proList);

        // As in the count, filterAuth narrows an explicit department list too. It runs whenever a
        // current user exists; calls without one are not limited by permission.
        if (null != deptIdList) {
            criteria.add(Restrictions.in("deptId", deptIdList));
        }
        if (Validator.isNotNull(AuthPermUtil.getCurrentUser())) {
            AttAuthUtils.filterAuth(criteria, "deptId");
        }
        if (null != pin) {
            criteria.add(Restrictions.eq("personPin", pin));
        }
        criteria.add(Restrictions.ge("attDatetime", startDate));
        criteria.add(Restrictions.le("attDatetime", endDate));

        // Paging applies only when both values are present. posStart 20 with pageSize 10 returns
        // groups 21 to 30 of the sorted result; otherwise every group is returned.
        if (null != posStart && null != pageSize) {
            criteria.setFirstResult(posStart);
            criteria.setMaxResults(pageSize);
        }
        
        // Ordering by pin and then by date gives paged calls a fixed row order to slice.
        criteria.addOrder(Order.asc("personPin"));
        criteria.addOrder(Order.asc("attDate"));
        return criteria.list();
    }

    /**
     * 查询指定人员指定时间范围内打卡数据
     * 
     * @param pinList
     * @param startDatetime
     * @param endDatetime
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Object[]> listAttTransaction(List<String> pinList, Date startDatetime, Date endDatetime) {
        // Each row is personPin, attDate and attTime. No order is set, so callers cannot rely on
        // row order.
        Criteria criteria = createCriteria();
        ProjectionList proList = Projections.projectionList();
        proList.add(Projections.property("personPin"));
        proList.add(Projections.property("attDate"));
        proList.add(Projections.property("attTime"));
        criteria.setProjection(proList);
        setWhereCondition(pinList, startDatetime, endDatetime, criteria, "personPin", "attDatetime");
        return criteria.list();
    }

    /**
     * 查询指定时间范围内的打卡时间
     * 
     * @param startDate
     * @param endDate
     * @return ;
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Object[]> listClockData(Date startDate, Date endDate) {

        Criteria criteria = this.createCriteria();
        ProjectionList proList = Projections.projectionList();
        proList.add(Projections.property("personPin"));
        proList.add(Projections.property("attTime"));
        criteria.setProjection(Projections.groupProperty("attDatetime"));
        // setProjection replaces the grouping set on the line before, so each row is personPin and
        // attTime. Rows cover punches in the inclusive range, ordered by attDatetime.
        criteria.setProjection(proList);

        criteria.add(Restrictions.ge("attDatetime", startDate));
        criteria.add(Restrictions.le("attDatetime", endDate));
        criteria.addOrder(Order.asc("attDatetime"));

        return criteria.list();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void deleteParkRecord(Date start, Date end, Integer deviceId) {
        // Works like deleteAccRecord, but each record is deleted as an entity rather than by id,
        // followed by one flush.
        List list = getParkRecord(start, end, deviceId);
        for (int i = 0; i < list.size(); i++) {
            AttTransaction at = (AttTransaction) list.get(i);
            delete(at);
        }
        flush();
    }
    
    @SuppressWarnings("unchecked")
    private List<AttTransaction> getParkRecord(Date startDate, Date endDate, Integer deviceId) {
        try {
            Criteria criteria = createCriteria();
            criteria.add(Restrictions.between("attDatetime", startDate, endDate));
            // Rows match when mark equals the localized text for the att_statistical_park key,
            // together with the device id, within the inclusive range. Any failure is caught and
            // rethrown as a RuntimeException.
            criteria.add(Restrictions.eq("mark", PageUtil.i18n("${att_statistical_park}")));
            criteria.add(Restrictions.eq("deviceId", deviceId));
            return (List<AttTransaction>) criteria.list();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Integer countAttTransactionByDevSn(Date startTime, Date endTime, String sn) {
        // Loads all entities for the device serial in the inclusive range and returns how many
        // there are.
        Criteria criteria = createCriteria();
        criteria.add(Restrictions.eq("deviceSn", sn));
        criteria.add(Restrictions.between("attDatetime", startTime, endTime));
        List<AttTransaction> attLogList = criteria.list();
        return attLogList.size();
    }

}
