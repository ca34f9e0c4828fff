/* Stand-in for the platform's department base class (com.zk.pers.entity): holds the department id;
 * it is the element type of AuthUser.deptSet, whose rows are PersDepartment instances. */
package com.zk.pers.entity;

import java.io.Serializable;

/** 部门基类（仅含主键） */
public class PersDepartmentBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
