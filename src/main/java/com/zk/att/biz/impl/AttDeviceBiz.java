/*
 * Manages attendance devices by combining local device rows, shared Redis keys and JSON requests
 * that PropertiesUtil.sendWebRequest sends to a remote device service. Most operations turn a
 * comma-separated id or serial string into a serial array, with getSnArrByIds mapping ids to
 * serials and getValidSn keeping only existing enabled devices. They then post that array to an
 * operate/ endpoint and treat a retValue of 0 as success. Deleting devices, enabling them and
 * storing reported options update the database and set the ATT_DEVSN_CHANGE marker in Redis.
 * Resynchronizing a device always drops its pending commands and sends a clear-user command before
 * IAttDeviceDataBiz pushes the person data. Enabling a device and enforcing the license both
 * compare the device type cached under PUSH_DEV_INFO_<sn> with the module's permit map.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttAreaPersonBiz;
import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.biz.IAttDeviceDataBiz;
import com.zk.att.biz.IAttDeviceLicenseBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttDeviceDao;
import com.zk.att.entity.AttDevice;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttRuleEnum;
import com.zk.att.resource.AttCmdRouter;
import com.zk.att.util.AttCmdAssembleUtils;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttFileUtils;
import com.zk.base.util.BaseConstUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.ProcessUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Redis;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersBioTemplateBiz;
import com.zk.pers.biz.IPersCardBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersBioTemplate;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersPerson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttDeviceBiz extends BaseBiz<AttDevice, IAttDeviceDao> implements IAttDeviceBiz {

    private Logger logger = Logger.getLogger(getClass());

    /**
     * Static, so every instance and every method here uses the same client; the cached
     * PUSH_DEV_INFO_<sn> entries are read through it, and it also holds the per-device keys that
     * are cleared on delete.
     */
    public static Redis redis = Redis.getInstance();

    //Deifne the attAreaPersonBiz interface
    @Autowired
    private IAttAreaPersonBiz attAreaPersonBiz;

    //定义考勤设备授权Biz层接口
    @Autowired
    private IAttDeviceLicenseBiz attDeviceLicenseBiz;

    //Defines the AttDeviceDataBiz layer interface
    @Autowired
    private IAttDeviceDataBiz attDeviceDataBiz;

    //定义人员信息Biz层接口
    @Autowired
    private IPersPersonBiz persPersonBiz;

    //定义考勤人员Biz层接口
    @Autowired
    private IAttPersonBiz attPersonBiz;

    //定义卡信息Biz层接口
    @Autowired
    private IPersCardBiz persCardBiz;

    //定义生物模版信息Biz层接口
    @Autowired
    private IPersBioTemplateBiz persBioTemplateBiz;

    /**
     * Redis set key; isSupportAdMediaFun checks a device's serial against the members of this set.
     */
    private static final String ALL_INS_DEVICE_SN = "ALL_INS_DEVICE_SN";

    /**
     * Answer in remove a device
     * @param sns String device array
     * @return If successful return true, not successful return false
     */
    @Override
    public boolean deleteDevBySns(String sns) {
        // The remote service is asked first, and local rows and per-device Redis keys are removed
        // only when it answers retValue 0. The whole string goes in as one array element while the
        // local loop splits it. So "A1,B2" is sent as ["A1,B2"] but removes devices A1 and B2
        // here.
        try {
            JSONObject devJson = new JSONObject();
            JSONArray jsonArr = new JSONArray();
            jsonArr.put(sns);
            devJson.put("sns", jsonArr);
            JSONObject result = PropertiesUtil.sendWebRequest("operate/delAttDev", devJson);
            int ret = result.getInt("retValue");
            if (ret == 0) {
                String[] snsArr = sns.split(",");
                for(String sn:snsArr) {
                    // get(0) expects every serial to have a row. An unknown serial throws, the
                    // catch returns false, and serials earlier in the list stay deleted.
                    AttDevice attDevice = dao.findBy("devSn",sn).get(0);
                    dao.delete(attDevice);
                    redis.srem("ATT_DEVSN", sn);
                    redis.del("ADMS_PHOTO_ATT_" + sn);
                    redis.del("ATT_DEVSN_VISILIGHTFUN_" + sn);
                }
                // The marker is set once after the loop, not once per device, to flag that the
                // device list changed.
                redis.sadd("ATT_DEVSN_CHANGE", "1");//Write the Redis and identify
            }
            return 0 == ret;
        } catch (Exception e) {
            logger.info("delete device is failed!");
            return false;
        }
    }

    /**
     * Judgement device is exist by devSn
     * @param devSn The device's serial number
     * @return Exist return true,non exis return false
     */
    @Override
    public boolean isExistsDevSn(String devSn) {
        // findUniqueBy yields null when no row has this serial, which maps to false.
        AttDevice attDevice = dao.findUniqueBy("devSn", devSn);
        if(null != attDevice ) return true;
        return false;
    }

    /**
     * Judgement Device name is exist
     * @param deviceName Device name
     * @return Exist return true,non exis return false
     */
    @Override
    public boolean isExistsName(String deviceName) {
        if(dao.listAttDeviceByName(deviceName).size()>0){
            return true;
        }
        return false;
    }

    /**
     * Judge the IP
     * @param newIp IP address of the device
     * @return If the IP address exists, true, otherwise, false
     */
    @Override
    public boolean isExistsIp(String newIp) {
        boolean isExist = false;
        List<AttDevice> attDeviceList = dao.getIp(newIp);
        if (attDeviceList.size() > 0) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Enable or disable a device
     * @param isEnable true to enable, false to disable
     * @param id Device id
     * @param isRegDevice Whether the device is a registration device (applied when enabling)
     * @return 1:Forbidden failure 0:allow success 3:it's not permitted
     */
    @Override
    public int enableOrDisableDev(boolean isEnable, Integer id, Boolean isRegDevice) throws Exception {
        // Result codes are 0 when the remote call reports success and 1 when regDeviceType is
        // unknown or retValue is false. The code is 3 when the permit map lacks the device's type
        // or maps it to 0. Disabling skips the license check entirely.
        int i = 0;
        boolean enable = isEnable;
        AttDevice dev = dao.get(id);
        if (enable) {
            //Determines whether the device has permission
            Map<String, Object> permitMap = LicenseCheckUtil.getDeviceRegisterType(LicenseCheckUtil.LicenseModule.ATT);
            // A null permit map applies no per-type limit, so enabling goes straight to the remote
            // call.
            if (null != permitMap) {
                String regDeviceType = null;
                // The device type comes only from the cached push info. If that key or its
                // RegDeviceType field is absent, regDeviceType stays null and the method returns 1
                // below.
                if (redis.exists("PUSH_DEV_INFO_" + dev.getDevSn())) {
                    JSONObject json = redis.getJson("PUSH_DEV_INFO_" + dev.getDevSn());
                    if (json.has("RegDeviceType")) {
                        regDeviceType = json.getString("RegDeviceType");
                    }
                }
                // An empty type is replaced by "4" before the lookup, so it is checked against
                // permitMap like any reported type.
                if ("".equals(regDeviceType)) {
                    regDeviceType = "4";
                }
                if (null == regDeviceType) {
                    return 1;//forbidden
                }
                // Example: with permitMap {"4"="0"} and a cached type of "", the type becomes "4".
                // Its value "0" returns 3 without contacting the device service.
                if (permitMap.get(regDeviceType) == null || "0".equals(permitMap.get(regDeviceType).toString())) {
                    i = 3;
                    return 3;//Not through the license check, do not allow inventory issued
                }
            }
        }

        boolean ret = true;
        try {
            JSONObject devJson = new JSONObject();
            devJson.put(dev.getDevSn(), enable);
            // The request body maps the serial to the target state, e.g. {"SN1": true}. The
            // boolean retValue in the reply decides whether the local status changes.
            JSONObject result = PropertiesUtil.sendWebRequest("adms/enableOrDisableDev", devJson);
            ret = result.getBoolean("retValue");
            if (!ret) i = 1;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
            i = 1;
        }
        if (ret == true) {
            // isRegDevice is stored only when enabling; disabling leaves the previous flag in
            // place.
            if (enable == true) {
                dev.setIsRegDevice(isRegDevice);
            }
            dev.setStatus(enable);
            dao.merge(dev);
            redis.sadd("ATT_DEVSN_CHANGE", "1");//set a identify of device change to redis
            if(true == enable) {
                // When the ATT_DEVSN_COUNT hash holds "1" for this serial, a queued CHECK command
                // is sent and the entry moves to "2". Later enables therefore do not resend it.
                String enableValue = redis.getFromHash("ATT_DEVSN_COUNT",dev.getDevSn());
                if("1".equals(enableValue)) {
                    String cmd = "CHECK";
                    sendDevCmd(dev,cmd,false);
                    redis.setValueToHash("ATT_DEVSN_COUNT",dev.getDevSn(),"2");
                }
            }
        }
        return i;
    }

    /**
     * Equipment and personnel data synchronization
     * @param ids String device array
     * @return If there is a synchronization failure or, you return false, otherwise return true
     */
    @Override
    public boolean syncDev(String ids) {
        // Only enabled devices among the given ids are resynchronized; disabled ones are filtered
        // out before progress starts.
        ProcessUtil processUtil = new ProcessUtil();
        try {
            List<AttDevice> list = dao.findIn("id", AttCollectionUtils.strArrayToIntArray((ids).split(",")));
            List<AttDevice> downList = new ArrayList(list.size());
            for (AttDevice attDevice : list) {
                if (attDevice.getStatus()) {
                    downList.add(attDevice);
                }
            }
            processUtil.beginProcess(PageUtil.i18n("${att_device_startData}"));
            double downUserNumber = 0;
            for (AttDevice attDevice : downList) {
                String countHql = "select count(id) from AttAreaPerson aap where aap.attArea.id =";
                // Counts the people assigned to the device's area, using HQL built by appending
                // the numeric area id.
                Integer personTotal = attAreaPersonBiz.countByHql(countHql + attDevice.getAttArea().getId());

                // Order matters: pending commands are dropped, then the clear-user command goes
                // out immediately, then people and media are pushed.
                this.deleteCmd(attDevice.getDevSn());
                String cmd = AttCmdAssembleUtils.clearUserInfoCmd();
                sendDevCmd(attDevice, cmd, true);

                if (personTotal > 0) {
                    // The progress percent is people pushed so far divided by (area total times
                    // device count). For example, 50 pushed with 50 per area and 2 devices gives
                    // 50/(50*2)*100 = 50. The int cast truncates, and syncDevice returns the
                    // running total used for the next device.
                    processUtil.setProcess(processUtil.new ProcessBean(0, (int) (downUserNumber / (personTotal * downList.size()) * 100), "<br/>" + String.format(PageUtil.i18n("${att_device_startDownDevice}"), attDevice.getDevSn())));
                    downUserNumber= attDeviceDataBiz.syncDevice(attDevice, personTotal, attDevice.getAttArea().getId(), processUtil, list.size(), downUserNumber);
                }
                // Media is synced even when the area has no people.
                attDeviceDataBiz.syncAdMediaToDev(attDevice);

            }
            processUtil.finishProcess("<br/>" + PageUtil.i18n("${att_device_endData}"));
            return true;
        } catch (Exception e) {
            // Any exception stops the remaining devices, shows the error line at 100 percent and
            // leads to false.
            processUtil.setProcess(processUtil.new ProcessBean(0, 100, "<br/><span style='color:red;'>" + PageUtil.i18n("${att_device_errorDownDevice}") + "<span>"));
            logger.info("syncDev is Exception!");
        }
        return false;
    }

    /**
     * The re issued of attendance records
     * @param ids String device array
     * @param startTime Start
     * @param endTime End
     * @return If the failure is, otherwise true is returned false
     */
    @Override
    public boolean verify(String ids, String startTime, String endTime) {
        try {
            JSONObject devJson = new JSONObject();
            // Ids become serials, and only existing enabled devices are sent; disabled ones are
            // dropped without notice.
            JSONArray jsonSnsArray = getValidSn(getSnArrByIds(ids));
            devJson.put("sns", jsonSnsArray);
            devJson.put("startTime", startTime);
            devJson.put("endTime", endTime);
            JSONObject result = PropertiesUtil.sendWebRequest("operate/attVerify", devJson);
            int ret = result.getInt("retValue");
            return 0 == ret;
        } catch (Exception e) {
            logger.info("verify data is failed!");
        }
        return false;
    }

    /**
     * equipment data heavy uploading
     * @param ids String device array
     * @param isUploadAttLog equipment upload records 1: Synchronizing data loss, 0: check all device data
     * @param isUploadOperLog Equipment upload operations record 1: Synchronizing data loss, 0: check all device data
     * @param isUploadAttPhoto Device upload record photos 1: Synchronizing data loss, 0: check all device data
     * @return If the failure is, otherwise true is returned false
     */
    @Override
    public boolean reUpload(String ids, String isUploadAttLog, String isUploadOperLog, String isUploadAttPhoto) {
        try {
            JSONObject devJson = new JSONObject();
            // Same filtering as verify; the three flag strings are passed through exactly as
            // given.
            JSONArray jsonArray = getValidSn(getSnArrByIds(ids));
            devJson.put("sns", jsonArray);
            devJson.put("isUploadAttLog", isUploadAttLog);
            devJson.put("isUploadOperLog", isUploadOperLog);
            devJson.put("isUploadAttPhoto", isUploadAttPhoto);
            JSONObject result = PropertiesUtil.sendWebRequest("operate/checkData", devJson);
            int ret = result.getInt("retValue");
            return 0 == ret;
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("reUpload data is failed!");
        }
    
        return false;
    }

    /**
     * Delete the pending commands of the device
     * @param sns Device serial numbers
     * @return If the failure is, otherwise true is returned false
     */
    @Override
    public boolean deleteCmd(String sns) {
        // As in deleteDevBySns, the sns string is sent as one array element. Only retValue 0 gives
        // true, and a request failure is logged and gives false.
        try {
            JSONObject devJson = new JSONObject();
            JSONArray jsonArr = new JSONArray();
            jsonArr.put(sns);
            devJson.put("sns", jsonArr);
            JSONObject result = PropertiesUtil.sendWebRequest("operate/delRedisCmd", devJson);
            int ret = result.getInt("retValue");
            if (0 == ret) {
                return true;
            }
        } catch (Exception e) {
            logger.info("deleteCmd is failed!");
        }
        return false;
    }

    /**
     * Equipment to send messages
     * @param ids String device array
     * @param tag short messages label
     * @param startTime Start time
     * @param msg Message content
     * @param min Expiration
     * @param uid Unique identification
     * @return success return true,failed return false
     */
    @Override
    public boolean addSms(String ids, String tag, String startTime, String msg, String min, String uid) {
        try {
            // Null or empty ids return false without any request.
            if (ids != null && ids.length() > 0) {
                JSONObject devJson = new JSONObject();
                devJson.put("sns", getValidSn(getSnArrByIds(ids)));
                devJson.put("pins", "");
                devJson.put("tag", tag);
                devJson.put("startTime", startTime);
                devJson.put("msg", msg);
                devJson.put("min", min);
                Properties appConfig = PropertiesUtil.getProperties();
                // The value sent is the configured uid plus one, whatever uid was passed in; for
                // example a configured 41 sends "42". A missing or non-numeric property throws and
                // ends in false.
                uid = String.valueOf((Integer.parseInt(appConfig.getProperty(AttRuleEnum.Uid.getKey()))+1));
                devJson.put("uid", uid);
                JSONObject result = PropertiesUtil.sendWebRequest("operate/addSMS", devJson);
                int ret = result.getInt("retValue");
                if (ret == 0) {
                    // The incremented uid is written back to the loaded Properties under
                    // att.sms.uid only after the service accepts the message.
                    appConfig.setProperty("att.sms.uid",uid);
                }
                return 0 == ret;
            }
        } catch (Exception e) {
            logger.info("send sms is failed!");
        }
        return false;
    }

    /**
     * Clear equipment attendance, computer records
     * @param devJson Device information
     * @return If the failure is, otherwise true is returned false
     */
    @Override
    public boolean clearAttPic(JSONObject devJson) {
        try {
            // devJson is forwarded unchanged, so the caller builds the sns payload; only retValue
            // 0 counts as success.
            JSONObject result = PropertiesUtil.sendWebRequest("operate/clearPhoto", devJson);
            int ret = result.getInt("retValue");
            return 0 == ret;
        } catch (Exception e) {
            logger.info("clearAttPic is failed!");
        }
        return false;
    }

    /**
     * Empty device logs
     * @param devJson Device information
     * @return If the failure is, otherwise true is returned false
     */
    @Override
    public boolean clearAttLog(JSONObject devJson) {
        try {
            // Same contract as clearAttPic, sent to the log-clearing endpoint.
            JSONObject result = PropertiesUtil.sendWebRequest("operate/clearAttLog", devJson);
            int ret = result.getInt("retValue");
            return 0 == ret;
        } catch (Exception e) {
            logger.info("clearAttLog is failed!");
        }
        return false;
    }

    /**
     * Attendance machine restart
     * @param sns Device serial numbers
     * @return If the failure is, otherwise true is returned false
     */
    @Override
    public boolean reboot(String sns) {
        try {
            JSONObject devJson = new JSONObject();
            // Unlike verify, this takes serials rather than ids; getValidSn filters them, so
            // disabled devices are not rebooted.
            devJson.put("sns", getValidSn(sns));
            JSONObject result = PropertiesUtil.sendWebRequest("operate/reboot", devJson);
            int ret = result.getInt("retValue");
            return 0 == ret;
        } catch (Exception e) {
            logger.info("reboot cmd is failed!");
        }
        return false;
    }

    /**
     * Equipment apparatus parameter acquisition
     * @param sns Device serial numbers
     * @return If the failure is, otherwise true is returned false
     */
    @Override
    public boolean getDevOpt(String sns) {
        try {
            JSONObject devJson = new JSONObject();
            // Serials are filtered like reboot, and success means only that the service accepted
            // the request.
            devJson.put("sns", getValidSn(sns));
            JSONObject result = PropertiesUtil.sendWebRequest("operate/getOption", devJson);
            int ret = result.getInt("retValue");
            return 0 == ret;
        } catch (Exception e) {
            logger.info("getDevOpt is failed!");
        }
        return false;
    }

    /**
     * Verify the active device
     * @param sns String device array
     * @return JSONArray Device array
     */
    @Override
    public JSONArray getValidSn(String sns) {
        // Input order is kept and duplicates are not removed. An unknown or disabled serial is
        // dropped, so "A,B" with B disabled gives ["A"]. A null sns throws.
        String[] snsArr = sns.split(",");
        JSONArray jsonArr = new JSONArray();
        for (String sn : snsArr) {
            AttDevice attDevice = dao.findUniqueByProperty("devSn", sn);
            if (null != attDevice && attDevice.getStatus()) {
                jsonArr.put(sn);
            }
        }
        return jsonArr;
    }


    @Override
    public int sendDevCmd(AttDevice dev, String cmd, boolean isImme, int... timeout) {
        try {
            // A null or blank command returns FAILED before any payload is built.
            if (cmd == null || "".equals(cmd.trim())) return BaseConstUtil.FAILED;
            List<String> cmdList = new ArrayList<String>();
            JSONObject cmdJson = new JSONObject();
            cmdList.add(cmd);
            cmdJson.put("module", "att");
            cmdJson.put("sn", dev.getDevSn());
            // cmdType carries the immediate flag, and commType is always 3 here.
            cmdJson.put("cmdType", isImme);
            cmdJson.put("commType", 3);
            cmdJson.put("cmd", cmdList);
            // timeout is read only for immediate sends, and only its first value; extra values are
            // ignored.
            if (isImme && timeout.length > 0) cmdJson.put("timeout", timeout[0]);
            String ret =String.valueOf(BaseConstUtil.FAILED);
                ret =new AttCmdRouter().setCmdList(cmdJson);
            // A null router reply is returned as -2. A non-numeric reply throws in parseInt and
            // becomes FAILED in the catch.
            if (ret == null) return -2;
            return Integer.parseInt(ret);
        } catch (Exception e) {
            return BaseConstUtil.FAILED;
        }
    }

    /**
     * The device sends common cmd
     *
     * @param dev      Example of device entity class
     * @param cmdList  Instruction list
     * @param isImme   Whether immediate issuance
     * @param timeout  overtime
     * @return Return the 0: sent successfully; send failed return -1; timeout return -2;
     */
    @Override
    public int sendDevCmd(AttDevice dev, List<String> cmdList, boolean isImme, int... timeout) {
        try {
            // Same payload as the single-command overload, except the caller's list is sent as
            // given; a null or empty list returns FAILED.
            if (cmdList == null || cmdList.isEmpty()) return BaseConstUtil.FAILED;
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("module", "att");
            cmdJson.put("sn", dev.getDevSn());
            cmdJson.put("cmdType", isImme);
            cmdJson.put("commType", 3);
            cmdJson.put("cmd", cmdList);
            if (isImme && timeout.length > 0) cmdJson.put("timeout", timeout[0]);
            String ret =String.valueOf(BaseConstUtil.FAILED);
                ret =new AttCmdRouter().setCmdList(cmdJson);
            if (ret == null) return -2;
            return Integer.parseInt(ret);
        } catch (Exception e) {
            logger.info("send device common is failed!");
        }
        return BaseConstUtil.FAILED;
    }

    /**
     * The device returns the value setting
     * @param devInfo Device properties
     * @return If modifying equipment property value returns success and passes the failed
     */
    @Override
    public String setDevOpt(JSONObject devInfo) {
        try {
            // An unknown SN still returns "success" with no change. A missing field such as
            // IPAddress or UserCount throws and returns "failed" before anything is merged.
            AttDevice attDevice = dao.findUniqueByProperty("devSn", devInfo.getString("SN"));
            if (null != attDevice) {
                String dataDownFlag = "";
                // downFlagFunOn is taken verbatim when present. Otherwise a five-character flag is
                // built in the order finger, face, photo, bio photo, bio data. For example,
                // FingerFunOn=1, FaceFunOn=0 and the rest absent gives "10000". remoteAtt reads
                // character 0 for fingerprints and character 1 for faces.
                if (devInfo.has("downFlagFunOn")) {
                    dataDownFlag = devInfo.getString("downFlagFunOn");
                } else {
                    dataDownFlag = getDataDownFlagValue(devInfo, dataDownFlag, "FingerFunOn");
                    dataDownFlag = getDataDownFlagValue(devInfo, dataDownFlag, "FaceFunOn");
                    dataDownFlag = getDataDownFlagValue(devInfo, dataDownFlag, "PhotoFunOn");
                    dataDownFlag = getDataDownFlagValue(devInfo, dataDownFlag, "BioPhotoFun");
                    dataDownFlag = getDataDownFlagValue(devInfo, dataDownFlag, "BioDataFun");
                }
                attDevice.setDataDownFlag(dataDownFlag);
                attDevice.setIpAddress(devInfo.getString("IPAddress"));
                attDevice.setDevModel(devInfo.getString("~DeviceName"));
                attDevice.setFwVersion(devInfo.getString("FWVersion"));
                attDevice.setPersonCount(devInfo.getInt("UserCount"));
                attDevice.setFpCount(devInfo.getInt("FPCount"));
                attDevice.setFaceCount(devInfo.getInt("FaceCount"));
                dao.merge(attDevice);
                redis.sadd("ATT_DEVSN_CHANGE", "1");//set a identify of device change to redis
            }
            return "success";
        } catch (Exception e) {
            logger.info("device get option is failed!");
            return "failed";
        }
    }

    private String getDataDownFlagValue(JSONObject devInfo, String dataDownFlag, String childElement) throws JSONException {
        // Appends exactly one character: "1" only when the field equals the string "1", otherwise
        // "0". A missing field and any other value therefore look the same.
        if (devInfo.has(childElement)) {
            if ("1".equals(devInfo.getString(childElement))) {
                dataDownFlag = dataDownFlag + "1";
            } else {
                dataDownFlag = dataDownFlag + "0";
            }
        } else {
            dataDownFlag = dataDownFlag + "0";
        }
        return dataDownFlag;
    }

    /**
     * A device identity array is acquired
     * @param ids String device array
     * @return Comma separated serial numbers of the devices
     */
    @Override
    public String getSnArrByIds(String ids) {
        // Serials follow the order in which findIn returns the rows, not the order of the ids;
        // unknown ids are skipped.
        List<AttDevice> attDeviceList = dao.findIn("id", AttCollectionUtils.strArrayToIntArray((ids).split(",")));
        StringBuffer sb = new StringBuffer();
        for (AttDevice dev : attDeviceList) {
            sb.append(dev.getDevSn() + ",");
        }
        // Removes the trailing comma. At least one id must match a device, since an empty buffer
        // gives replace a start of -1 and it throws.
        sb.replace(sb.length() - 1, sb.length(), "");
        return sb.toString();
    }

    /**
     * Assigned region
     * @param attDevice Attendance device entity class
     * @param areaId Regional ID
     * @throws Exception
     */
    @Override
    public void chargArea(AttDevice attDevice, String areaId) throws Exception {
        if (null != attDevice) {
            // An empty areaId falls back to area 1; any other non-numeric value throws from
            // parseInt.
            if ("".equals(areaId)) areaId = "1";
            int attAreaId = Integer.parseInt(areaId);
            ProcessUtil processUtil = new ProcessUtil();
            String countHql = "select count(id) from AttAreaPerson aap where aap.attArea.id =";
            Integer personTotal = attAreaPersonBiz.countByHql(countHql + attAreaId);

            // Same order as syncDev: drop pending commands, clear users immediately, then push the
            // area's people and media.
            this.deleteCmd(attDevice.getDevSn());
            String cmd = AttCmdAssembleUtils.clearUserInfoCmd();
            sendDevCmd(attDevice, cmd, true);

            if (personTotal > 0) {
                // The file marker is written before syncDevice runs. syncDevice receives a local
                // tracker, a device count of 1 and a start count of 0.
                AttFileUtils.operation(attDevice.getDevSn(), "syncDev");
                attDeviceDataBiz.syncDevice(attDevice, personTotal, attAreaId, processUtil, 1, 0);
            }
            attDeviceDataBiz.syncAdMediaToDev(attDevice);
        }
    }

    /**
     * Access device number
     * @return int Device number
     */
    @Override
    public int getDeviceCount() {
        // Delegates to the license biz, so the count reflects its rules rather than this DAO.
        return attDeviceLicenseBiz.getDeviceCount();
    }

    /**
     * Gets the command count or the online status icon of a device from the ADMS service
     * @param devSn Device Sn
     * @param type "cmdCount" for the command count, otherwise the status icon
     * @return Corresponding value
     */
    @Override
    public Object getAdmsData(Object devSn, String type) {
        try {
            JSONObject devJson = new JSONObject();
            JSONArray jsonArr = new JSONArray();
            // Only the first element of the data array is used, and its cmdCount or status is
            // returned at once.
            jsonArr.put(devSn);
            devJson.put("sns", jsonArr);
            JSONObject result = PropertiesUtil.sendWebRequest("operate/getAttDeviceInfo", devJson);
            int ret = result.getInt("retValue");
            if (0 == ret) {
                JSONArray dataArr = result.getJSONArray("data");
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject js = (JSONObject) dataArr.get(i);
                    if ("cmdCount".equals(type)) {
                        return js.getInt("cmdCount");
                    }
                    // A status of 1 gives the yes icon and any other status the no icon; the
                    // (rootPath) text is returned as is.
                    return (js.getInt("status") == 1) ? "<img src='(rootPath)/public/images/ico/icon-yes.gif'/>" : "<img src='(rootPath)/public/images/ico/icon-no.gif'/>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback for a nonzero retValue, an empty data array or an exception: 0 for cmdCount,
        // otherwise the no icon.
        if ("cmdCount".equals(type)) return 0;
        return "<img src='(rootPath)/public/images/ico/icon-no.gif'/>";
    }

    /**
     * Update devices after forbidden to shut down
     * @param permitMap Authorized Information Collection
     * @throws Exception
     */
    @Override
    public void updateDevice(Map<String, Object> permitMap) throws Exception {
        // Only devices with cached push info are checked; those without it keep their status. A
        // device is disabled remotely and locally when its type is missing from permitMap or maps
        // to "0".
        List<AttDevice> attDeviceList = this.getAll();
        String regDeviceType = null;
        for (AttDevice attDevice : attDeviceList) {
            if (redis.exists("PUSH_DEV_INFO_" + attDevice.getDevSn())) {
                JSONObject json = redis.getJson("PUSH_DEV_INFO_" + attDevice.getDevSn());
                if (json.has("RegDeviceType")) {
                    regDeviceType = json.getString("RegDeviceType");
                }
                if ("".equals(regDeviceType)) {
                    regDeviceType = "4";
                }
                // Requires a non-null permitMap. The remote reply is not inspected, and the local
                // status is set to false either way.
                if (permitMap.get(regDeviceType) == null || "0".equals(permitMap.get(regDeviceType).toString())) {
                    JSONObject devJson = new JSONObject();
                    devJson.put(attDevice.getDevSn(), false);
                    PropertiesUtil.sendWebRequest("adms/enableOrDisableDev", devJson);
                    attDevice.setStatus(false);
                    this.merge(attDevice);
                }
            }
        }
        // Written only after every device has been checked.
        redis.set("ATT_UPDATE_DEVICE", "");
    }

    @Override
    public int getPushDeviceData(Object devSn, String type) throws Exception {
        // Returns -1 when no push info is cached, 0 when the cached info lacks the field, and
        // otherwise the field's integer value. A non-integer value throws JSONException to the
        // caller.
        String key = "PUSH_DEV_INFO_" + devSn;
        JSONObject optJson = null;
        if (redis.exists(key)) {
            optJson = redis.getJson(key);
        }
        if (null != optJson) {
            return optJson.has(type) ?optJson.getInt(type):0;
        }
        return -1;
    }

    /**
     * Builds the person, fingerprint and face commands of a person for a specific device
     * @param devInfo Request data with the person pin and the device serial number
     * @return The assembled commands, or an empty string if the person does not exist
     * @throws Exception
     */
    @Override
    public String remoteAtt(JSONObject devInfo) throws Exception {
        // Missing pin or devSn keys throw JSONException to the caller.
        String pin = devInfo.getString("pin");
        String devSn = devInfo.getString("devSn");
        PersPerson persPerson = persPersonBiz.getPersonByPin(pin);
        AttDevice dev = this.findUniqueBy("devSn", devSn);
        StringBuffer cmd = new StringBuffer();
        if (null != persPerson) {
            // The AttPerson row must exist for a known person, since its fields are read without a
            // check when the person command is built.
            AttPerson attPerson = (AttPerson) attPersonBiz.findUniqueBy("id", persPerson.getId());
            String[] propertyNames = {"cardType", "cardState", "person"};
            Object[] values = {Short.parseShort("0"), Short.parseShort("1"), persPerson};
            // Only this person's card with cardType 0 and cardState 1 is used; if there is none,
            // cardNo stays empty.
            PersCard persCard = (PersCard) persCardBiz.findUniqueByProperties(propertyNames, values);
            Set<PersBioTemplate> persBioTemplateSet = new HashSet<PersBioTemplate>(persBioTemplateBiz.findBy("person.id", persPerson.getId()));
            List<String> keyList = new ArrayList<String>();
            // keyList records pin_templateNo_version for every fingerprint template, so the
            // version 12 branch below can tell whether a finger already has a version 12 template.
            for (PersBioTemplate pbTemplate : persBioTemplateSet) {
                if ("1".equals(pbTemplate.getBioType().toString())) {
                    String key = persPerson.getPin() + "_" + pbTemplate.getTemplateNo() + "_" + pbTemplate.getVersion();
                    keyList.add(key);
                }
            }
            String passWd = persPerson.getPersonPwd();
            String name = persPerson.getName();
            String lastName = persPerson.getLastName();
            String cardNo = "";
            if (Validator.isNotNull(persCard)) {
                cardNo = persCard.getCardNo();
            }
            if (StringUtils.isNotBlank(lastName)) {
                // A non-blank last name is joined to the first name with "&", so "Ann" and "Lee"
                // become "Ann&Lee". A null first name with a blank last name becomes empty.
                name = name + "&" + lastName;
            }
            if (null == name) name = "";
            // Every command ends with a carriage return so the result is one "\r"-separated
            // string, and the person line always comes first.
            String persPersonCmd = AttCmdAssembleUtils.personInfoCmd(persPerson, name, passWd, cardNo, Short.valueOf(attPerson.getPerDevAuth()), attPerson.getCategory()) + "\r";
            cmd.append(persPersonCmd);

            for (PersBioTemplate persBioTemplate : persBioTemplateSet) {
                // Fingerprints are sent only when the first data-down flag character is "1".
                // getFpVersion() must be numeric, or Integer.valueOf throws.
                if ("1".equals(persBioTemplate.getBioType().toString()) && "1".equals(dev.getDataDownFlag().substring(0, 1))) {
                    //fingerprint
                    String fingerCmd = "";
                    int fpVersion = Integer.valueOf(dev.getFpVersion());
                    // Devices below version 12 get only templates whose version string equals the
                    // device's version.
                    if (fpVersion < 12) {
                        if (dev.getFpVersion().equals(persBioTemplate.getVersion())) {
                            fingerCmd = AttCmdAssembleUtils.fpCmd(persPerson, persBioTemplate.getTemplateNo(), persBioTemplate.getValidType(), persBioTemplate.getTemplate());
                        }
                    }
                    if ("12".equals(dev.getFpVersion())) {
                        // For a version 12 device, a version 10 template is sent only when the
                        // same finger has no version 12 template. For example, pin 100 with
                        // templateNo 3 stored in versions 10 and 12 puts "100_3_12" in keyList, so
                        // only the version 12 template is sent.
                        if ("10".equals(persBioTemplate.getVersion())) {
                            String key = new StringBuilder().append(persPerson.getPin()).
                                    append("_").append(persBioTemplate.getTemplateNo()).append("_").
                                    append("12").toString();
                            boolean havaVersion12 = keyList.contains(key);
                            if (!havaVersion12) {
                                fingerCmd = AttCmdAssembleUtils.fpCmd12(persPerson.getPin(), persBioTemplate.getTemplateNo()
                                        , persBioTemplate.getTemplateNoIndex(), persBioTemplate.getValidType(), persBioTemplate.getBioType()
                                        , persBioTemplate.getVersion(), persBioTemplate.getTemplate());
                            }
                        } else if ("12".equals(persBioTemplate.getVersion())) {
                            fingerCmd = AttCmdAssembleUtils.fpCmd12(persPerson.getPin(), persBioTemplate.getTemplateNo()
                                    , persBioTemplate.getTemplateNoIndex(), persBioTemplate.getValidType(), persBioTemplate.getBioType()
                                    , persBioTemplate.getVersion(), persBioTemplate.getTemplate());
                        }

                    }
                    // The carriage return is appended even when no fingerprint command was built,
                    // so skipped templates leave empty lines.
                    cmd.append(fingerCmd + "\r");
                } else if ("2".equals(persBioTemplate.getBioType().toString()) && "1".equals(dev.getDataDownFlag().substring(1, 2))) {
                    //face
                    if ("7".equals(persBioTemplate.getVersion()) && persBioTemplate.getVersion().equals(dev.getFaceVersion())) {
                        // Face templates need the second flag character to be "1" and a version of
                        // 7 or 9 equal to the device's face version; other versions are skipped.
                        // Here the carriage return travels inside the template argument.
                        cmd.append(AttCmdAssembleUtils.faceCmd(persPerson, persBioTemplate.getTemplateNoIndex(), persBioTemplate.getValidType(), persBioTemplate.getTemplate() + "\r"));
                    } else if ("9".equals(persBioTemplate.getVersion()) && persBioTemplate.getVersion().equals(dev.getFaceVersion())) {
                        cmd.append(AttCmdAssembleUtils.faceNineCmd(persPerson, persBioTemplate.getTemplateNoIndex(), persBioTemplate.getTemplate() + "\r"));
                    }
                }
            }
            return cmd.toString();
        }
        // An unknown pin yields an empty string rather than an error.
        return "";
    }

    /**
     * 向设备发送获取人员信息的命令
     * @param id 设备Id
     * @param pin 人员pin
     * @return 发送成功返回true，失败返回false
     */
    @Override
    public boolean getPersonInfo(String id, String pin) {
      try {
          AttDevice attDevice =  get(Integer.parseInt(id));
          // Pins are split on commas into a HashSet, so duplicates are sent once and values
          // Validator rejects are not sent. The send order follows the set, not the input.
          String[] pins = pin.split(",");
          Set<String> set = new HashSet<String>();
          for (String removalPin : pins) {
              if (Validator.isNotNull(removalPin)) {
                  set.add(removalPin);
              }
          }
          String arrayResult[] = (String[])(set.toArray(new String[set.size()]));
          for (String deweightingPin : arrayResult) {
              String cmd = AttCmdAssembleUtils.getPersonInfoCmd(deweightingPin);
              // The commands are queued rather than sent immediately, and each send result is
              // ignored. True therefore means only that no exception occurred.
              sendDevCmd(attDevice, cmd, false);
          }
          return true;
      } catch (Exception e) {
          logger.info("getPersonInfo data is failed!");
      }
        return false;
    }

    @Override
    public boolean isSupportAdMediaFun(AttDevice attDevice) {
        // True only when the device has a model and its serial is a member of the Redis set; the
        // set is fetched on every call.
        Set<String> devSnSet = getAllInsDeviceSnSet();
        if (Validator.isNotNull(attDevice.getDevModel())) {
            return devSnSet.contains(attDevice.getDevSn());
        }
        return false;
    }

    @Override
    public Set<String> getAllInsDeviceSnSet() {
        return redis.smembers(ALL_INS_DEVICE_SN);
    }


}
