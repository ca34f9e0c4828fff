/* Stand-in for the platform's biometric template entity (com.zk.pers.entity, table
 * pers_biotemplate): one fingerprint (bio_type 1), face (2) or finger-vein (7) template of a
 * person, with its number, index, validity, algorithm version and audit fields. */
package com.zk.pers.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/** 人员生物模板 */
public class PersBioTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private PersPerson person;
    private Short bioType;
    private Short templateNo;
    private Short templateNoIndex;
    private Short validType;
    private String version;
    private String template;
    private String createOperator;
    private Timestamp createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public PersPerson getPerson() {
        return person;
    }

    public void setPerson(PersPerson person) {
        this.person = person;
    }

    public Short getBioType() {
        return bioType;
    }

    public void setBioType(Short bioType) {
        this.bioType = bioType;
    }

    public Short getTemplateNo() {
        return templateNo;
    }

    public void setTemplateNo(Short templateNo) {
        this.templateNo = templateNo;
    }

    public Short getTemplateNoIndex() {
        return templateNoIndex;
    }

    public void setTemplateNoIndex(Short templateNoIndex) {
        this.templateNoIndex = templateNoIndex;
    }

    public Short getValidType() {
        return validType;
    }

    public void setValidType(Short validType) {
        this.validType = validType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
}
