/*
 * Declares two lookups for one pin and date range: summed totals as Object[] rows, and raw
 * AttRecord rows.
 */
package com.zk.att.app.dao;

import com.zk.att.entity.AttRecord;

import java.util.Date;
import java.util.List;

public interface IAttAppDao {

	List<Object[]> findByPinAndDate(String pin, Date startDate, Date endDate);

	List<AttRecord> listByPinAndDate(String pin, Date startDate, Date endDate);

}
