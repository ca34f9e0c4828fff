/*
 * Reads attendance persons (AttPerson) with Hibernate criteria. The queries go by id lists, by
 * attendance group, by department or by a free-text pin search. Several queries join the person
 * and its department under the aliases p and d, so callers can pass filter paths through those
 * aliases. Counts use id or email projections and are parsed into an int.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttPersonDao;
import com.zk.att.entity.AttPerson;
import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.ListUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttPersonDao extends BaseDao<AttPerson> implements IAttPersonDao {

	/**
	 * 按每批500个id拆分成多个in条件，用or连接
	 * 
	 * @param personIdArray
	 * @return
	 * @see com.zk.att.dao.IAttPersonDao#listPerson(Integer[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AttPerson> listPerson(Integer[] personIdArray) {
		Criteria criteria = this.createCriteria();
		List<Integer> personIdList = new ArrayList<Integer>(personIdArray.length);
		// The id list becomes a fixed-size view over the array, which ListUtils.partition can
		// split without copying.
		personIdList = Arrays.asList(personIdArray);

		// Ids are cut into chunks of at most 500 and the chunks are OR-ed, so 1,200 ids become IN
		// clauses of 500, 500 and 200 that together match any of them.
		List<List<Integer>> valuePartition = ListUtils.partition(personIdList, 500);
		Disjunction disjunction = Restrictions.disjunction();
		for (List<Integer> tempPersonIds : valuePartition) {
			disjunction.add(Restrictions.in("id", tempPersonIds));
		}

		criteria.add(disjunction);
		return criteria.list();
	}

	/**
	 * 统计参与考勤的人员数量
	 * 
	 * @return int 返回类型
	 */
	@Override
	public int countPerpsonNumber() {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		// Only persons marked isAttendance count, so persons excluded from attendance are not
		// included.
		criteria.add(Restrictions.eq("isAttendance", true));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	/**
	 * @Description：根据参数动态查询人员数量
	 * @param filter
	 * @param idArray
	 * @return
	 * @see com.zk.att.dao.IAttPersonDao#countAttPerson(String, Integer[])
	 */
	@Override
	public int countAttPerson(String filter, Integer[] idArray) {
		Criteria criteria = this.createCriteria();
		// The aliases exist so that filter can name a joined path, such as d.id for a department
		// id or p.id for a person id.
		criteria.createAlias("person", "p");
		criteria.createAlias("p.dept", "d");
		criteria.setProjection(Projections.count("id"));
		// filter is used directly as the property path, so it must be an entity property or one of
		// the aliased paths above.
		criteria.add(Restrictions.in(filter, idArray));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	/**
	 * @Description：根据参数动态查询考勤人员集合
	 * @param filter
	 * @param idArray
	 * @return
	 * @see com.zk.att.dao.IAttPersonDao#listAttPerson(String,
	 *      Integer[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AttPerson> listAttPerson(String filter, Integer[] idArray) {
		Criteria criteria = this.createCriteria();
		criteria.createAlias("person", "p");
		criteria.createAlias("p.dept", "d");
		criteria.add(Restrictions.in(filter, idArray));
		return criteria.list();
	}

	@Override
	public int countAttPersonByAttGroupId(Integer attGroupId) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.add(Restrictions.eq("attGroup.id", attGroupId));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AttPerson> listAttPersonByAttGroupId(Integer attGroupId) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attGroup.id", attGroupId));
		return criteria.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttPerson> listAttPersonByBlurPin(String pin, List<Integer> deptIds) {
		Criteria criteria = this.createCriteria();
		// 关联people查询
		criteria.createAlias("person", "person");
		// 按人员的lastName、name、pin模糊匹配
		criteria.add(Restrictions.or(Restrictions.like("person.lastName", '%' + pin + '%'),
				Restrictions.or(Restrictions.like("person.name", '%' + pin + '%'),
						Restrictions.like("person.pin", '%' + pin + '%'))));
		// The department filter is added only when Validator accepts deptIds, otherwise all
		// departments are searched.
		if (Validator.isNotNull(deptIds)) {
			criteria.add(Restrictions.in("person.dept.id", deptIds));
		}
		// At most the first 20 matches are returned, which suits a type-ahead list.
		criteria.setFirstResult(0);
		criteria.setMaxResults(20);
		return criteria.list();
	}

	@Override
	public Boolean isAttGroupExistFkData(Integer[] idsArr) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.add(Restrictions.in("attGroup.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 根据Id的集合进行查询
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AttPerson> queryAttPersonByPersonIdList(List<Integer> personIdList) {
		Criteria criteria = this.createCriteria();
		// Unlike listPerson, the ids go into a single IN clause without batching.
		criteria.add(Restrictions.in("id", personIdList));
		return criteria.list();
	}

	/**
	 * 根据部门id查询人员的email
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Object> getEmailStringByDeptId(Integer deptId) {
		Criteria criteria = this.createCriteria();
		criteria.createAlias("person", "p");
		criteria.createAlias("p.dept", "d");
		ProjectionList proList = Projections.projectionList();
		// Each result element is one person's email value, so the list has one entry per person in
		// the department.
		proList.add(Projections.property("p.email"));
		criteria.setProjection(proList);
		criteria.add(Restrictions.eq("d.id", deptId));
		return criteria.list();
	}

	@Override
	public int countEmailStringByDeptId(Integer deptId) {
		Criteria criteria = this.createCriteria();
		criteria.createAlias("person", "p");
		criteria.createAlias("p.dept", "d");
		ProjectionList proList = Projections.projectionList();
		// count on p.email counts only persons whose email is not null.
		proList.add(Projections.count("p.email"));
		criteria.setProjection(proList);
		criteria.add(Restrictions.eq("d.id", deptId));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}
}
