/*
 * Holds the stored state of one attendance device. This covers its name, model and serial,
 * firmware and biometric versions, network settings, template and person counts, online and
 * registration flags, transfer and command settings, log stamps, the BaseArea it belongs to, and
 * its set of AttAdMedia. No method computes anything; each field has a plain getter and setter,
 * and callers own the meaning and consistency of the values. Because most fields are wrapper
 * types, an unset field reads as null rather than as zero or false.
 */
package com.zk.att.entity;

import com.zk.base.entity.BaseArea;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class AttDevice  implements Serializable  {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setId is called, since there is no constructor that sets it.
     */
    private Integer id;
    private String devName;
    private String devModel;
    private String devSn;
    /**
     * A Short code kept separate from the Boolean status and isOnLine fields below. No accessor
     * ties these fields together, so they can disagree.
     */
    private Short devStatus;
    private String fwVersion;
    private String fpVersion;
    private String faceVersion;
    /**
     * Stored as a plain String with no format check, and commPort is an Integer with no range
     * check. Either value reaches callers exactly as it was set.
     */
    private String ipAddress;
    private Integer commPort;
    private String language;
    private String protocol;
    /**
     * Stored and returned exactly as given; no accessor checks or transforms it.
     */
    private String pushcommkey;
    /**
     * These counts are Integer, so null means "never set" and is distinct from 0. Callers doing
     * arithmetic must handle null before unboxing.
     */
    private Integer fpCount;
    private Integer personCount;
    private Integer faceCount;
    /**
     * These Boolean wrappers can hold null as well as true and false. Code such as if
     * (getIsOnLine()) throws NullPointerException when the flag was never set.
     */
    private Boolean isOnLine;
    private Boolean isRegDevice;
    private String updateFlag;

    /**
     * Kept as a String rather than a TimeZone object, and nothing here parses it.
     */
    private String timeZone;
    /**
     * These Short settings accept any value, including negatives; no range is enforced by the
     * accessors.
     */
    private Short transInterval;
    private String transTimes;
    private Boolean realTime;
    private Short cmdCount;
    private Short searchInterval;
    /**
     * A String flag with no enforced format, like updateFlag.
     */
    private String dataDownFlag;
    private Boolean status;
    private Integer waitCmdCount;
    private Integer recordCount;

    /**
     * The three log stamps are Strings; nothing here converts them or orders them against one
     * another.
     */
    private String attLogStamp;
    private String opLogStamp;
    private String attPhotoStamp;

    /**
     * Protected rather than private, so subclasses can read or replace the area directly without
     * going through setAttArea.
     */
    protected BaseArea attArea;

    /**
     * Starts as an empty HashSet. The getter returns the live set, so adding to it changes this
     * device directly.
     */
    private Set<AttAdMedia> attAdMedias = new HashSet<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevModel() {
        return devModel;
    }


    /**
     * The parameter is named model but writes devModel, which getDevModel returns.
     */
    public void setDevModel(String model) {
        this.devModel = model;
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public Short getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(Short devStatus) {
        this.devStatus = devStatus;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getFpVersion() {
        return fpVersion;
    }

    public void setFpVersion(String fpVersion) {
        this.fpVersion = fpVersion;
    }

    public String getFaceVersion() {
        return faceVersion;
    }

    public void setFaceVersion(String faceVersion) {
        this.faceVersion = faceVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Integer getCommPort() {
        return commPort;
    }

    public void setCommPort(Integer commPort) {
        this.commPort = commPort;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPushcommkey() {
        return pushcommkey;
    }

    public void setPushcommkey(String pushcommkey) {
        this.pushcommkey = pushcommkey;
    }

    public Integer getFpCount() {
        return fpCount;
    }

    public void setFpCount(Integer fpCount) {
        this.fpCount = fpCount;
    }

    public Integer getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Integer personCount) {
        this.personCount = personCount;
    }

    public Integer getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(Integer faceCount) {
        this.faceCount = faceCount;
    }

    public Boolean getIsOnLine() {
        return isOnLine;
    }

    public void setIsOnLine(Boolean isOnLine) {
        this.isOnLine = isOnLine;
    }

    public Boolean getIsRegDevice() {
        return isRegDevice;
    }

    public void setIsRegDevice(Boolean isRegDevice) {
        this.isRegDevice = isRegDevice;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Short getTransInterval() {
        return transInterval;
    }

    public void setTransInterval(Short transInterval) {
        this.transInterval = transInterval;
    }

    public String getTransTimes() {
        return transTimes;
    }

    public void setTransTimes(String transTimes) {
        this.transTimes = transTimes;
    }

    public Boolean getRealTime() {
        return realTime;
    }

    public void setRealTime(Boolean realTime) {
        this.realTime = realTime;
    }

    public Short getCmdCount() {
        return cmdCount;
    }

    public void setCmdCount(Short cmdCount) {
        this.cmdCount = cmdCount;
    }

    public Short getSearchInterval() {
        return searchInterval;
    }

    public void setSearchInterval(Short searchInterval) {
        this.searchInterval = searchInterval;
    }

    public String getDataDownFlag() {
        return dataDownFlag;
    }

    public void setDataDownFlag(String dataDownFlag) {
        this.dataDownFlag = dataDownFlag;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Integer getWaitCmdCount() {
        return waitCmdCount;
    }

    public void setWaitCmdCount(Integer waitCmdCount) {
        this.waitCmdCount = waitCmdCount;
    }

    public Integer getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    public String getAttLogStamp() {
        return attLogStamp;
    }

    public void setAttLogStamp(String attLogStamp) {
        this.attLogStamp = attLogStamp;
    }

    public String getOpLogStamp() {
        return opLogStamp;
    }

    public void setOpLogStamp(String opLogStamp) {
        this.opLogStamp = opLogStamp;
    }

    public String getAttPhotoStamp() {
        return attPhotoStamp;
    }

    public void setAttPhotoStamp(String attPhotoStamp) {
        this.attPhotoStamp = attPhotoStamp;
    }

    public BaseArea getAttArea() {
        return attArea;
    }
    
    public void setAttArea(BaseArea attArea) {
        this.attArea = attArea;
    }

    public Set<AttAdMedia> getAttAdMedias() {
        return attAdMedias;
    }

    public void setAttAdMedias(Set<AttAdMedia> attAdMedias) {
        this.attAdMedias = attAdMedias;
    }


}
