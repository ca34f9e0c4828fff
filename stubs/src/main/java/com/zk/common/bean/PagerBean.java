/* Stand-in for the platform's grid pager (com.zk.common.bean): the paging state of one grid request
 * (row offset posStart from 0, pageSize, never null or below 1, default 20), its results (totalCount,
 * pageCount, list) and the query pieces the actions add: where fragments appended with
 * putConnectHql, joins appended with putJoinTableHql (each joined with a space), the sort property
 * orderBy and direction orderType (both "" when unset), and isAuthFilter (default false). */
package com.zk.common.bean;

import java.util.List;

/** 分页对象 */
public class PagerBean {

	private Integer posStart = 0;

	private Integer pageSize = 20;

	private Integer totalCount = 0;

	private Integer pageCount = 0;

	private List<?> list;

	private String orderBy = "";

	private String orderType = "";

	private Boolean isAuthFilter = false;

	private String connectHql = "";

	private String joinTableHql = "";

	public Integer getPosStart() {
		return posStart;
	}

	public void setPosStart(Integer posStart) {
		this.posStart = posStart == null || posStart < 0 ? 0 : posStart;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	/** A null or non-positive size is ignored, so pageSize is always a usable divisor. */
	public void setPageSize(Integer pageSize) {
		if (pageSize != null && pageSize > 0) {
			this.pageSize = pageSize;
		}
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy == null ? "" : orderBy;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType == null ? "" : orderType;
	}

	public Boolean getIsAuthFilter() {
		return isAuthFilter;
	}

	public void setIsAuthFilter(Boolean isAuthFilter) {
		this.isAuthFilter = isAuthFilter == null ? Boolean.FALSE : isAuthFilter;
	}

	/** Appends a where fragment such as " and e.x = 1"; pieces are joined with a space. */
	public void putConnectHql(String hql) {
		connectHql = join(connectHql, hql);
	}

	public String getConnectHql() {
		return connectHql;
	}

	/** Appends a join such as " left join e.attDevices h"; pieces are joined with a space. */
	public void putJoinTableHql(String hql) {
		joinTableHql = join(joinTableHql, hql);
	}

	public String getJoinTableHql() {
		return joinTableHql;
	}

	private static String join(String current, String piece) {
		if (piece == null || piece.isEmpty()) {
			return current;
		}
		return current.isEmpty() ? piece : current + " " + piece;
	}
}
