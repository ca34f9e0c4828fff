/*
 * Stand-in for the platform's user entity (com.zk.auth.entity), table auth_user: a login with its
 * display name, whether it is a superuser (no department filter) and the departments it may see.
 * Id -1 marks an employee signed in to self-service; the username is then the employee's pin.
 */
package com.zk.auth.entity;

import com.zk.pers.entity.PersDepartmentBase;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 系统用户
 */
@SuppressWarnings("serial")
public class AuthUser implements Serializable {

	private Integer id;

	private String username;

	private String name;

	private Boolean isSuperuser = false;

	/** departments the user may see */
	private Set<PersDepartmentBase> deptSet = new HashSet<PersDepartmentBase>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsSuperuser() {
		return isSuperuser;
	}

	public void setIsSuperuser(Boolean isSuperuser) {
		this.isSuperuser = isSuperuser;
	}

	public Set<PersDepartmentBase> getDeptSet() {
		return deptSet;
	}

	public void setDeptSet(Set<PersDepartmentBase> deptSet) {
		this.deptSet = deptSet;
	}
}
