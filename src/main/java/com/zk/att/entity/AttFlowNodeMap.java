/*
 * Links one AttNode to one AttFlow with a String sort number. Through compareTo, these links can
 * be sorted into sequence, such as by Collections.sort or a TreeSet.
 */
package com.zk.att.entity;

import java.io.Serializable;

public class AttFlowNodeMap implements Serializable, Comparable<AttFlowNodeMap> {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String sortNo;
    private AttFlow attFlow;
    private AttNode attNode;
    
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public String getSortNo() {
        return sortNo;
    }
    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }
    public AttFlow getAttFlow() {
        return attFlow;
    }
    public void setAttFlow(AttFlow attFlow) {
        this.attFlow = attFlow;
    }
    public AttNode getAttNode() {
        return attNode;
    }
    public void setAttNode(AttNode attNode) {
        this.attNode = attNode;
    }

    /** Orders by numeric sortNo; entries without a sortNo come last. */
    @Override
    public int compareTo(AttFlowNodeMap att) {
        // When both numbers are present, they are compared as integers, so "2" sorts before "10",
        // unlike String order. A non-numeric sortNo throws NumberFormatException from
        // Integer.valueOf.
        if (att.getSortNo() != null && this.sortNo != null) {
            if ((Integer.valueOf(this.sortNo) > Integer.valueOf(att.getSortNo()))) {
                return 1;
            } else if (Integer.valueOf(this.sortNo) < Integer.valueOf(att.getSortNo())) {
                return -1;
            }
            // Equal numbers such as "3" and "03" compare as 0.
            return 0;
        } else if (att.getSortNo() == null && this.sortNo == null) {
            return 0;
        } else if (att.getSortNo() == null) {
            // This branch is reached when the other entry has no sortNo and this one has one.
            return -1;
        } else if (this.sortNo == null) {
            return 1;
        }
        return 0;
    }

}
