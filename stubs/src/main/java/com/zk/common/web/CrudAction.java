/*
 * Stand-in for the platform's generic CRUD action (com.zk.common.web). T is the entity of a screen
 * and B its biz, both taken from the subclass's generic arguments (Spring injects biz by the
 * resolved B). The entity is created empty with the action, so Struts can bind entity.* params.
 * With the host's paramsPrepareParams stack, prepare() sees the posted id (entity.id or id), loads
 * the stored row and detaches it from the Hibernate session: the params applied after prepare then
 * edit a detached copy, and edit() merges it, so fields that were not posted keep their values.
 * getAll() lists one grid page of T: "from T e <pager join> where 1=1", a condition per mapped
 * property of the entity that holds a posted value (not null, not blank, not the value a new
 * instance has; strings "like %v%", other values "=", many-to-one associations by their id or, when
 * that is empty, by their own properties, two levels deep), then the pager's connect HQL and
 * "order by e.<orderBy> <orderType>" (default e.id). The filter values are bound as named
 * parameters, so the count and the page run on the current Hibernate session (the biz's
 * countByHql/findLimit take no parameters). The page goes out through AuthPageUtil as grid JSON.
 * edit() saves (no id) or merges, del() deletes the rows in ids, getById() loads the row for the
 * edit page.
 */
package com.zk.common.web;

import com.opensymphony.xwork2.Preparable;
import com.zk.auth.page.AuthPageUtil;
import com.zk.common.bean.PagerBean;
import com.zk.common.biz.generic.IBaseBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.query.Query;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;

/**
 * 增删改查 Action 基类
 */
@SuppressWarnings("serial")
public class CrudAction<T, B extends IBaseBiz<T>> extends BaseAction implements Preparable {

	/** association levels below the entity that the grid filter follows, e.g. entity.attPerson.person.pin */
	private static final int FILTER_DEPTH = 2;

	private static final Pattern PROPERTY_PATH = Pattern.compile("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*");

	@Autowired
	protected B biz;

	protected T entity;

	protected Integer id;

	protected String ids;

	/** ids split on commas */
	protected Integer[] idsArr = new Integer[0];

	protected PagerBean pager = new PagerBean();

	/** T, resolved from the subclass */
	protected final Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public CrudAction() {
		entityClass = (Class<T>) GenericTypeResolver.resolveTypeArguments(getClass(), CrudAction.class)[0];
		entity = BeanUtils.instantiateClass(entityClass);
	}

	/** loads the posted row (entity.id or id) and detaches it, so the params that follow edit a copy */
	@SuppressWarnings("unchecked")
	public void prepare() throws Exception {
		Serializable key = idOf(entity);
		if (key == null) {
			key = id;
		}
		if (key == null) {
			return;
		}
		T stored = biz.get(key);
		if (stored != null) {
			stored = (T) Hibernate.unproxy(stored);
			sessionFactory().getCurrentSession().evict(stored);
			entity = stored;
		}
	}

	public String getAll() {
		PageUtil.putRequestParamToPager(request, pager);
		SessionFactory sf = sessionFactory();
		ClassMetadata meta = sf.getClassMetadata(entityClass);

		StringBuilder where = new StringBuilder(" where 1=1");
		Map<String, Object[]> params = new LinkedHashMap<String, Object[]>();
		if (entity != null) {
			appendConditions(sf, meta, entity, "e", 0, where, params);
		}
		if (pager.getConnectHql() != null) {
			where.append(' ').append(pager.getConnectHql());
		}
		String join = pager.getJoinTableHql() == null ? "" : pager.getJoinTableHql();
		boolean joined = join.trim().length() > 0;
		String from = " from " + meta.getEntityName() + " e " + join + where;

		Session session = sf.getCurrentSession();
		Query<?> countQuery = session.createQuery("select count(" + (joined ? "distinct " : "") + "e)" + from);
		bind(countQuery, params);
		int total = ((Number) countQuery.uniqueResult()).intValue();

		Query<?> rowQuery = session.createQuery((joined ? "select distinct e" : "select e") + from + orderBy(meta));
		bind(rowQuery, params);
		rowQuery.setFirstResult(pager.getPosStart());
		rowQuery.setMaxResults(pager.getPageSize());

		pager.setTotalCount(total);
		pager.setList(rowQuery.list());
		new AuthPageUtil().putPagerDataToResponse(request, response, pager, null);
		return null;
	}

