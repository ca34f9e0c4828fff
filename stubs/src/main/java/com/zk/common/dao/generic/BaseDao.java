/* Stand-in for the platform's generic DAO base class (com.zk.common.dao.generic): every operation
 * runs on the current Hibernate session of the autowired SessionFactory (Spring binds it to the
 * transaction or to the web request). The entity class is the type argument given to BaseDao by
 * the subclass (found by walking up past proxy subclasses). Property names may be dotted paths
 * (person.dept.id); they are checked against a name pattern and queried through HQL with named
 * parameters, so the path's associations become implicit joins; a null value means "is null".
 * find(hql, params) accepts the legacy bare "?" parameters and numbers them ?1..?n (quoted
 * literals are skipped). isExist asks whether a row matches the example's non-null simple mapped
 * properties (the mapped property list comes from the SessionFactory metamodel); deleteByIds
 * converts String or numeric ids to the mapped id type first. */
package com.zk.common.dao.generic;

import com.zk.common.dao.generic.support.Page;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;

/** 通用DAO实现 */
public abstract class BaseDao<T> implements IBaseDao<T> {

	private static final Pattern PATH = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

	@Autowired
	private SessionFactory sessionFactory;

	private final Class<T> entityClass;

	public BaseDao() {
		this.entityClass = resolveEntityClass(getClass());
	}

