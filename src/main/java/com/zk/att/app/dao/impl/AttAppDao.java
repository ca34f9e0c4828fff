/*
 * Queries attendance records through Hibernate Criteria obtained from the injected IAttRecordDao,
 * always within an inclusive attDate range. One query groups by pin and sums sixteen columns into
 * Object[] rows. The other returns AttRecord entities and drops rows whose exceptionSchType is one
 * of four listed values.
 */
package com.zk.att.app.dao.impl;

import com.zk.att.app.dao.IAttAppDao;
import com.zk.att.dao.IAttRecordDao;
import com.zk.att.entity.AttRecord;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AttAppDao implements IAttAppDao {

	@Autowired 
	private IAttRecordDao attRecordDao;
	
	
	@Override
	public List<Object[]> findByPinAndDate(String pin, Date startDate, Date endDate) {
		Criteria criteria = attRecordDao.createCriteria(new Criterion[0]);
		ProjectionList proList = Projections.projectionList();
		// Grouping is added first, so each row holds the pin at index 0 and the sums at 1 to 16 in
		// the order added, from shouldMinute at 1 to shouldDays at 16. Inserting or moving a
		// projection shifts every later index.
		proList.add(Projections.groupProperty("pin"));
		/**应到加总(分钟)*/
		proList.add(Projections.sum("shouldMinute"));
		
		/**实到加总(分钟)*/
		proList.add(Projections.sum("actualMinute"));
		
		/**有效加总(分钟)*/
		proList.add(Projections.sum("validMinute"));
		
		/**旷工加总(分钟)*/
		proList.add(Projections.sum("absentMinute"));
		
		/**平时加班加总(分钟)*/
		proList.add(Projections.sum("overtimeUsualMinute"));
		
		/**休息加班加总(分钟)*/
		proList.add(Projections.sum("overtimeRestMinute"));
		
		/**假日加班加总(分钟)*/
		proList.add(Projections.sum("overtimeHolidayMinute"));
		
		/**加班加总(分钟)*/
		proList.add(Projections.sum("overtimeMinute"));
		
		/**迟到次数加总*/
		proList.add(Projections.sum("lateCountTotal"));
		
		/**迟到分钟加总*/
		proList.add(Projections.sum("lateMinuteTotal"));
		
		/**早退次数加总*/
		proList.add(Projections.sum("earlyCountTotal"));
		
		/**早退分钟加总*/
		proList.add(Projections.sum("earlyMinuteTotal"));
		
		/**请假加总(分钟)*/
		proList.add(Projections.sum("leaveMinute"));
		
		/**出差加总(分钟)*/
		proList.add(Projections.sum("tripMinute"));
		
		/**外出加总(分钟)*/
		proList.add(Projections.sum("outMinute"));
		
		/**应出勤加总(天)*/
		proList.add(Projections.sum("shouldDays"));
		
		criteria.setProjection(proList);
		criteria.add(Restrictions.eq("pin", pin));
		criteria.add(Restrictions.ge("attDate", startDate));
		// ge and le include both endpoints, so a range from the first to the last day of a month
		// covers every day in it.
		criteria.add(Restrictions.le("attDate", endDate));
		
		// Restricting to a single pin value means at most one row comes back. If no record
		// matches, the grouped query yields an empty list rather than a row of nulls.
		return criteria.list();
	}

	@Override
	public List<AttRecord> listByPinAndDate(String pin, Date startDate, Date endDate) {
		
		Criteria criteria = attRecordDao.createCriteria(new Criterion[0]);
		// A null pin skips this filter, so records for every pin in the range are returned.
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
			
		}
		// skip records with these exception schedule types
		criteria.add(Restrictions.ne("exceptionSchType", 0));
		criteria.add(Restrictions.ne("exceptionSchType", -10));
		criteria.add(Restrictions.ne("exceptionSchType", -20));
		criteria.add(Restrictions.ne("exceptionSchType", -70));
		
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		return criteria.list();
	}

	
}