	public String edit() {
		if (idOf(entity) == null) {
			biz.save(entity);
		} else {
			biz.merge(entity);
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	public String del() {
		biz.deleteByIds(idsArr);
		writerRetResult(retStr, msgStr);
		return null;
	}

	public String getById() {
		if (id != null) {
			entity = biz.get(id);
			request.setAttribute("editPage", true);
		}
		return "editPage";
	}

	/** adds " and <path>.<prop> ..." for every mapped property of object that holds a non-default value */
	private void appendConditions(SessionFactory sf, ClassMetadata meta, Object object, String path, int depth,
			StringBuilder where, Map<String, Object[]> params) {
		Object blank = BeanUtils.instantiateClass(meta.getMappedClass());
		String[] names = meta.getPropertyNames();
		Type[] types = meta.getPropertyTypes();
		for (int i = 0; i < names.length; i++) {
			Type type = types[i];
			if (type.isCollectionType() || type.isComponentType() || type.isAnyType()) {
				continue;
			}
			Object value = meta.getPropertyValue(object, names[i]);
			if (value == null) {
				continue;
			}
			String property = path + "." + names[i];
			if (type.isEntityType()) {
				ClassMetadata target = sf.getClassMetadata(((EntityType) type).getAssociatedEntityName());
				Serializable targetId = target.getIdentifier(value);
				if (targetId != null) {
					where.append(" and ").append(property).append('.').append(target.getIdentifierPropertyName())
						.append(" = :").append(addParam(params, targetId, target.getIdentifierType()));
				} else if (depth < FILTER_DEPTH) {
					appendConditions(sf, target, value, property, depth + 1, where, params);
				}
				continue;
			}
			// primitives and field initialisers hold values nobody posted
			if (value.equals(meta.getPropertyValue(blank, names[i]))) {
				continue;
			}
			if (value instanceof String) {
				if (((String) value).trim().isEmpty()) {
					continue;
				}
				where.append(" and ").append(property).append(" like :").append(addParam(params, "%" + value + "%", type));
			} else {
				where.append(" and ").append(property).append(" = :").append(addParam(params, value, type));
			}
		}
	}

	private static String addParam(Map<String, Object[]> params, Object value, Type type) {
		String name = "filter" + params.size();
		params.put(name, new Object[] { value, type });
		return name;
	}

	private static void bind(Query<?> query, Map<String, Object[]> params) {
		for (Map.Entry<String, Object[]> param : params.entrySet()) {
			query.setParameter(param.getKey(), param.getValue()[0], (Type) param.getValue()[1]);
		}
	}

	/** pager.orderBy when it names a mapped property of T, otherwise the id; then e.id keeps pages stable */
	private String orderBy(ClassMetadata meta) {
		String idName = meta.getIdentifierPropertyName();
		String property = idName;
		String orderBy = pager.getOrderBy() == null ? "" : pager.getOrderBy().trim();
		if (PROPERTY_PATH.matcher(orderBy).matches()) {
			String first = orderBy.split("\\.")[0];
			if (first.equals(idName) || Arrays.asList(meta.getPropertyNames()).contains(first)) {
				property = orderBy;
			}
		}
		String direction = "desc".equalsIgnoreCase(String.valueOf(pager.getOrderType()).trim()) ? " desc" : " asc";
		String hql = " order by e." + property + direction;
		if (!property.equals(idName)) {
			hql += ", e." + idName;
		}
		return hql;
	}

	private Serializable idOf(Object object) {
		if (object == null) {
			return null;
		}
		ClassMetadata meta = sessionFactory().getClassMetadata(Hibernate.getClass(object));
		return meta == null ? null : meta.getIdentifier(object);
	}

	private static SessionFactory sessionFactory() {
		return (SessionFactory) ApplicationContextUtil.getBean(SessionFactory.class);
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
		idsArr = StringUtil.stringToList(ids).toArray(new Integer[0]);
	}

	public PagerBean getPager() {
		return pager;
	}

	public void setPager(PagerBean pager) {
		this.pager = pager;
	}
}
