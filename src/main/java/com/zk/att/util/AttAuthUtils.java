/*
 * Restricts attendance queries to the departments the current user may see, either by adding an IN
 * restriction to a Hibernate Criteria or by returning an HQL fragment to append to a grouped
 * statistics query. Both read the current user from AuthPermUtil.
 */
package com.zk.att.util;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.pers.entity.PersDepartmentBase;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.util.CollectionUtils;

public abstract class AttAuthUtils {


    /**
     * hib 过滤权限
     * @param criteria
     * @param propertyName
     */
    public static void filterAuth(Criteria criteria, String propertyName) {
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        // Superusers and the user with id -1 get no restriction. Everyone else is limited to the
        // ids in their own department set.
        if (!authUser.getIsSuperuser() && authUser.getId() != -1) {
            List<Integer> deptIdList = new ArrayList<>();
            for (PersDepartmentBase pdb : authUser.getDeptSet()) {
                deptIdList.add(pdb.getId());
            }
            criteria.add(Restrictions.in(propertyName, deptIdList));
        }

    }
    
    /**
     * 分组统计权限过滤
     * @param userId
     * @param propertyName
     */
    public static String fileterAuth(Integer userId, String propertyName) {
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        // With no departments on the current user, the fragment matches every department.
        // Otherwise it matches departments joined to the user with the given userId, which need
        // not be the current user.
        if(CollectionUtils.isEmpty(authUser.getDeptSet())) {
        	
        	return " and " + propertyName + " in(select pd.id from PersDepartment pd)";
        }else {
        	return " and " + propertyName + " in(select pd.id from PersDepartment pd join pd.authUserSet au where au.id = "+userId+")";
        }
        
    }
}
