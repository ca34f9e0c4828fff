/* Stand-in for the person module's data init: the company department (id 1), where the module puts the persons that
 * devices upload, is added when it is missing. Saved here by SQL because its id is fixed; returns no rows. */
package com.zk.pers.init;

import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.pers.biz.impl.PersDepartmentBiz;

import java.util.List;

public class PersDepartmentInit implements InitDBDataRunnable {

	private PersDepartmentBiz persDepartmentBiz = ApplicationContextUtil.getBean(PersDepartmentBiz.class);

	@Override
	public List<?> getInitDBData() {
		persDepartmentBiz.excuteSQL("insert into pers_department (id, code, name, status) select 1, '1', ?, 0"
				+ " where not exists (select 1 from pers_department where id = 1)", new Object[] { "Company" });
		return null;
	}

	@Override
	public int getInitOrder() {
		return 0;
	}
}
