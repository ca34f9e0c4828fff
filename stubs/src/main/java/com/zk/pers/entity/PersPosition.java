/* Stand-in for the platform's position entity (com.zk.pers.entity, table pers_position): a named
 * job position with an optional parent position (the superior's position). */
package com.zk.pers.entity;

import java.io.Serializable;

/** 职位 */
public class PersPosition implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private PersPosition parentPosition;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PersPosition getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(PersPosition parentPosition) {
        this.parentPosition = parentPosition;
    }
}
