/* Stand-in for the platform's department entity (com.zk.pers.entity, table pers_department):
 * code, name, status (0 = active), the parent department, the child departments, the persons of
 * the department and the users allowed to see it (auth_user_dept). Departments sort by code. */
package com.zk.pers.entity;

import com.zk.auth.entity.AuthUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 部门 */
public class PersDepartment extends PersDepartmentBase implements Comparable<PersDepartment> {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private Short status;
    private PersDepartment parentDept;
    private List<PersDepartment> childDeptList = new ArrayList<PersDepartment>();
    private List<PersPerson> personList = new ArrayList<PersPerson>();
    private Set<AuthUser> authUserSet = new HashSet<AuthUser>();

    public PersDepartment() {
    }

    public PersDepartment(Integer id) {
        setId(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public PersDepartment getParentDept() {
        return parentDept;
    }

    public void setParentDept(PersDepartment parentDept) {
        this.parentDept = parentDept;
    }

    public List<PersDepartment> getChildDeptList() {
        return childDeptList;
    }

    public void setChildDeptList(List<PersDepartment> childDeptList) {
        this.childDeptList = childDeptList;
    }

    public List<PersPerson> getPersonList() {
        return personList;
    }

    public void setPersonList(List<PersPerson> personList) {
        this.personList = personList;
    }

    public Set<AuthUser> getAuthUserSet() {
        return authUserSet;
    }

    public void setAuthUserSet(Set<AuthUser> authUserSet) {
        this.authUserSet = authUserSet;
    }

    /** Orders by code (departments without a code first), then by id. */
    @Override
    public int compareTo(PersDepartment o) {
        int c = compare(code, o.code);
        return c != 0 ? c : compare(getId(), o.getId());
    }

    private static <C extends Comparable<C>> int compare(C a, C b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }
}
