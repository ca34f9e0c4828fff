/* Stand-in for the platform's area entity (com.zk.base.entity, table base_area): an area with a
 * code (the default area has code "1"), a name and the id of its parent area (null at the root). */
package com.zk.base.entity;

import java.io.Serializable;

/** 区域 */
public class BaseArea implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String code;
    private String name;
    private Integer parentId;

    public BaseArea() {
    }

    public BaseArea(Integer id, String code, String name, Integer parentId) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.parentId = parentId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }
}
