/* Stand-in for the platform's department DAO (com.zk.pers.dao.impl): generic DAO over
 * PersDepartment, plus the ids of the persons of some departments and the ids of the departments
 * a user may see (auth_user_dept). */
package com.zk.pers.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersDepartment;

import java.util.List;

import org.springframework.stereotype.Repository;

/** 部门DAO */
@Repository
public class PersDepartmentDao extends BaseDao<PersDepartment> {

    /** Ids of the persons whose department is one of deptIds (non-empty), in id order. */
    public List<Integer> listPersonIds(List<Integer> deptIds) {
        return getSession()
                .createQuery("select p.id from PersDepartment d join d.personList p where d.id in (:deptIds) order by p.id",
                        Integer.class)
                .setParameterList("deptIds", deptIds).list();
    }

    /** Ids of the departments linked to the user through PersDepartment.authUserSet, in id order. */
    public List<Integer> listIdByAuthUser(Integer userId) {
        return getSession()
                .createQuery("select pd.id from PersDepartment pd join pd.authUserSet au where au.id = :userId order by pd.id",
                        Integer.class)
                .setParameter("userId", userId).list();
    }
}
