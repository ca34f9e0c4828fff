/* Stand-in for the platform's generic service interface (com.zk.common.biz.generic): the entity
 * operations every service offers; BaseBiz implements them by handing each call to its DAO.
 * find(String) and find(String, Object...) return raw lists because the HQL may select rows of
 * another entity or scalar values. */
package com.zk.common.biz.generic;

import com.zk.common.dao.generic.support.Page;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;

/** 通用业务接口 */
public interface IBaseBiz<T> {

	T get(Serializable id);

	List<T> getAll();

	void save(T entity);

	void save(List<T> entities);

	T merge(T entity);

	void delete(T entity);

	void delete(List<T> entities);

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

	List<T> notxAddBatchIgnoreError(List<T> entities);

	void addBatchTransaction(List<?> entities);

	Page pagedQuery(Integer pageNo, Integer pageSize, Criterion... criterions);

	boolean isExist(T example);
}
