/* Stand-in for the platform's department service interface (com.zk.pers.biz): the generic service
 * over PersDepartment plus the persons of departments and the departments a user may see. */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.List;

/** 部门业务接口 */
public interface IPersDepartmentBiz extends IBaseBiz<PersDepartment> {

    /** Comma-separated ids of the persons in the departments of the comma-separated deptIds. */
    String getPersonByDept(String deptIds, String module);

    /** Ids of the departments the user is allowed to see. */
    List<Integer> getAuthUserDepartmentIds(Integer userId);
}
