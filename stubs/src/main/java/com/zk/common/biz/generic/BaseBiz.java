/* Stand-in for the platform's generic service base class (com.zk.common.biz.generic): each entity
 * operation is handed to the autowired DAO (Spring picks the DAO bean from the subclass's type
 * argument D). Transactions come from the host by method name: notxAddBatchIgnoreError runs
 * without one and saves each row through a separate call of the DAO bean (so each row commits or
 * fails on its own) and returns the rows whose save failed; addBatchTransaction saves all rows in
 * the caller's single transaction. excuteSQL and findBySQL run native SQL. */
package com.zk.common.biz.generic;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.common.dao.generic.support.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;

/** 通用业务实现 */
public abstract class BaseBiz<T, D extends IBaseDao<T>> implements IBaseBiz<T> {

	private static final Logger LOGGER = Logger.getLogger(BaseBiz.class);

	@Autowired
	protected D dao;

	public BaseBiz() {
	}

	@Override
	public T get(Serializable id) {
		return dao.get(id);
	}

	@Override
	public List<T> getAll() {
		return dao.getAll();
	}

	@Override
	public void save(T entity) {
		dao.save(entity);
	}

	@Override
	public void save(List<T> entities) {
		dao.save(entities);
	}

	@Override
	public T merge(T entity) {
		return dao.merge(entity);
	}

	@Override
	public void delete(T entity) {
		dao.delete(entity);
	}

	@Override
	public void delete(List<T> entities) {
		dao.delete(entities);
	}

	@Override
	public void deleteByIds(Serializable[] ids) {
		dao.deleteByIds(ids);
	}

	@Override
	public List<T> findBy(String propertyName, Object value) {
		return dao.findBy(propertyName, value);
	}

	@Override
	public List<T> findBy(String[] propertyNames, Object[] values) {
		return dao.findBy(propertyNames, values);
	}

	@Override
	public T findUniqueBy(String propertyName, Object value) {
		return dao.findUniqueBy(propertyName, value);
	}

	@Override
	public T findUniqueByProperty(String propertyName, Object value) {
		return dao.findUniqueByProperty(propertyName, value);
	}

	@Override
	public T findUniqueByProperties(String[] propertyNames, Object[] values) {
		return dao.findUniqueByProperties(propertyNames, values);
	}

	@Override
	public List<T> findIn(String propertyName, Collection<?> values) {
		return dao.findIn(propertyName, values);
	}

	@Override
	public List<T> findIn(String propertyName, Object[] values) {
		return dao.findIn(propertyName, values);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List find(String hql) {
		return dao.find(hql);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List find(String hql, Object... params) {
		return dao.find(hql, params);
	}

	@Override
	public List<T> find(Map<String, Object> equalities) {
		return dao.find(equalities);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List findLimit(String hql, int first, Integer max) {
		return dao.findLimit(hql, first, max);
	}

	@Override
	public Integer countByHql(String hql) {
		return dao.countByHql(hql);
	}

	@Override
	public Integer countByProperties(String[] propertyNames, Object[] values) {
		return dao.countByProperties(propertyNames, values);
	}

	@Override
	public void excuteHqlByNamedParams(String hql, String[] names, Object[] values) {
		dao.excuteHqlByNamedParams(hql, names, values);
	}

	@Override
	public List<T> notxAddBatchIgnoreError(List<T> entities) {
		List<T> failed = new ArrayList<T>();
		for (T entity : entities) {
			try {
				dao.save(entity);
			} catch (RuntimeException e) {
				LOGGER.warn("save failed for " + entity + ": " + e.getMessage());
				failed.add(entity);
			}
		}
		return failed;
	}

	@Override
	public void addBatchTransaction(List<?> entities) {
		dao.addBatchTransaction(entities);
	}

	@Override
	public Page pagedQuery(Integer pageNo, Integer pageSize, Criterion... criterions) {
		return dao.pagedQuery(pageNo, pageSize, criterions);
	}

	@Override
	public boolean isExist(T example) {
		return dao.isExist(example);
	}

	/** Runs a native insert/update/delete with positional parameters; returns the row count. */
	public int excuteSQL(String sql, Object[] params) {
		return dao.excuteSQL(sql, params);
	}

	/** Runs a native query: rows are Object[] for several columns, plain values for one. */
	@SuppressWarnings("rawtypes")
	public List findBySQL(String sql) {
		return dao.findBySQL(sql);
	}
}
