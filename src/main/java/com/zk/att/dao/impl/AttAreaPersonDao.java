/*
 * Reads area-person links (AttAreaPerson). For one area it lists the email value of every linked
 * person (through attPerson.person), counts the non-null ones, and lists the linked AttPerson ids,
 * which equal the PersPerson ids.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttAreaPersonDao;
import com.zk.att.entity.AttAreaPerson;
import com.zk.common.dao.generic.BaseDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttAreaPersonDao extends BaseDao<AttAreaPerson> implements IAttAreaPersonDao {

	@Override
	@SuppressWarnings("unchecked")
	public List<Object> getEmailStringByAreaId(Integer areaId) {
		Criteria criteria = this.createCriteria();
		criteria.createAlias("attPerson", "ap");
		criteria.createAlias("ap.person", "p");
		// One element per linked person; a person without an email gives a null element.
		criteria.setProjection(Projections.property("p.email"));
		criteria.add(Restrictions.eq("attArea.id", areaId));
		return criteria.list();
	}

	@Override
	public int countEmailStringByAreaId(Integer areaId) {
		Criteria criteria = this.createCriteria();
		criteria.createAlias("attPerson", "ap");
		criteria.createAlias("ap.person", "p");
		// count on p.email counts only persons whose email is not null.
		criteria.setProjection(Projections.count("p.email"));
		criteria.add(Restrictions.eq("attArea.id", areaId));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Integer> listAttPersonId(Integer attAreaId) {
		Criteria criteria = this.createCriteria();
		criteria.createAlias("attPerson", "ap");
		criteria.setProjection(Projections.property("ap.id"));
		criteria.add(Restrictions.eq("attArea.id", attAreaId));
		return criteria.list();
	}
}
