/* Stand-in for the platform's department service (com.zk.pers.biz.impl): the generic service over
 * PersDepartment. getPersonByDept joins the ids of the persons of the given departments with
 * commas ("" when there are none); the module argument names the calling module and does not
 * change the result. getAuthUserDepartmentIds lists the departments linked to the user in
 * auth_user_dept. */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.dao.impl.PersDepartmentDao;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/** 部门业务 */
@Service
public class PersDepartmentBiz extends BaseBiz<PersDepartment, PersDepartmentDao> implements IPersDepartmentBiz {

    @Override
    public String getPersonByDept(String deptIds, String module) {
        List<Integer> ids = new ArrayList<Integer>();
        if (deptIds != null) {
            for (String id : deptIds.split(",")) {
                if (StringUtils.isNotBlank(id)) {
                    ids.add(Integer.valueOf(id.trim()));
                }
            }
        }
        return ids.isEmpty() ? "" : StringUtils.join(dao.listPersonIds(ids), ",");
    }

    @Override
    public List<Integer> getAuthUserDepartmentIds(Integer userId) {
        return dao.listIdByAuthUser(userId);
    }
}
