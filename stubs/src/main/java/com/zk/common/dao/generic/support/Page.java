/* Stand-in for the platform's paging result (com.zk.common.dao.generic.support): holds the rows of
 * one page as returned by IBaseDao.pagedQuery; getStartOfPage turns a 1-based page number into the
 * offset of its first row. */
package com.zk.common.dao.generic.support;

import java.util.List;

/** 分页结果 */
public class Page {

	private final List<?> result;

	public Page(List<?> result) {
		this.result = result;
	}

	/** Offset of the first row of page pageNo (1-based): (pageNo - 1) * pageSize. */
	public static int getStartOfPage(Integer pageNo, Integer pageSize) {
		return (pageNo - 1) * pageSize;
	}

	public Object getResult() {
		return result;
	}
}