	@SuppressWarnings("unchecked")
	private static <X> Class<X> resolveEntityClass(Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			Type superType = c.getGenericSuperclass();
			if (superType instanceof ParameterizedType && ((ParameterizedType) superType).getRawType() == BaseDao.class) {
				Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					return (Class<X>) arg;
				}
				break;
			}
		}
		throw new IllegalStateException("No entity type argument on " + type.getName());
	}

	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	private EntityPersister persister() {
		return sessionFactory.unwrap(SessionFactoryImplementor.class).getMetamodel().entityPersister(entityClass);
	}

	private static String checkPath(String path) {
		if (path == null || !PATH.matcher(path).matches()) {
			throw new IllegalArgumentException("Invalid property name: " + path);
		}
		return path;
	}

	private static void bind(Query<?> query, Map<String, Object> params) {
		for (Map.Entry<String, Object> p : params.entrySet()) {
			bind(query, p.getKey(), p.getValue());
		}
	}

	private static void bind(Query<?> query, String name, Object value) {
		if (value instanceof Collection) {
			query.setParameterList(name, (Collection<?>) value);
		} else if (value instanceof Object[]) {
			query.setParameterList(name, (Object[]) value);
		} else {
			query.setParameter(name, value);
		}
	}

	/** " where" clause over e for the property paths; fills params with the bound values. */
	private static String where(String[] names, Object[] values, Map<String, Object> params) {
		if (names.length != values.length) {
			throw new IllegalArgumentException("Property names and values differ in number");
		}
		StringBuilder hql = new StringBuilder(" where 1=1");
		for (int i = 0; i < names.length; i++) {
			hql.append(" and e.").append(checkPath(names[i]));
			if (values[i] == null) {
				hql.append(" is null");
			} else {
				hql.append(" = :p").append(i);
				params.put("p" + i, values[i]);
			}
		}
		return hql.toString();
	}

	private List<T> list(String[] names, Object[] values, Integer max) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		String hql = "select e from " + entityClass.getName() + " e" + where(names, values, params);
		Query<T> query = getSession().createQuery(hql, entityClass);
		bind(query, params);
		if (max != null) {
			query.setMaxResults(max);
		}
		return query.list();
	}

	private T first(String[] names, Object[] values) {
		List<T> rows = list(names, values, 1);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Numbers the legacy bare "?" parameters ?1..?n; text inside quotes is left alone. */
	static String numberParameters(String hql) {
		StringBuilder out = new StringBuilder(hql.length() + 8);
		boolean quoted = false;
		int n = 0;
		for (int i = 0; i < hql.length(); i++) {
			char c = hql.charAt(i);
			out.append(c);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == '?' && !quoted && (i + 1 >= hql.length() || !Character.isDigit(hql.charAt(i + 1)))) {
				out.append(++n);
			}
		}
		return out.toString();
	}

	private Serializable toIdType(Serializable id) {
		Class<?> idType = persister().getIdentifierType().getReturnedClass();
		if (id == null || idType.isInstance(id)) {
			return id;
		}
		String text = id.toString().trim();
		if (idType == Integer.class) {
			return Integer.valueOf(text);
		}
		if (idType == Long.class) {
			return Long.valueOf(text);
		}
		if (idType == Short.class) {
			return Short.valueOf(text);
		}
		if (idType == String.class) {
			return text;
		}
		return id;
	}

	@Override
	public T get(Serializable id) {
		return getSession().get(entityClass, id);
	}

	@Override
	public List<T> getAll() {
		return getSession().createQuery("select e from " + entityClass.getName() + " e", entityClass).list();
	}

	@Override
	public void save(T entity) {
		getSession().saveOrUpdate(entity);
	}

	@Override
	public void save(List<T> entities) {
		for (T entity : entities) {
			getSession().saveOrUpdate(entity);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public T merge(T entity) {
		return (T) getSession().merge(entity);
	}

	@Override
	public void delete(T entity) {
		getSession().delete(entity);
	}

	@Override
	public void delete(List<T> entities) {
		for (T entity : entities) {
			getSession().delete(entity);
		}
	}

	@Override
	public void deleteById(Serializable id) {
		T entity = get(id);
		if (entity != null) {
			getSession().delete(entity);
		}
	}

	@Override
	public void deleteByIds(Serializable[] ids) {
		for (Serializable id : ids) {
			deleteById(toIdType(id));
		}
	}

	@Override
	public List<T> findBy(String propertyName, Object value) {
		return list(new String[] { propertyName }, new Object[] { value }, null);
	}

	@Override
	public List<T> findBy(String[] propertyNames, Object[] values) {
		return list(propertyNames, values, null);
	}

	@Override
	public T findUniqueBy(String propertyName, Object value) {
		return first(new String[] { propertyName }, new Object[] { value });
	}

	@Override
	public T findUniqueByProperty(String propertyName, Object value) {
		return first(new String[] { propertyName }, new Object[] { value });
	}

	@Override
	public T findUniqueByProperties(String[] propertyNames, Object[] values) {
		return first(propertyNames, values);
	}

	@Override
	public List<T> findIn(String propertyName, Collection<?> values) {
		if (values == null || values.isEmpty()) {
			return new ArrayList<T>();
		}
		String hql = "select e from " + entityClass.getName() + " e where e." + checkPath(propertyName) + " in (:values)";
		return getSession().createQuery(hql, entityClass).setParameterList("values", values).list();
	}

	@Override
	public List<T> findIn(String propertyName, Object[] values) {
		return findIn(propertyName, values == null ? null : Arrays.asList(values));
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List find(String hql) {
		return getSession().createQuery(hql).list();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List find(String hql, Object... params) {
		Query<?> query = getSession().createQuery(numberParameters(hql));
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (params[i] instanceof Collection) {
					query.setParameterList(i + 1, (Collection<?>) params[i]);
				} else {
					query.setParameter(i + 1, params[i]);
				}
			}
		}
		return query.list();
	}

	@Override
	public List<T> find(Map<String, Object> equalities) {
		List<String> names = new ArrayList<String>(equalities.keySet());
		List<Object> values = new ArrayList<Object>();
		for (String name : names) {
			values.add(equalities.get(name));
		}
		return list(names.toArray(new String[0]), values.toArray(), null);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List findLimit(String hql, int first, Integer max) {
		Query<?> query = getSession().createQuery(hql);
		query.setFirstResult(first);
		if (max != null) {
			query.setMaxResults(max);
		}
		return query.list();
	}

	@Override
	public Integer countByHql(String hql) {
		Object count = getSession().createQuery(hql).uniqueResult();
		return count == null ? 0 : ((Number) count).intValue();
	}

	@Override
	public Integer countByProperties(String[] propertyNames, Object[] values) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		String hql = "select count(e) from " + entityClass.getName() + " e" + where(propertyNames, values, params);
		Query<Long> query = getSession().createQuery(hql, Long.class);
		bind(query, params);
		return query.uniqueResult().intValue();
	}

	@Override
	public void excuteHqlByNamedParams(String hql, String[] names, Object[] values) {
		Query<?> query = getSession().createQuery(hql);
		for (int i = 0; i < names.length; i++) {
			bind(query, names[i], values[i]);
		}
		query.executeUpdate();
	}

	@Override
	public void excuteSqlByNamedParams(String sql, String[] names, Object[] values) {
		Query<?> query = getSession().createNativeQuery(sql);
		for (int i = 0; i < names.length; i++) {
			bind(query, names[i], values[i]);
		}
		query.executeUpdate();
	}

	@Override
	public int excuteSQL(String sql, Object[] params) {
		Query<?> query = getSession().createNativeQuery(sql);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				query.setParameter(i + 1, params[i]);
			}
		}
		return query.executeUpdate();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List findBySQL(String sql) {
		return getSession().createNativeQuery(sql).list();
	}

	@Override
	@SuppressWarnings("deprecation")
	public Criteria createCriteria(Criterion... criterions) {
		Criteria criteria = getSession().createCriteria(entityClass);
		for (Criterion criterion : criterions) {
			criteria.add(criterion);
		}
		return criteria;
	}

	@Override
	public Page pagedQuery(Integer pageNo, Integer pageSize, Criterion... criterions) {
		Criteria criteria = createCriteria(criterions);
		criteria.addOrder(Order.asc(persister().getIdentifierPropertyName()));
		if (pageSize != null && pageSize > 0) {
			int page = pageNo == null || pageNo < 1 ? 1 : pageNo;
			criteria.setFirstResult(Page.getStartOfPage(page, pageSize));
			criteria.setMaxResults(pageSize);
		}
		return new Page(criteria.list());
	}

	@Override
	public void addBatchTransaction(List<?> entities) {
		for (Object entity : entities) {
			getSession().saveOrUpdate(entity);
		}
	}

	@Override
	public boolean isExist(T example) {
		EntityPersister persister = persister();
		String[] propertyNames = persister.getPropertyNames();
		org.hibernate.type.Type[] types = persister.getPropertyTypes();
		Object[] propertyValues = persister.getPropertyValues(example);
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < propertyNames.length; i++) {
			org.hibernate.type.Type type = types[i];
			boolean simple = !type.isAssociationType() && !type.isCollectionType() && !type.isComponentType();
			if (simple && propertyValues[i] != null) {
				names.add(propertyNames[i]);
				values.add(propertyValues[i]);
			}
		}
		return countByProperties(names.toArray(new String[0]), values.toArray()) > 0;
	}

	@Override
	public void flush() {
		getSession().flush();
	}
}
