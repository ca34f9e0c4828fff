/* Stand-in for the platform's generic DAO interface (com.zk.common.dao.generic): the Hibernate
 * operations every entity DAO offers (lookups by id, by property paths and by HQL, counts, saves,
 * deletes, bulk HQL/SQL statements, Criteria and paging). BaseDao is the implementation. */
package com.zk.common.dao.generic;

import com.zk.common.dao.generic.support.Page;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;

/** 通用DAO接口 */
public interface IBaseDao<T> {

	T get(Serializable id);

	List<T> getAll();

	void save(T entity);

	void save(List<T> entities);

	T merge(T entity);

	void delete(T entity);

	void delete(List<T> entities);

	void deleteById(Serializable id);

	void deleteByIds(Serializable[] ids);

	List<T> findBy(String propertyName, Object value);

	List<T> findBy(String[] propertyNames, Object[] values);

	T findUniqueBy(String propertyName, Object value);

	T findUniqueByProperty(String propertyName, Object value);

	T findUniqueByProperties(String[] propertyNames, Object[] values);

	List<T> findIn(String propertyName, Collection<?> values);

	List<T> findIn(String propertyName, Object[] values);

	@SuppressWarnings("rawtypes")
	List find(String hql);

	@SuppressWarnings("rawtypes")
	List find(String hql, Object... params);

	List<T> find(Map<String, Object> equalities);

	@SuppressWarnings("rawtypes")
	List findLimit(String hql, int first, Integer max);

	Integer countByHql(String hql);

	Integer countByProperties(String[] propertyNames, Object[] values);

	void excuteHqlByNamedParams(String hql, String[] names, Object[] values);

	void excuteSqlByNamedParams(String sql, String[] names, Object[] values);

	int excuteSQL(String sql, Object[] params);

	@SuppressWarnings("rawtypes")
	List findBySQL(String sql);

	Criteria createCriteria(Criterion... criterions);

	Page pagedQuery(Integer pageNo, Integer pageSize, Criterion... criterions);

	void addBatchTransaction(List<?> entities);

	boolean isExist(T example);

	void flush();
}
