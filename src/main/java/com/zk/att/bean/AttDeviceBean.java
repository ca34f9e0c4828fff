/*
 * Bundles one attendance device's settings: serial, area, a data-down flag, registration and
 * status flags, and face and fingerprint version strings.
 */
package com.zk.att.bean;

import com.zk.base.entity.BaseArea;

/**
 * att 考勤设备属性bean
 */
public class AttDeviceBean {

    private String    devSn;
    private BaseArea  attArea;
    /**
     * dataDownFlag is a String, not a Boolean; the bean keeps whatever text it is given.
     */
    private String    dataDownFlag;
    private Boolean   isRegDevice;
    private String    faceVersion;
    private String    fpVersion;
    private Boolean   status;

    /**
     * The only constructor needs all seven values and stores them without null checks. The Boolean
     * flags may be null, which throws if they are unboxed to boolean.
     */
    public AttDeviceBean(String devSn, BaseArea attArea, String dataDownFlag,Boolean isRegDevice, String faceVersion, String fpVersion, Boolean status) {
        this.devSn = devSn;
        this.attArea = attArea;
        this.dataDownFlag = dataDownFlag;
        this.isRegDevice = isRegDevice;
        this.faceVersion = faceVersion;
        this.fpVersion = fpVersion;
        this.status = status;
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    /**
     * Returns the stored BaseArea itself, so changes made through it are seen by this bean.
     */
    public BaseArea getAttArea() {
        return attArea;
    }

    public void setAttArea(BaseArea attArea) {
        this.attArea = attArea;
    }

    public String getDataDownFlag() {
        return dataDownFlag;
    }

    public void setDataDownFlag(String dataDownFlag) {
        this.dataDownFlag = dataDownFlag;
    }

    /**
     * Under JavaBeans naming, this getter exposes a property called isRegDevice, not regDevice.
     */
    public Boolean getIsRegDevice() {
        return isRegDevice;
    }

    public void setIsRegDevice(Boolean isRegDevice) {
        this.isRegDevice = isRegDevice;
    }

    public String getFaceVersion() {
        return faceVersion;
    }

    public void setFaceVersion(String faceVersion) {
        this.faceVersion = faceVersion;
    }

    public String getFpVersion() {
        return fpVersion;
    }

    public void setFpVersion(String fpVersion) {
        this.fpVersion = fpVersion;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
