/*
 * Moves attendance data between the server and attendance devices in both directions. Downward
 * paths (setPerToZoneDev, downUser, syncDevice, syncPerToDev, syncAdMediaToDev) build text
 * commands with AttCmdAssembleUtils and hand them to attDeviceBiz.sendDevCmd. Each kind of data is
 * gated by one character of the device's dataDownFlag: index 0 fingerprint, 1 face, 2 user photo,
 * 3 cropped-face bio photo. Upward data arrives as Redis list entries. notxAnalyAndSaveUser sorts
 * user, template and picture records by type, saves each batch, then re-broadcasts it through one
 * single-thread executor to the uploading area's devices and to the devices of the person's other
 * areas. Attendance logs and photos are parsed, saved and removed from their lists, and
 * manageOrder requests a re-fetch when log counts disagree.
 */
package com.zk.att.biz.impl;

import com.zk.att.bean.AttDeviceBean;
import com.zk.att.biz.IAttAreaPersonBiz;
import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.biz.IAttDeviceDataBiz;
import com.zk.att.biz.IAttTransactionBiz;
import com.zk.att.constant.AttDeviceConstant;
import com.zk.att.dao.IAttTransactionDao;
import com.zk.att.entity.AttAdMedia;
import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttDevice;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttTransaction;
import com.zk.att.util.AttCmdAssembleUtils;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttFileUtils;
import com.zk.att.util.AttReadFileUtils;
import com.zk.auth.util.AuthConstUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.entity.BaseArea;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.ProcessUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Redis;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersBioTemplateBiz;
import com.zk.pers.biz.IPersCardBiz;
import com.zk.pers.biz.IPersLeavePersonBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersBioTemplate;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersLeavePerson;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 考勤设备相关同步业务逻辑类。
 * 
 */
@Service
public class AttDeviceDataBiz implements IAttDeviceDataBiz {

    /**
     * 日志对象。
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Shared Redis client. It removes processed list entries and collects failed attendance logs.
     * It also holds the per-device key "ATT_DEVSN_VISILIGHTFUN_" plus serial number, whose value
     * "1" selects URL-style picture commands instead of inline content.
     */
    private static Redis redis = Redis.getInstance();

    /**
     * 设备操作业务逻辑接口。
     */
    @Autowired
    private IAttDeviceBiz attDeviceBiz;

    /**
     * 人员信息管理业务逻辑接口。
     */
    @Autowired
    private IPersPersonBiz persPersonBiz;

    /**
     * 离职人员管理业务逻辑接口。
     */
    @Autowired
    private IPersLeavePersonBiz persLeavePersonBiz;

    /**
     * 人员信息管理业务逻辑接口内部使用类。
     */
    @Autowired
    private PersPersonInnerInvokeAbstract persPersonInnerInvoke;

    /**
     * 人员指纹、人脸模板管理业务逻辑接口。
     */
    @Autowired
    private IPersBioTemplateBiz persBioTemplateBiz;

    /**
     * 人员卡片管理业务逻辑接口。
     */
    @Autowired
    private IPersCardBiz persCardBiz;

    /**
     * 区域人员关系管理业务逻辑接口。
     */
    @Autowired
    private IAttAreaPersonBiz attAreaPersonBiz;

    /**
     * 考勤流水业务逻辑接口。
     */
    @Autowired
    private IAttTransactionBiz attTransactionBiz;

    /**
     * DAO used directly rather than through the biz layer. manageOrder counts a device's
     * transactions in a time window with it, and disassemblyAttLogData uses it for the duplicate
     * check before saving.
     */
    @Autowired
    private IAttTransactionDao attTransactionDao;

    /**
     * 同步人员到设备。
     * 
     * @param persPerson
     *            人员信息。
     * @param attPerson
     *            区域人员关系。
     * @param area
     *            区域。
     * @throws Exception
     *             执行异常。
     */
    @Override
    public void setPerToZoneDev(PersPerson persPerson, AttPerson attPerson,
            String area) throws Exception {

        // Selects the card with cardType 0 and cardState 1 for this person, the same pair
        // getCardMap filters on, so both download paths send the same kind of card. When no such
        // card exists, cardNo stays empty and the person command carries an empty card.
        String[] propertyNames = { "cardType", "cardState", "person" };
        Object[] values = { Short.parseShort("0"), Short.parseShort("1"),
                persPerson };
        PersCard persCard = (PersCard) persCardBiz
                .findUniqueByProperties(propertyNames, values);//获取生效的卡

        // The person's templates are loaded once and walked twice. The first pass builds keyList,
        // and the second runs after every device has received the person command, so templates
        // always follow the person record on each device.
        Set<PersBioTemplate> persBioTemplateSet = new HashSet<PersBioTemplate>(
                persBioTemplateBiz.findBy("person.id", persPerson.getId()));//生物模板
        // keyList holds "pin_templateNo_version" for every fingerprint template (bioType 1). For
        // example, pin 1001 with finger 3 stored at version 12 gives "1001_3_12". The template
        // loop uses it to decide whether a version 10 template still has to be sent to a version
        // 12 device.
        List<String> keyList = new ArrayList<String>();
        for (PersBioTemplate pbTemplate : persBioTemplateSet) {
            if ("1".equals(pbTemplate.getBioType().toString())) {
                String key = persPerson.getPin() + "_"
                        + pbTemplate.getTemplateNo() + "_"
                        + pbTemplate.getVersion();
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
        // A last name is appended after "&", so "Ann" and "Lee" become "Ann&Lee".
        // notxCreatUserInfo splits uploaded names on the first "&" back into name and last name,
        // so both directions use the same encoding.
        if (StringUtils.isNotBlank(lastName)) {
            name = name + "&" + lastName;
        }
        if (null == name) {
            name = "";
        }
        // One person command is built once and reused for every target device. It carries the
        // area-specific device privilege and category taken from attPerson rather than anything
        // stored on the person.
        String persPersonCmd = AttCmdAssembleUtils.personInfoCmd(persPerson,
                name, passWd, cardNo, attPerson.getPerDevAuth(),
                attPerson.getCategory());
        Set<AttDevice> attDeviceSet = new HashSet<AttDevice>();

        // area is a comma-separated id list such as "3,5", converted to [3, 5]. Devices from every
        // listed area are gathered into a HashSet, so a device returned more than once (by
        // AttDevice equality) receives the commands only once.
        attDeviceSet.addAll(attDeviceBiz.findIn("attArea.id",
                AttCollectionUtils.strArrayToIntArray(area.split(","))));
        List<AttDevice> attDeviceList = new ArrayList<AttDevice>(
                attDeviceSet.size());

        // Stored photo paths are relative. They are resolved against the web application's real
        // path only to check that the file exists, while getImgStr itself is given the relative
        // path.
        String rootPath = ApplicationContextUtil.getApplication()
                .getRealPath("") + File.separator;

        for (AttDevice attDevice : attDeviceSet) {
            // Sent with the final argument false, as everywhere in this class. The person record
            // goes first so the photo and picture commands that follow for the same device refer
            // to an existing user.
            attDeviceBiz.sendDevCmd(attDevice, persPersonCmd, false);
            String persPersonPhotoCmd = null;
            String persPersonPictureCmd = null;
            // The photo is sent only when the person has a photo path and the third flag character
            // is "1". dataDownFlag must be at least three characters long here, or substring
            // throws.
            if (StringUtils.isNoneBlank(persPerson.getPhotoPath())
                    && "1".equals(attDevice.getDataDownFlag().substring(2, 3))) {
                
                // Anything after "?" in the stored path is dropped. Forward slashes are turned
                // into backslashes for the existence check only. Spaces are stripped from the
                // encoded content before photoCmd wraps it.
                String imgFile = persPerson.getPhotoPath().split("\\?")[0];
                String delPhotoPath = rootPath + imgFile.replace("/", "\\");
                File p = new File(delPhotoPath);
                if (p.exists()) {
                    String photoContent = AttReadFileUtils.getImgStr(imgFile);
                    photoContent = photoContent.replaceAll(" ", "");
                    persPersonPhotoCmd = AttCmdAssembleUtils
                            .photoCmd(persPerson, photoContent);
                    attDeviceBiz.sendDevCmd(attDevice, persPersonPhotoCmd,
                            false);
                }
            }
            // The length check lets flags of exactly three characters skip this block instead of
            // throwing. Every regular file under pers/photo/cropFace/<pin> yields one command. It
            // is a URL command when the device's Redis flag is "1", otherwise the file's content
            // read through getImgStr. A missing directory makes listFiles return null, and nothing
            // is sent.
            if (attDevice.getDataDownFlag().length() > 3 && "1".equals(
                    attDevice.getDataDownFlag().substring(3, 4))) {
                String visilightFun = redis.get(
                        "ATT_DEVSN_VISILIGHTFUN_" + attDevice.getDevSn());
                String delPhotoCaropFacePath = ApplicationContextUtil
                        .getApplication().getRealPath("")
                        + File.separator + "pers/photo/cropFace/"
                        + persPerson.getPin();
                File file = new File(delPhotoCaropFacePath);
                File[] fileList = file.listFiles();
                if (fileList != null) {
                    for (File f : fileList) {
                        String pictureUrl = "pers/photo/cropFace/"
                                + persPerson.getPin() + "/";
                        if (f.isFile()) {
                            pictureUrl += f.getName();
                            if ("1".equals(visilightFun)) {
                                persPersonPictureCmd = AttCmdAssembleUtils
                                        .pictureUrlCmd(persPerson.getPin(),
                                                pictureUrl);
                            } else {
                                String pictureContent = AttReadFileUtils
                                        .getImgStr(pictureUrl);
                                persPersonPictureCmd = AttCmdAssembleUtils
                                        .pictureCmd(persPerson,
                                                pictureContent);
                            }

                            attDeviceBiz.sendDevCmd(attDevice,
                                    persPersonPictureCmd, false);
                        }
                    }
                }
            }
            // Only devices that have already received the person command are collected for the
            // template pass below.
            attDeviceList.add(attDevice);
        }

        // Every template is tried against every device. Fingerprints (bioType 1) need flag index
        // 0, and faces (bioType 2) need flag index 1. A device whose fpVersion is below 12 gets a
        // fingerprint only on an exact version match, for example device "10" with template "10".
        for (PersBioTemplate persBioTemplate : persBioTemplateSet) {
            for (AttDevice dev : attDeviceList) {
                if ("1".equals(persBioTemplate.getBioType()
                        .toString())
                        && "1".equals(dev.getDataDownFlag().substring(0, 1))) {
                    // fpVersion must be a numeric string. A null or non-numeric value throws
                    // NumberFormatException and stops the whole sync for the remaining devices and
                    // templates.
                    int fpVersion = Integer.valueOf(dev.getFpVersion());
                    if (fpVersion < 12
                            && dev.getFpVersion()
                                    .equals(persBioTemplate.getVersion())) {

                        String persBioTemplatecmd = AttCmdAssembleUtils
                                .fpCmd(persPerson,
                                        persBioTemplate.getTemplateNo(),
                                        persBioTemplate.getValidType(),
                                        persBioTemplate.getTemplate());
                        attDeviceBiz.sendDevCmd(dev, persBioTemplatecmd, false);
                    }
                    // A version 12 device takes version 12 templates as they are. It gets a
                    // version 10 template through fpCmd12 only when the same finger has no version
                    // 12 template. For example, with finger 3 at v10 and v12 and finger 5 at v10
                    // only, it receives finger 3 v12 and finger 5 v10.
                    if ("12".equals(dev.getFpVersion())) {
                        if ("10"
                                .equals(persBioTemplate.getVersion())) {
                            String key = persPerson.getPin()
                                    + "_"
                                    + persBioTemplate.getTemplateNo()
                                    + "_" + "12";
                            boolean havaVersion12 = keyList.contains(key);
                            if (!havaVersion12) {
                                String persBioTemplatecmd = AttCmdAssembleUtils
                                        .fpCmd12(persPerson.getPin(),
                                                persBioTemplate.getTemplateNo(),
                                                persBioTemplate
                                                        .getTemplateNoIndex(),
                                                persBioTemplate.getValidType(),
                                                persBioTemplate.getBioType(),
                                                persBioTemplate.getVersion(),
                                                persBioTemplate.getTemplate());
                                attDeviceBiz.sendDevCmd(dev,
                                        persBioTemplatecmd, false);
                            }

                        } else if ("12".equals(persBioTemplate.getVersion())) {
                            String persBioTemplatecmd = AttCmdAssembleUtils
                                    .fpCmd12(persPerson.getPin(),
                                            persBioTemplate.getTemplateNo(),
                                            persBioTemplate.getTemplateNoIndex(),
                                            persBioTemplate.getValidType(),
                                            persBioTemplate.getBioType(),
                                            persBioTemplate.getVersion(),
                                            persBioTemplate.getTemplate());
                            attDeviceBiz.sendDevCmd(dev, persBioTemplatecmd,
                                    false);
                        }
                    }
                } else if ("2".equals(persBioTemplate.getBioType()
                        .toString())
                        && "1".equals(dev.getDataDownFlag().substring(1, 2))) {
                    String persBioTemplatecmd = null;
                    // Only face versions 7 and 9 produce commands, and only when the device's
                    // faceVersion equals the template version. Any other combination leaves the
                    // command null, so nothing is sent.
                    if ("7".equals(persBioTemplate.getVersion())
                            && dev.getFaceVersion()
                                    .equals(persBioTemplate.getVersion())) {
                        persBioTemplatecmd = AttCmdAssembleUtils.faceCmd(
                                persPerson, persBioTemplate.getTemplateNoIndex(),
                                persBioTemplate.getValidType(),
                                persBioTemplate.getTemplate());
                    } else if ("9".equals(persBioTemplate.getVersion())
                            && dev.getFaceVersion()
                                    .equals(persBioTemplate.getVersion())) {
                        persBioTemplatecmd = AttCmdAssembleUtils.faceNineCmd(
                                persPerson, persBioTemplate.getTemplateNoIndex(),
                                persBioTemplate.getTemplate());
                    }
                    if (persBioTemplatecmd != null) {
                        attDeviceBiz.sendDevCmd(dev, persBioTemplatecmd, false);
                    }
                }
            }
        }
    }

    /**
     * 解析处理保存登录用户信息。
     * 
     * @param devSn
     *            设备sn号。
     * @param userInfoKey
     *            保存在redis的key。
     * @param userInfoList
     *            原始人员数据列表。
     * @param attDevInfoList
     *            设备列表。
     * @param attArea
     *            区域信息。
     * @throws Exception
     *             保存发生问题。
     */
    @Override
    public void notxAnalyAndSaveUser(String devSn, String userInfoKey,
            List<String> userInfoList, List<AttDeviceBean> attDevInfoList,
            BaseArea attArea) throws Exception {
        // Each Redis entry holds several records separated by "\r\n". One occurrence of the entry
        // is removed from the list before its records are saved. If saving throws, the entry is
        // already gone and the remaining entries of this call are not processed.
        for (String userInfo : userInfoList) {
            String[] recArr = userInfo.split("\r\n");
            redis.lrem(userInfoKey, AttDeviceConstant.ATT_INTEGER_NUMBER_1.intValue(), userInfo);
            notxSaveUser(devSn, userInfoKey, recArr, attDevInfoList, attArea);
        }
    }

    /**
     * 保存用户信息。
     * 
     * @param devSn
     *            设备sn号。
     * @param key
     *            保存在redis的key。
     * @param recArr
     *            原始人员数据数组。
     * @param attDevInfoList
     *            设备列表。
     * @param attArea
     *            区域信息。
     * @throws Exception
     *             保存发生问题。
     */
    private void notxSaveUser(String devSn, String key, String[] recArr,
            List<AttDeviceBean> attDevInfoList, BaseArea attArea) throws Exception {

        // One list per record type. The map keys are the exact type tags accepted from the device,
        // and the pre-sizing uses the record count as an upper bound.
        List<String> userInfoList = new ArrayList<>(recArr.length);
        List<String> fpInfoList = new ArrayList<>(recArr.length);
        List<String> faceInfoList = new ArrayList<>(recArr.length);
        List<String> userPicInfoList = new ArrayList<>(recArr.length);
        List<String> bioPhoInfoList = new ArrayList<>(recArr.length);
        List<String> bioDataList = new ArrayList<>(recArr.length);
        Map<String, List<String>> dataMap = new HashMap<>(recArr.length * 3 / 4);

        dataMap.put("USER", userInfoList);
        dataMap.put("FP", fpInfoList);
        dataMap.put("FACE", faceInfoList);
        dataMap.put("USERPIC", userPicInfoList);
        dataMap.put("BIOPHOTO", bioPhoInfoList);
        dataMap.put("BIODATA", bioDataList);

        // The type is the first token before a space. When that token contains "#", the type is
        // the part after the first "#", so "<prefix>#USER PIN=1..." gives "USER". A record with no
        // space throws on dataType[1]. A type outside the six keys makes dataMap.get return null
        // and throws.
        for (String data : recArr) {
            if (StringUtils.isNotBlank(data)) {
                String[] dataType = data.split(" ", 2);
                String userData = dataType[1];
                String[] dataType1 = new String[2];
                String type = "";
                if (dataType[0].contains("#")) {
                    dataType1 = dataType[0].split("#");
                    type = dataType1[1];
                } else {
                    dataType1 = dataType[0].split(" ");
                    type = dataType1[0];
                }
                dataMap.get(type).add(userData);//把人员信息按照指定的DATA属性值放入DATA
            }
        }

       // Users are processed first on purpose. The FP, FACE and BIODATA steps look people up by
       // pin with status 0, so persons created from the same upload must already be saved.
       if (Validator.isNotNull(userInfoList)) {
            notxCreatUserInfo(userInfoList, devSn, attDevInfoList,
                    attArea);
       }
       if (Validator.isNotNull(fpInfoList)) {
            notxCreateUserFP(fpInfoList, attDevInfoList, devSn,
                    attArea);
       }
       if (Validator.isNotNull(faceInfoList)) {
            notxCreateUserFace(faceInfoList, attDevInfoList, devSn,
                    attArea);
       }
        if (Validator.isNotNull(userPicInfoList)) {
            notxCreateUserPic(userPicInfoList, attDevInfoList, attArea);
        }
        if (Validator.isNotNull(bioPhoInfoList)) {
            notxCreateBioPho(bioPhoInfoList, attDevInfoList, attArea);
        }
        if (Validator.isNotNull(bioDataList)) {
            notxCreateUserFaceByBIODATA(bioDataList, attDevInfoList, devSn,
                    attArea);
        }

    }

    /**
     * 保存人员信息。
     * 
     * @param userInfoList
     *            原始人员数据列表。
     * @param devSn
     *            设备sn号。
     * @param attDevInfoList
     *            设备列表。
     * @param attArea
     *            区域信息。
     * @throws Exception
     *             保存不成功。
     */
    private void notxCreatUserInfo(List<String> userInfoList, String devSn,
            List<AttDeviceBean> attDevInfoList, BaseArea attArea) throws Exception {

        // persPersonMap is keyed by pin, so a later record with the same pin replaces the earlier
        // person in the batch. The priority, category and card maps are keyed by the PersPerson
        // instance, so sendUserInfo can read them for exactly the objects in persPersonList.
        HashMap<String, PersPerson> persPersonMap = new HashMap<>(
                userInfoList.size());

        Map<PersPerson, Short> priMap = new HashMap<>(userInfoList.size() * 3 / 4);
        Map<PersPerson, Short> categoryMap = new HashMap<>(userInfoList.size() * 3 / 4);
        Map<PersPerson, String> cardMap = new HashMap<>(userInfoList.size() * 3 / 4);
        List<PersPerson> isUpdatePersPersonList = new ArrayList<>(
                userInfoList.size());
        List<PersPerson> saveErrorDataList = new ArrayList<>(userInfoList.size());

        Set<String> addPins = new HashSet<>();
        Set<String> updatePins = new HashSet<>();
        Map<String, String> userInfoMap = null;

        for (String userInfo : userInfoList) { // 遍历人员数据
            // getDataMap always builds a fresh map, so passing the previous map does not carry
            // fields over between records. Expected keys include PIN, Name, Passwd, Card, Pri and
            // Category.
            userInfoMap = getDataMap(userInfo, userInfoMap);
            Short pri = 0;
            String pin = userInfoMap.get("PIN");

            String name = userInfoMap.get("Name");
            String passwd = userInfoMap.get("Passwd");
            String card = userInfoMap.get("Card");

            // Pri must be present and numeric. A missing or non-numeric value throws
            // NumberFormatException and aborts the whole user batch before anything is saved.
            pri = Short.valueOf(userInfoMap.get("Pri"));

            Boolean isUpdate = false;
            PersPerson persPerson = persPersonBiz.getPersonByPin(pin);
            PersDepartment dept = new PersDepartment(AttDeviceConstant.ATT_INTEGER_NUMBER_1);
            // exceptionFlag stays 0 normally. It becomes 2 for a password longer than six
            // characters and 3 when the pin contains a character matched by isSpecialChar. The pin
            // check runs last, so 3 wins when both conditions hold.
            short exceptionFlag = 0; 
            if(StringUtils.isNotEmpty(passwd)&& passwd.length()>6){
                exceptionFlag=2;
            } 
            if(isSpecialChar(pin)){
                exceptionFlag=3;
            }
            String lastName = null;
            // "Ann&Lee" splits into name "Ann" and last name "Lee". "Ann&" splits into "Ann" and
            // an empty last name. A name without "&" leaves lastName null, which on update
            // overwrites any stored last name with null.
            if(StringUtils.isNotEmpty(name) && name.contains("&")){
                String[] strArray = name.split("&", 2);
                if(strArray.length>1){
                    name=strArray[0];
                    lastName = strArray[1];
                }else{
                    name=strArray[0];
                }
            }
            // Unknown pins become new persons in department id 1 with status 0, type 0, operator
            // "admin" and a default self-service password. Known pins get name, password, status,
            // exception flag and last name overwritten, and are also queued in
            // isUpdatePersPersonList for redistribution to their other areas.
            if (null == persPerson) {
                addPins.add(pin);
                persPerson = new PersPerson();
                persPerson.setPin(pin);
                persPerson.setName(name);
                persPerson.setDept(dept);
                persPerson.setPersonPwd(passwd);
                persPerson.setCreateOperator("admin");
                persPerson.setStatus(Short.parseShort("0"));
                persPerson.setPersonType(Short.parseShort("0")); 
                persPerson.setCreateTime(new Date());
                persPerson.setChangeTime(new Date()); 
                persPerson.setLastName(lastName);
                persPerson.setExceptionFlag(exceptionFlag);
                persPerson.setSelfPwd("123456");
            } else {//已存在的人员，更新信息
                persPerson.setPin(pin);
                persPerson.setName(name);
                persPerson.setStatus(Short.parseShort("0"));
                persPerson.setPersonPwd(passwd);
                persPerson.setExceptionFlag(exceptionFlag);
                persPerson.setLastName(lastName);
                updatePins.add(pin);
                isUpdate = true;
                isUpdatePersPersonList.add(persPerson);
            }

            // Category falls back to 0 when the field is missing or cannot be read as a short,
            // through MapUtils.getShortValue's default.
            cardMap.put(persPerson, card);
            priMap.put(persPerson, pri);
            categoryMap.put(persPerson, MapUtils.getShortValue(userInfoMap, "Category", (short)0));
            persPersonMap.put(pin, persPerson);
           
        }
        
        // When the pers.pinRetain property is "true", any new pin that matches a departed person's
        // pin is dropped from the batch, so it is neither saved nor sent to devices. Pins of
        // existing persons are never checked here, because only addPins is queried.
        if (PropertiesUtil.getValue("pers.pinRetain").equals("true") && addPins.size()>0) {
            
            List<PersLeavePerson> leavePersons = persLeavePersonBiz.findIn("pin",addPins);
            for(PersLeavePerson persLeavePerson:leavePersons){
                persPersonMap.remove(persLeavePerson.getPin()); 
            } 
        }
        List<PersPerson> persPersonList = new ArrayList<>(
                persPersonMap.values());
        
        // The batch save returns the persons that failed. These are removed from both the saved
        // list and the update list, so no card update, area step or device download touches them.
        // Both lists are written to the device's operation log first.
        saveErrorDataList = persPersonBiz
                .notxAddBatchIgnoreError(persPersonList);

        AttFileUtils.operation(devSn, "错误的数据:" + saveErrorDataList);

        persPersonList.removeAll(saveErrorDataList);

        AttFileUtils.operation(devSn, "移除保存失败的数据后剩下的列表:"
                + persPersonList);

        isUpdatePersPersonList.removeAll(saveErrorDataList);

        // A card is written only when the upload carried a non-blank number. A blank Card field
        // leaves the person's existing cards as they are.
        for (PersPerson persPerson : persPersonList) {
            String card = cardMap.get(persPerson);
            if (StringUtils.isNoneBlank(card)) {
                persCardBiz.updatePersonCardInfo(persPerson, card, null);
            }

        }
        // Area, priority, category and updated pins are handed to operaPersonInfo under
        // "importPersonData" with isImport false. The same priMap and categoryMap instances are
        // then used for the device commands.
        Map<String, Object> params = new HashMap<>();
        params.put("persons", persPersonList);
        params.put("area", attArea);
        params.put("priMap", priMap);
        params.put("categoryMap", categoryMap);
        params.put("updatePins", updatePins);
        params.put("isImport", false);
        persPersonInnerInvoke.operaPersonInfo("importPersonData", params);
        
        //下发人员信息到设备
        sendUserInfo(attDevInfoList, priMap, categoryMap, persPersonList, cardMap);

        AttFileUtils.operation(devSn, "handleAndSavePerson：" + userInfoList);
        
        // Each updated person gets a separate executor task targeting the devices of the person's
        // other areas. Reassigning attDevInfoList and persPersonList does not affect tasks already
        // queued, because each task captured the list references it was given.
        if (Validator.isNotNull(isUpdatePersPersonList)) {
            for (PersPerson person : isUpdatePersPersonList) {
                persPersonList = new ArrayList<>(
                        AttDeviceConstant.ATT_INTEGER_NUMBER_1.intValue());
                attDevInfoList = areaDevice(attArea, person);
                persPersonList.add(person);
                sendUserInfo(attDevInfoList, priMap, categoryMap, persPersonList, cardMap);
                persPersonList = null;
            }
        }

    }

    /**
     * 保存指纹模板信息。
     * 
     * @param fpInfoList
     *            原始指纹数据列表
     * @param attDevInfoList
     *            设备列表。
     * @param devSn
     *            设备sn号。
     * @param attArea
     *            区域信息。
     * @throws Exception
     *             保存不成功。
     */
    private void notxCreateUserFP(List<String> fpInfoList,
            List<AttDeviceBean> attDevInfoList, String devSn, BaseArea attArea)
            throws Exception {

        // FP records carry PIN, FID, Size, Valid and TMP. Only persons with status 0 are matched,
        // and unknown pins are written to the device error log and skipped. An existing version 10
        // template for the same person and finger number is overwritten in place; otherwise a new
        // one is created.
        List<PersBioTemplate> pbTemplateList = new ArrayList<>(fpInfoList.size());
        List<PersBioTemplate> saveErrorPbTemplateList = new ArrayList<>(fpInfoList.size());

        Map<String, String> fpInfoMap = null;

        for (String fpInfo : fpInfoList) {
            fpInfoMap = getDataMap(fpInfo, fpInfoMap);
            String pin = fpInfoMap.get("PIN");
            String fid = fpInfoMap.get("FID");
            String size = fpInfoMap.get("Size");
            String valid = fpInfoMap.get("Valid");
            String tmp = fpInfoMap.get("TMP");
            PersPerson persPerson = (PersPerson) persPersonBiz
                    .findUniqueByProperties(new String[] { "pin", "status" },
                            new Object[] { pin, Short.parseShort("0") });
            if (null != persPerson) {
                String[] propertyNames = { "person.id", "bioType", "version",
                        "templateNo" };
                // The version is fixed at "10" for this record type, and FID becomes templateNo
                // with templateNoIndex 0. FID and Valid must be numeric shorts, or
                // Short.parseShort throws and aborts the batch.
                Object[] values = { persPerson.getId(),
                        AuthConstUtil.FP_BIO_TYPE, "10", Short.parseShort(fid) };
                PersBioTemplate pbTemplate = (PersBioTemplate) persBioTemplateBiz
                        .findUniqueByProperties(propertyNames, values);//查询数据库中是否有此指纹模板

                if (null == pbTemplate) {
                    pbTemplate = new PersBioTemplate();
                }
                pbTemplate.setPerson(persPerson);
                pbTemplate.setCreateOperator(AuthPermUtil.getUsername());
                pbTemplate.setValidType(Short.parseShort(valid));
                pbTemplate.setVersion("10");
                pbTemplate.setBioType(AuthConstUtil.FP_BIO_TYPE);
                pbTemplate.setTemplateNoIndex(Short.parseShort("0"));
                pbTemplate
                        .setCreateTime(new Timestamp((new Date()).getTime()));// 当前时间
                pbTemplate.setTemplateNo(Short.parseShort(fid));
                pbTemplate.setTemplate(tmp);

                pbTemplateList.add(pbTemplate);
            } else {

                AttFileUtils.error(devSn, "查询为空的pin：" + pin);

            }
        }
        // Templates that failed to save are dropped so that only stored templates are sent to
        // devices.
        saveErrorPbTemplateList = persBioTemplateBiz
                .notxAddBatchIgnoreError(pbTemplateList);

        pbTemplateList.removeAll(saveErrorPbTemplateList);

        AttFileUtils.operation(devSn, "handleAndSave fp：" + fpInfoList);
        // The whole batch goes first to the uploading area's devices. Each template then gets its
        // own task for the person's other areas. The for-each keeps walking the original list even
        // though the variable is reassigned, and the first task keeps its own reference. Because
        // single-template tasks build keyList from one entry, version 12 devices always receive a
        // converted version 10 template there.
        sendUserFp(attDevInfoList, pbTemplateList);
        for (PersBioTemplate pbTemplate : pbTemplateList) {
            pbTemplateList = new ArrayList<>(AttDeviceConstant.ATT_INTEGER_NUMBER_1.intValue());
            attDevInfoList = areaDevice(attArea, pbTemplate.getPerson());
            pbTemplateList.add(pbTemplate);
            sendUserFp(attDevInfoList, pbTemplateList);
            pbTemplateList = null;
        }

    }

    /**
     * 保存面部模板信息。
     * 
     * @param faceInfoList
     *            原始面部数据列表
     * @param attDevInfoList
     *            设备列表。
     * @param devSn
     *            设备sn号。
     * @param attArea
     *            区域信息。
     * @throws Exception
     *             保存不成功。
     */
    private void notxCreateUserFace(List<String> faceInfoList,
            List<AttDeviceBean> attDevInfoList, String devSn, BaseArea attArea)
            throws Exception {
        // FACE records use upper-case SIZE and VALID, unlike FP. The template is stored as version
        // "7" with FID as templateNoIndex and templateNo 0, and the lookup matches on
        // templateNoIndex accordingly.
        List<PersBioTemplate> pbTemplateList = new ArrayList<>(faceInfoList.size());

        List<PersBioTemplate> saveErrorPbTemplateList = new ArrayList<>(faceInfoList.size());

        Map<String, String> faceInfoMap = null;

        for (String faceInfo : faceInfoList) {
            faceInfoMap = getDataMap(faceInfo, faceInfoMap);
            String pin = faceInfoMap.get("PIN");
            String fid = faceInfoMap.get("FID");
            String size = faceInfoMap.get("SIZE");
            String valid = faceInfoMap.get("VALID");
            String tmp = faceInfoMap.get("TMP");
            PersPerson persPerson = (PersPerson) persPersonBiz
                    .findUniqueByProperties(new String[] { "pin", "status" },
                            new Object[] { pin, Short.parseShort("0") });
            if (null != persPerson) {
                String[] propertyNames = { "person.id", "bioType", "version",
                        "templateNoIndex" };
                Object[] values = { persPerson.getId(),
                        AuthConstUtil.FACE_BIO_TYPE, "7",
                        Short.parseShort(fid) };
                PersBioTemplate pbTemplate = (PersBioTemplate) persBioTemplateBiz
                        .findUniqueByProperties(propertyNames, values);

                if (null == pbTemplate) {
                    pbTemplate = new PersBioTemplate();
                }
                pbTemplate.setPerson(persPerson);
                pbTemplate.setCreateOperator(AuthPermUtil.getUsername());
                pbTemplate.setValidType(Short.parseShort(valid));
                pbTemplate.setVersion("7");
                pbTemplate.setBioType(AuthConstUtil.FACE_BIO_TYPE);
                pbTemplate.setTemplateNoIndex(Short.parseShort(fid));// 设置生物识别数据索引
                pbTemplate
                        .setCreateTime(new Timestamp((new Date()).getTime()));// 当前时间
                pbTemplate.setTemplateNo((short) 0);
                pbTemplate.setTemplate(tmp);
                pbTemplateList.add(pbTemplate);
            }
        }
        saveErrorPbTemplateList = persBioTemplateBiz
                .notxAddBatchIgnoreError(pbTemplateList);

        pbTemplateList.removeAll(saveErrorPbTemplateList);

        AttFileUtils.operation(devSn, "handleAndSaveFace：" + faceInfoList);

        List<AttDeviceBean> updateAttDevInfoList = null;

        // Each saved face produces two executor tasks, one for the uploading area's devices and
        // one for the devices of the person's other areas.
        for (PersBioTemplate pbTemplate : pbTemplateList) {
            sendUserFace(attDevInfoList, pbTemplate.getPerson(), pbTemplate);
            updateAttDevInfoList = areaDevice(attArea, pbTemplate.getPerson());
            sendUserFace(updateAttDevInfoList, pbTemplate.getPerson(),
                    pbTemplate);
        }
    }

    /**
     * 保存图片信息。
     * 
     * @param userPicInfoList
     *            原始图片数据列表
     * @param attDevInfoList
     *            设备列表。
     * @param attArea
     *            区域信息。
     * @throws Exception
     *             保存不成功。
     */
    private void notxCreateUserPic(List<String> userPicInfoList,
            List<AttDeviceBean> attDevInfoList, BaseArea attArea) throws Exception {
        // USERPIC records carry PIN, FileName, Size and Content. The person is looked up by pin
        // without a status filter, and the pin must pass isPathComponent because it becomes part
        // of the image file path.
        Map<String, String> userPicMap = null;
        List<PersPerson> personList = new ArrayList<>(userPicInfoList.size());
        for (String userPicInfo : userPicInfoList) {
            userPicMap = getDataMap(userPicInfo, userPicMap);
            String pin = userPicMap.get("PIN");
            String fileName = userPicMap.get("FileName");
            String size = userPicMap.get("Size");
            String content = userPicMap.get("Content");
            PersPerson persPerson = (PersPerson) persPersonBiz
                    .findUniqueByProperty("pin", pin);
            List<AttDeviceBean> updateAttDevInfoList = null;
            if (Validator.isNotNull(persPerson) && isPathComponent(pin)) {
                // The image is written to disk and its path stored on the person. The content is
                // then re-read from that file, without the "?" suffix, so devices receive what was
                // actually written rather than the raw upload.
                String path = AttReadFileUtils.generateImage(content, pin,
                        "photo");
                persPerson.setPhotoPath(path);
                personList.add(persPerson);
                content = AttReadFileUtils.getImgStr(persPerson.getPhotoPath()
                        .split("\\?")[0]);
                sendUserPic(attDevInfoList, pin, size, content);
                updateAttDevInfoList = areaDevice(attArea, persPerson);
                sendUserPic(updateAttDevInfoList, pin, size, content);
            }

        }
        // All persons with new photo paths are saved together after the loop. Failed saves are
        // returned and ignored, but their pictures have already been written to disk and queued
        // for the devices.
        persPersonBiz.notxAddBatchIgnoreError(personList);
    }

    /**
     * 保存注册人员照片以及可见光脸模版，可见光脸模板来自于 视光人脸照片信息。
     * 
     * @param bioPhoInfoList
     *            原始视光数据列表
     * @param attDevInfoList
     *            设备列表。
     * @param attArea
     *            区域信息。
     * @throws Exception
     *             保存不成功。
     */
    private void notxCreateBioPho(List<String> bioPhoInfoList,
            List<AttDeviceBean> attDevInfoList, BaseArea attArea) throws Exception {
        // BIOPHOTO records carry PIN, FileName, Type, Size and Content. Both pin and file name
        // must pass isPathComponent, since generateBioPhoto builds a file path from them. Its
        // return value becomes the Url field of URL-style commands.
        Map<String, String> bioPhoMap = null;
        for (String bioPhoInfo : bioPhoInfoList) {
            bioPhoMap = getDataMap(bioPhoInfo, bioPhoMap);
            String pin = bioPhoMap.get("PIN");
            String fileName = bioPhoMap.get("FileName");
            String type = bioPhoMap.get("Type");
            String size = bioPhoMap.get("Size");
            String content = bioPhoMap.get("Content");
            PersPerson persPerson = (PersPerson) persPersonBiz
                    .findUniqueByProperty("pin", pin);
            List<AttDeviceBean> updateAttDevInfoList = null;
            if (Validator.isNotNull(persPerson) && isPathComponent(pin)
                    && isPathComponent(fileName)) {
                String generateBioPhoto = AttReadFileUtils.generateBioPhoto(
                        pin, fileName, content);
                sendBioPho(attDevInfoList, pin, size, content, generateBioPhoto);
                updateAttDevInfoList = areaDevice(attArea, persPerson);
                sendBioPho(updateAttDevInfoList, pin, size, content,
                        generateBioPhoto);
            }

        }
    }

    /**
     * 保存BIODATA生物模板信息（跳过类型为9的数据）。
     * 
     * @param bioDataList
     *            原始生物模板数据列表
     * @param attDevInfoList
     *            设备列表。
     * @param devSn
     *            设备sn号。
     * @param attArea
     *            区域信息。
     * @throws Exception
     *             保存不成功。
     */
    private void notxCreateUserFaceByBIODATA(List<String> bioDataList,
            List<AttDeviceBean> attDevInfoList, String devSn, BaseArea attArea)
            throws Exception {
        // BIODATA records use the keys Type, Pin, Index, Valid, No, Tmp and MajorVer. Records of
        // type "9" are skipped before any lookup. Type, Index, No and Valid must be numeric
        // shorts.
        List<PersBioTemplate> pbTemplateList = new ArrayList<>(bioDataList.size());
        List<PersBioTemplate> saveErrorPbTemplateList = new ArrayList<>(bioDataList.size());

        Map<String, String> bioDataMap = null;

        for (String bioData : bioDataList) {
            bioDataMap = getDataMap(bioData, bioDataMap);
            String type = bioDataMap.get("Type"); // 生物类型
            if ("9".equals(type)) {
                continue;
            }
            String pin = bioDataMap.get("Pin");
            String templateNoIndex = bioDataMap.get("Index"); // 生物模板序号
            String validType = bioDataMap.get("Valid"); // 生物模板有效性
            String templateNo = bioDataMap.get("No");
            String template = bioDataMap.get("Tmp");
            String version = bioDataMap.get("MajorVer");// 表示主版本号

            PersPerson persPerson = (PersPerson) persPersonBiz
                    .findUniqueByProperties(new String[] { "pin", "status" },
                            new Object[] { pin, Short.parseShort("0") });
            if (null != persPerson) {
                // An existing template is reused only when person, type, major version, index and
                // number all match. For example, a face at index 0 with a new major version
                // creates a second template instead of replacing the old one.
                String[] propertyNames = { "person.id", "bioType", "version",
                        "templateNoIndex", "templateNo" };
                Object[] values = { persPerson.getId(),
                        Short.parseShort(type), version,
                        Short.parseShort(templateNoIndex),
                        Short.parseShort(templateNo) };
                PersBioTemplate pbTemplate = (PersBioTemplate) persBioTemplateBiz
                        .findUniqueByProperties(propertyNames, values);

                if (null == pbTemplate) {
                    pbTemplate = new PersBioTemplate();
                }
                pbTemplate.setPerson(persPerson);
                pbTemplate.setCreateOperator(AuthPermUtil.getUsername());
                pbTemplate.setValidType(Short.parseShort(validType));
                pbTemplate.setVersion(version);
                pbTemplate.setBioType(Short.parseShort(type));
                pbTemplate.setTemplateNoIndex(Short.parseShort(templateNoIndex));// 设置生物识别数据索引
                pbTemplate
                        .setCreateTime(new Timestamp((new Date()).getTime()));// 当前时间
                pbTemplate.setTemplateNo(Short.valueOf(templateNo));
                pbTemplate.setTemplate(template);

                pbTemplateList.add(pbTemplate);
            }
        }
        saveErrorPbTemplateList = persBioTemplateBiz
                .notxAddBatchIgnoreError(pbTemplateList);
        pbTemplateList.removeAll(saveErrorPbTemplateList);
        AttFileUtils.operation(devSn, "handleAndSaveFace：" + bioDataList);
        List<AttDeviceBean> updateAttDevInfoList = null;
        // Templates are redistributed through sendUserFace, which only builds face commands for
        // versions 7 and 9 and matches on the device's faceVersion.
        for (PersBioTemplate pbTemplate : pbTemplateList) {
            sendUserFace(attDevInfoList, pbTemplate.getPerson(), pbTemplate);
            updateAttDevInfoList = areaDevice(attArea, pbTemplate.getPerson());
            sendUserFace(updateAttDevInfoList, pbTemplate.getPerson(),
                    pbTemplate);
        }
    }

    /**
     * 同步区域人员到设备。
     * 
     * @param attDevice
     *            考勤设备。
     * @param personTotal
     *            人员总数。
     * @param areaId
     *            区域id。
     * @param process
     *            进程。
     * @param deviceListSize
     *            设备列表总数。
     * @param downUserNumber
     *            已下发人员数目。
     * @return 下发人数。
     */
    @Override
    public double syncDevice(AttDevice attDevice, Integer personTotal,
            Integer areaId, ProcessUtil process,
            int deviceListSize, double downUserNumber) {
        // Persons of the area are paged PERSON_NUMBER at a time. The HQL orders by the relation
        // id, so consecutive pages do not overlap. areaId is concatenated into the query text.
        List<AttPerson> attPersonList = new ArrayList<>(AttDeviceConstant.PERSON_NUMBER.intValue());
        String queryHql = "select aap.attPerson from AttAreaPerson aap where aap.attArea.id = "
                + areaId + " order by aap.id";
        double countPerson = 0;
        int fromIndex = 0;
        int toIndex = (personTotal.intValue() < AttDeviceConstant.PERSON_NUMBER.intValue()) ? personTotal.intValue()
                : AttDeviceConstant.PERSON_NUMBER.intValue() - 1;

        // The loop ends once fromIndex reaches personTotal, so a total of 0 sends nothing. The
        // percentage is downUserNumber / (personTotal × deviceListSize) × 100. downUserNumber
        // accumulates across devices because the caller feeds the return value back in. For
        // example, 2 devices with 500 persons each show 50 after the first device.
        while (fromIndex < personTotal.intValue()) {
            attPersonList = attAreaPersonBiz.findLimit(queryHql, fromIndex,
                    AttDeviceConstant.PERSON_NUMBER);
            // downUserNumber feeds the overall percentage, while countPerson counts only this
            // device and fills the per-device message.
            downUserNumber += attPersonList.size();
            countPerson += attPersonList.size();
            downUser(attDevice, attPersonList);
            process.setProcess(process.new ProcessBean(
                    0,
                    (int) (downUserNumber / (personTotal.intValue() * deviceListSize)
                            * 100),
                    new StringBuffer().append("<br/>").append(
                            String.format(PageUtil.i18n("${att_device_downPerson}"),
                                    (int) countPerson)).toString()));
            attPersonList.clear();
            fromIndex += AttDeviceConstant.PERSON_NUMBER.intValue();
            toIndex = (((toIndex + AttDeviceConstant.PERSON_NUMBER.intValue()) < personTotal.intValue())
                    ? toIndex + AttDeviceConstant.PERSON_NUMBER.intValue()
                    : personTotal.intValue());

        }
        // The final progress report names this device's serial number. With personTotal or
        // deviceListSize 0, the double division yields NaN or Infinity, which cast to 0 or
        // Integer.MAX_VALUE.
        process.setProcess(process.new ProcessBean(0,
                (int) (downUserNumber / (personTotal.intValue() * deviceListSize)
                        * 100),
                new StringBuffer().append("<br/>").append(String
                        .format(PageUtil.i18n("${att_device_downDevice}"), attDevice.getDevSn()))
                        .toString()));
        // The returned running total must be passed into the next device's call for the percentage
        // to keep rising across devices.
        return downUserNumber;
    }

    /**
     * 同步广告信息到设备。
     * 
     * @param attDevice
     *            考勤设备。
     */
    @Override
    public void syncAdMediaToDev(AttDevice attDevice) {
        // Devices without advertising support receive nothing. Otherwise the two delete commands
        // go first in the same list, so the device's existing media are cleared before every media
        // linked to the device is re-sent in one sendDevCmd call.
        if (attDeviceBiz.isSupportAdMediaFun(attDevice)) {
            List<String> cmds = new ArrayList<>();
            String cmd = AttCmdAssembleUtils
                    .delAdvertisementCmd(new AttAdMedia("1"));
            cmds.add(cmd);
            cmd = AttCmdAssembleUtils
                    .delAdvertisementCmd(new AttAdMedia("2"));
            cmds.add(cmd);
            Set<AttAdMedia> adMedias = attDevice.getAttAdMedias();
            for (AttAdMedia attAdMedia : adMedias) {
                String cmd2 = AttCmdAssembleUtils.putAdvertisementCmd(
                        attDevice.getDevSn(), attAdMedia);
                cmds.add(cmd2);
            }
            attDeviceBiz.sendDevCmd(attDevice, cmds, false);
        }
    }

    /**
     * 线程池。
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs on the shared single-thread executor, so user commands are queued behind earlier
     * template and picture tasks in submission order. Exceptions thrown inside the task never
     * reach the caller. Only serial number and status are copied from each bean, and only devices
     * whose status is true are targeted.
     */
    private void sendUserInfo(List<AttDeviceBean> attDevInfoList, 
            Map<PersPerson, Short> priMap,
            Map<PersPerson, Short> categoryMap,
            List<PersPerson> persPersonList, 
            Map<PersPerson, String> cardMap) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Short pri = 0;
                AttDevice attDevice = null;
                if (Validator.isNotNull(attDevInfoList)) {
                    StringBuffer persPersonBuff = new StringBuffer();
                    List<String> persPersonCmdList = new ArrayList<>(
                                                                     persPersonList.size());
                    List<AttDevice> attDeviceList = new ArrayList<>(
                                                                    attDevInfoList.size());
                    for (AttDeviceBean attDeviceBean : attDevInfoList) {
                        attDevice = new AttDevice();
                        attDevice.setDevSn(attDeviceBean.getDevSn());
                        attDevice.setStatus(attDeviceBean.getStatus());
                        if (attDevice.getStatus()) {
                            attDeviceList.add(attDevice);
                        }
                    }
                    for (PersPerson person : persPersonList) {
                        String passwd = person.getPersonPwd();
                        if (null == passwd) {
                            passwd = "";
                        }
                        String name = person.getName();
                        if (null == name) {
                            name = "";
                        }
                        // The name is rebuilt from person.getName() with "&" and the last name,
                        // matching the encoding used by notxCreatUserInfo and setPerToZoneDev.
                        if(StringUtils.isNotBlank(person.getLastName())){
                            name = person.getName()+"&"+person.getLastName();
                        }
                        String carNumber = cardMap.get(person);
                        if (null == carNumber) {
                            carNumber = "";
                        }
                        pri = priMap.get(person);
                        // One command per person is added to the list. The buffer is replaced
                        // after each append, so every list entry holds exactly one person's
                        // command.
                        persPersonBuff.append(AttCmdAssembleUtils
                                .personInfoCmd(person, name, passwd, carNumber,
                                        pri, categoryMap.get(person)));
                            persPersonCmdList.add(persPersonBuff.toString());
                            persPersonBuff = new StringBuffer();
        
                    }
                    // Every online device receives the full command list in one sendDevCmd call
                    // through sendCmdList.
                    if (Validator.isNotNull(persPersonCmdList)) {
                        sendCmdList(attDeviceList, persPersonCmdList);
                    }
                    attDeviceList = null;
                    persPersonCmdList = null;
                }
            }
        });
    }
    
    /**
     * Applies the same fingerprint version rules as setPerToZoneDev, but reads the device data
     * from beans and sends only to devices whose status is true. keyList is built from the
     * templates passed in, so version 12 suppression only sees templates in the same call.
     */
    private void sendUserFp(List<AttDeviceBean> attDevInfoList,
            List<PersBioTemplate> pbTemplateList) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (Validator.isNotNull(attDevInfoList)) {
                    List<String> keyList = new ArrayList<String>();
                    for (PersBioTemplate pbTemplate : pbTemplateList) {
                        String key = pbTemplate.getPerson().getPin()
                                + "_"
                                + pbTemplate.getTemplateNo()
                                + "_"
                                + pbTemplate.getVersion();
                        keyList.add(key);
                    }
                    for (PersBioTemplate pbTemplate : pbTemplateList) {
                        for (AttDeviceBean attDeviceBean : attDevInfoList) {
                            // Flag index 0 gates fingerprint download. Devices whose flag starts
                            // with anything else are skipped for every template.
                            if ("1"
                                    .equals(attDeviceBean.getDataDownFlag().substring(0, 1))) {
                                AttDevice attDevice = new AttDevice();
                                attDevice.setDevSn(attDeviceBean.getDevSn());
                                attDevice.setStatus(attDeviceBean.getStatus());
                                int fpVersion = Integer
                                        .valueOf(attDeviceBean.getFpVersion());
                                if (fpVersion < 12
                                        && attDeviceBean.getFpVersion().equals(
                                                pbTemplate.getVersion())) {

                                    String persBioTemplatecmd = AttCmdAssembleUtils
                                            .fpCmd(pbTemplate.getPerson(),
                                                    pbTemplate.getTemplateNo(),
                                                    pbTemplate.getValidType(),
                                                    pbTemplate.getTemplate());
                                    if (attDevice.getStatus()) {
                                        attDeviceBiz.sendDevCmd(attDevice,
                                                persBioTemplatecmd, false);
                                    }
                                }
                                // For a version 12 device, a version 10 template is converted
                                // through fpCmd12 unless "pin_templateNo_12" is in keyList. A
                                // version 12 template is sent as it is. Templates of other
                                // versions are not sent to version 12 devices.
                                if ("12".equals(attDeviceBean.getFpVersion())) {
                                    if ("10".equals(pbTemplate.getVersion())) {
                                        String key = pbTemplate.getPerson()
                                                .getPin()
                                                + "_"
                                                + pbTemplate.getTemplateNo()
                                                + "_" + "12";
                                        boolean havaVersion12 = keyList
                                                .contains(key);
                                        if (!havaVersion12) {
                                            String persBioTemplatecmd = AttCmdAssembleUtils
                                                    .fpCmd12(pbTemplate
                                                            .getPerson()
                                                            .getPin(),
                                                            pbTemplate
                                                                    .getTemplateNo(),
                                                            pbTemplate
                                                                    .getTemplateNoIndex(),
                                                            pbTemplate
                                                                    .getValidType(),
                                                            pbTemplate
                                                                    .getBioType(),
                                                            pbTemplate
                                                                    .getVersion(),
                                                            pbTemplate
                                                                    .getTemplate());
                                            if (attDevice.getStatus()) {
                                                attDeviceBiz.sendDevCmd(
                                                        attDevice,
                                                        persBioTemplatecmd,
                                                        false);
                                            }
                                        }

                                    } else if ("12".equals(pbTemplate
                                            .getVersion())) {
                                        String persBioTemplatecmd = AttCmdAssembleUtils
                                                .fpCmd12(pbTemplate.getPerson()
                                                        .getPin(), pbTemplate
                                                        .getTemplateNo(),
                                                        pbTemplate
                                                                .getTemplateNoIndex(),
                                                        pbTemplate
                                                                .getValidType(),
                                                        pbTemplate.getBioType(),
                                                        pbTemplate.getVersion(),
                                                        pbTemplate
                                                                .getTemplate());
                                        if (attDevice.getStatus()) {
                                            attDeviceBiz.sendDevCmd(attDevice,
                                                    persBioTemplatecmd, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }
    
    /**
     * The command depends only on the template, even though it is rebuilt for every device.
     * Version 9 uses faceNineCmd and version 7 uses faceCmd. A device receives it only with flag
     * index 1 set, a faceVersion equal to the template version, and status true.
     */
    private void sendUserFace(List<AttDeviceBean> attDevInfoList, PersPerson persPerson , PersBioTemplate pbTemplate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "";
                if (Validator.isNotNull(attDevInfoList)) {
                    AttDevice attDevice = null;
                     for (AttDeviceBean attDeviceBean : attDevInfoList) {
                    if ("9".equals(pbTemplate.getVersion())) {
                        cmd = AttCmdAssembleUtils.faceNineCmd(persPerson,
                               pbTemplate.getTemplateNoIndex(),
                               pbTemplate.getTemplate());
                    } else if ("7".equals(pbTemplate.getVersion())) {
                        cmd = AttCmdAssembleUtils.faceCmd(
                                persPerson,
                                pbTemplate.getTemplateNoIndex(),
                                pbTemplate.getValidType(),
                                pbTemplate.getTemplate());
                    }
                        if ("1".equals(attDeviceBean.getDataDownFlag()
                                .substring(1, 2))
                                && pbTemplate.getVersion().equals(
                                        attDeviceBean.getFaceVersion())) {
                            attDevice = new AttDevice();
                            attDevice.setDevSn(attDeviceBean.getDevSn());
                            attDevice.setStatus(attDeviceBean.getStatus());

                            if (attDevice.getStatus()) {
                                attDeviceBiz.sendDevCmd(attDevice,
                                        cmd, false);
                            }

                        }
                     }
                }
            }
        });

    }
    
    /**
     * Builds the USERPIC command directly with tab-separated PIN, Size and Content rather than
     * through AttCmdAssembleUtils. It is sent only to online devices with flag index 2 set.
     */
    private void sendUserPic(List<AttDeviceBean> attDevInfoList, String pin, String size, String content) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "";
                if (Validator.isNotNull(attDevInfoList)) {
                    AttDevice attDevice = null;
                    for (AttDeviceBean attDeviceBean : attDevInfoList) {
                        if ("1".equals(attDeviceBean.getDataDownFlag().substring(2, 3))) {
                            cmd = "DATA UPDATE USERPIC PIN=" + pin + "\tSize="
                                    + size + "\tContent=" + content;
                            attDevice = new AttDevice();
                            attDevice.setDevSn(attDeviceBean.getDevSn());
                            attDevice.setStatus(attDeviceBean.getStatus());
                            if (attDevice.getStatus()) {
                                attDeviceBiz.sendDevCmd(attDevice, cmd,
                                        false);
                            }
                    }
                }
            }
        }});
    }
        
        /**
         * Only devices with a fourth flag character of "1" are targeted. The Redis flag picks the
         * command form. "1" sends a Url pointing at generateBioPhoto with Type 9, Size 0 and empty
         * Content. Any other value sends the content inline with Type 2 and the uploaded size.
         */
        private void sendBioPho(List<AttDeviceBean> attDevInfoList, String pin, String size,
                String content, String generateBioPhoto) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String cmd = "";
                    if (Validator.isNotNull(attDevInfoList)) {
                        AttDevice attDevice = null;
                        for (AttDeviceBean attDeviceBean : attDevInfoList) {
                            if (attDeviceBean.getDataDownFlag().length() > 3 && "1".equals(
                                    attDeviceBean.getDataDownFlag()
                                            .substring(3, 4))) {
                                String visilightFun = redis.get(
                                        "ATT_DEVSN_VISILIGHTFUN_"
                                        + attDeviceBean.getDevSn());
                                if ("1".equals(visilightFun)) {
                                    String pictureUrlCmd = "DATA UPDATE BIOPHOTO PIN="
                                                + pin + "\tType=9"
                                                + "\tSize=0" + "\tContent=" 
                                                + "\tFormat=1"
                                                + "\tUrl=" + generateBioPhoto;
                                    attDevice = new AttDevice();
                                    attDevice.setDevSn(attDeviceBean.getDevSn());
                                    attDevice
                                            .setStatus(attDeviceBean.getStatus());
                                    if (attDevice.getStatus()) {
                                        attDeviceBiz.sendDevCmd(attDevice,
                                                pictureUrlCmd, false);
                                    }
                                } else {
                                    cmd = new StringBuffer("DATA UPDATE BIOPHOTO")
                                            .append(" PIN=").append(pin)
                                            .append("\tType=")
                                            .append(2)
                                            .append("\tSize=").append(size)
                                            .append("\tContent=").append(content)
                                            .toString();
                                    attDevice = new AttDevice();
                                    attDevice.setDevSn(attDeviceBean.getDevSn());
                                    attDevice
                                            .setStatus(attDeviceBean.getStatus());
                                    if (attDevice.getStatus()) {
                                        attDeviceBiz.sendDevCmd(attDevice, cmd,
                                                false);
                                    }
                                }
                            }  
                    }
                }
            }});
    }


    /**
     * 查询人员所在的其他区域下的设备。
     * 
     * @param area
     *            当前区域。
     * @param persPerson
     *            人员信息。
     * @return 设备列表。
     */
    @SuppressWarnings("unchecked")
    private List<AttDeviceBean> areaDevice(BaseArea area,
            PersPerson persPerson) {
        // Returns the devices in every area the person belongs to except the given one, so
        // re-broadcasts never repeat the uploading area. Columns are read by position as serial
        // number, dataDownFlag, faceVersion, fpVersion and status, and each must be non-null for
        // toString. Every bean is tagged with the given area, not the device's own.
        List<AttDeviceBean> attDevInfoList = new ArrayList<>();
        List<Object[]> attDviceList = attDeviceBiz
                .find("select ad.devSn, ad.dataDownFlag, ad.faceVersion, ad.fpVersion, ad.status from AttDevice ad where ad.attArea.id in(select aap.attArea.id from AttAreaPerson aap where aap.attPerson.id = ? and aap.attArea.id != ?)",
                        new Object[] { persPerson.getId(), area.getId() });
        for (Object[] deviceRow : attDviceList) {
            // Status text becomes true only for "true" in any letter case, through
            // Boolean.valueOf. Any other text marks the device offline, and the send methods then
            // skip it.
            AttDeviceBean attDeviceBean = new AttDeviceBean(
                    deviceRow[0].toString(), area, deviceRow[1].toString(), null,
                    deviceRow[2].toString(), deviceRow[3].toString(), Boolean.valueOf(deviceRow[4].toString()));//开关机状态
            attDevInfoList.add(attDeviceBean);
        }
        return attDevInfoList;
    }

    /**
     * 判断名称是否为单一的路径组成部分（不含目录分隔符及上级目录）。
     * 
     * @param name
     *            名称。
     * @return 是否为单一路径组成部分。
     */
    private static boolean isPathComponent(String name) {
        // Accepts a name only when File.getName returns it unchanged, meaning it has no separator,
        // and it is neither "." nor "..". "1001" passes, while "a/b" and ".." fail. A backslash
        // counts as a separator only on Windows. A null name is accepted.
        if (name == null) {
            return true;
        }
        return name.equals(new File(name).getName()) && !".".equals(name)
                && !"..".equals(name);
    }

    /**
     * find looks for any occurrence, so a single listed character anywhere makes the result true.
     * "A_1" returns true because of the underscore, and "1001" returns false. The class covers
     * ASCII and full-width punctuation, space, newline, carriage return and tab. A null argument
     * throws, and the pattern is recompiled on every call.
     */
    public static boolean isSpecialChar(String str) {
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 向每台设备下发指令列表。
     * 
     * @param attDeviceList
     *            设备列表。
     * @param cmdList
     *            指令列表。
     */
    private void sendCmdList(List<AttDevice> attDeviceList,
            List<String> cmdList) {
        // Each device receives the whole command list in one sendDevCmd call, so commands keep
        // their list order per device.
        for (final AttDevice dev : attDeviceList) {
            attDeviceBiz.sendDevCmd(dev, cmdList, false);
        }
    }

    private Map<String, String> getDataMap(String data,
            Map<String, String> dataMap) {
        // The map passed in is discarded, and each call returns a new one. Fields are split on
        // tabs, then on the first "=" only, so values may contain "=": "PIN=1\tTMP=ab==" gives TMP
        // "ab==". A field without "=" throws, and a repeated key keeps its last value.
        dataMap = new HashMap<>();
        String[] attField = data.split("\t");
        for (String dataInfo : attField) {
            String[] dataIn = dataInfo.split("=", 2);
            dataMap.put(dataIn[0], dataIn[1]);
        }
        return dataMap;
    }

    /**
     * 下发区域人员。
     * 
     * @param attDevice
     *            考勤设备。
     * @param attPersonList
     *            人员列表。
     */
    @Override
    public void downUser(AttDevice attDevice, List<AttPerson> attPersonList) {
        // Builds one command list per person: the person record, then applicable templates, then
        // the photo, then cropped-face pictures. Each person's list goes out in one sendDevCmd
        // call. The Redis visible-light flag is read once per device, not once per person.
        String card = "";
        String cmd = null;
        List<String> cmdList = null;
        String visilightFun = redis
                .get("ATT_DEVSN_VISILIGHTFUN_" + attDevice.getDevSn());
        for (AttPerson attPerson : attPersonList) {
            cmdList = new ArrayList<>();
            PersPerson person = attPerson.getPerson();
            card = getCardMap(person);
            cmd = sendPersonInfo(attDevice, card, attPerson, person);
            cmdList.add(cmd);
            Set<PersBioTemplate> persBioTemplateList = person
                    .getPersBioTemplateSet();
            String bioTemplatecmd = null;
            // Same "pin_templateNo_version" keys as setPerToZoneDev. They are collected before any
            // template command is built, so version 12 suppression sees every fingerprint the
            // person has.
            if (Validator.isNotNull(persBioTemplateList)) {
                List<String> keyList = new ArrayList<String>();
                for (PersBioTemplate pbTemplate : persBioTemplateList) {
                    if ("1".equals(pbTemplate.getBioType().toString())) {
                        String key = attPerson.getPerson().getPin()
                                + "_"
                                + pbTemplate.getTemplateNo()
                                + "_"
                                + pbTemplate.getVersion();
                        keyList.add(key);
                    }
                }
                for (PersBioTemplate pBioTemplate : persBioTemplateList) {
                    bioTemplatecmd = getBioTemplateCmd(attDevice, attPerson,
                            pBioTemplate, keyList);
                    // getBioTemplateCmd returns an empty string when the device cannot take the
                    // template, so only built commands are appended.
                    if (Validator.isNotNull(bioTemplatecmd)) {
                        cmdList.add(bioTemplatecmd);
                    }
                }

            }

            // sendPic returns null when the device does not take photos or the photo file is
            // missing, which keeps the list free of a photo entry.
            cmd = sendPic(attDevice, attPerson);

            if (Validator.isNotNull(cmd)) {
                cmdList.add(cmd);
            }
            // sendBioPhoto appends its commands straight into cmdList, so they are sent in the
            // same call as the person's other commands.
            sendBioPhoto(attDevice, attPerson, visilightFun, cmdList);
            attDeviceBiz.sendDevCmd(attDevice, cmdList, false);
        }
    }

    /**
     * 获取卡号信息列表。
     * 
     * @param person
     *            人员信息。
     * @return 卡号列表。
     */
    private String getCardMap(PersPerson person) {
        // Picks the first card with type 0 and state 1. When several match, the set's iteration
        // order decides which one. Returns an empty string when none match, so the person command
        // carries no card.
        Set<PersCard> persCardList = person.getPersCardSet();
        String card = "";
        for (PersCard persCard : persCardList) {
            if (null != persCard && persCard.getCardType().shortValue() == 0
                    && persCard.getCardState().shortValue() == 1) {
                card = persCard.getCardNo();
                break;
            }
        }
        persCardList = null;
        return card;
    }

    /**
     * 发送人员信息。
     * 
     * @param dev
     *            考勤设备。
     * @param card
     *            卡号。
     * @param attPerson
     *            区域用户关系。
     * @param person
     *            人员信息。
     * @return 需要下发的人员信息指令。
     */
    private String sendPersonInfo(AttDevice dev, String card,
            AttPerson attPerson, PersPerson person) {
        // Same name and password handling as setPerToZoneDev: the last name is joined with "&",
        // and a null password or name becomes empty. Privilege and category come from the area
        // relation.
        String devCmd = null;
        String passwd = person.getPersonPwd();
        if (null == passwd) {
            passwd = "";
        }
        String name = person.getName();
        String lastName = person.getLastName();
        if(StringUtils.isNotBlank(lastName)){
            name = name+"&"+lastName;
        }
        if (null == name) {
            name = "";
        }
        devCmd = (AttCmdAssembleUtils.personInfoCmd(person, name, passwd, card,
                attPerson.getPerDevAuth(), attPerson.getCategory()));
        return devCmd;
    }

    /**
     * 获取下发人员生物模版命令。
     * 
     * @param dev
     *            考勤设备。
     * @param attPerson
     *            区域用户关系。
     * @param pBioTemplate
     *            人员生物模版。
     * @param keyList
     *            存储的key值。
     * @return 需要下发的人员生物模版指令。
     */
    private String getBioTemplateCmd(AttDevice dev, AttPerson attPerson,
            PersBioTemplate pBioTemplate, List<String> keyList) {
        // Returns an empty string when nothing applies. Fingerprints follow the same rules as
        // setPerToZoneDev: exact match below version 12, and on version 12 either a direct v12
        // template or a v10 template converted when no v12 exists for that finger. Faces need flag
        // index 1 and an equal faceVersion, and only versions 7 and 9 build a command.
        String devCmd = "";
        if ("1".equals(dev.getDataDownFlag().substring(0, 1))
                && 1 == pBioTemplate.getBioType()) {

            // fpVersion must be numeric, or Integer.valueOf throws and the rest of this device's
            // download stops.
            int fpVersion = Integer.valueOf(dev.getFpVersion());
            if (fpVersion < 12
                    && dev.getFpVersion().equals(pBioTemplate.getVersion())) {
                devCmd = AttCmdAssembleUtils.fpCmd(attPerson.getPerson(),
                        pBioTemplate.getTemplateNo(),
                        pBioTemplate.getValidType(), pBioTemplate.getTemplate());
            }

            if ("12".equals(dev.getFpVersion())) {
                if ("10".equals(pBioTemplate.getVersion())) {
                    String key = attPerson.getPerson().getPin()
                            + "_"
                            + pBioTemplate.getTemplateNo()
                            + "_" + "12";
                    boolean havaVersion12 = keyList.contains(key);
                    if (!havaVersion12) {
                        devCmd = AttCmdAssembleUtils.fpCmd12(
                                attPerson.getPerson().getPin(),
                                pBioTemplate.getTemplateNo(),
                                pBioTemplate.getTemplateNoIndex(),
                                pBioTemplate.getValidType(),
                                pBioTemplate.getBioType(),
                                pBioTemplate.getVersion(),
                                pBioTemplate.getTemplate());
                    }

                } else if ("12".equals(pBioTemplate.getVersion())) {
                    devCmd = AttCmdAssembleUtils.fpCmd12(attPerson.getPerson()
                            .getPin(), pBioTemplate.getTemplateNo(),
                            pBioTemplate.getTemplateNoIndex(),
                            pBioTemplate.getValidType(),
                            pBioTemplate.getBioType(),
                            pBioTemplate.getVersion(),
                            pBioTemplate.getTemplate());
                }
            }

        } else if ("1".equals(dev.getDataDownFlag().substring(1, 2))
                && 2 == pBioTemplate.getBioType()
                && pBioTemplate.getVersion().equals(dev.getFaceVersion())) {
            if ("7".equals(pBioTemplate.getVersion())) {
                devCmd = AttCmdAssembleUtils.faceCmd(attPerson.getPerson(),
                        pBioTemplate.getTemplateNoIndex(),
                        pBioTemplate.getValidType(), pBioTemplate.getTemplate());
            } else if ("9".equals(pBioTemplate.getVersion())) {
                devCmd = AttCmdAssembleUtils.faceNineCmd(attPerson.getPerson(),
                        pBioTemplate.getTemplateNoIndex(),
                        pBioTemplate.getTemplate());
            }

        }
        return devCmd;
    }

    /**
     * 获取下发人员生物模版命令。
     * 
     * @param dev
     *            考勤设备。
     * @param devCmd
     *            指令。
     * @param attPerson
     *            区域用户关系。
     * @param pBioTemplate
     *            人员生物模版。
     * @return 需要下发的人员生物模版指令。
     */
    private String getBioTemplateCmd(AttDevice dev, String devCmd,
            AttPerson attPerson, PersBioTemplate pBioTemplate) {
        // The devCmd argument is overwritten at once, so callers cannot pass a default through it.
        // Fingerprints are sent only on an exact version match, with no version 12 conversion.
        // Faces follow the same version 7 and 9 rules as the other overload.
        devCmd = new String();
        if ("1".equals(dev.getDataDownFlag().substring(0, 1))
                && 1 == pBioTemplate.getBioType()
                && pBioTemplate.getVersion().equals(dev.getFpVersion())) {
            devCmd = AttCmdAssembleUtils.fpCmd(attPerson.getPerson(),
                    pBioTemplate.getTemplateNo(), pBioTemplate.getValidType(),
                    pBioTemplate.getTemplate());
        } else if ("1".equals(dev.getDataDownFlag().substring(1, 2))
                && 2 == pBioTemplate.getBioType()
                && pBioTemplate.getVersion().equals(dev.getFaceVersion())) {
            if ("7".equals(pBioTemplate.getVersion())) {
                devCmd = AttCmdAssembleUtils.faceCmd(attPerson.getPerson(),
                        pBioTemplate.getTemplateNoIndex(),
                        pBioTemplate.getValidType(), pBioTemplate.getTemplate());
            } else if ("9".equals(pBioTemplate.getVersion())) {
                devCmd = AttCmdAssembleUtils.faceNineCmd(attPerson.getPerson(),
                        pBioTemplate.getTemplateNoIndex(),
                        pBioTemplate.getTemplate());
            }

        }
        return devCmd;
    }

    /**
     * 发送注册照片信息。
     * 
     * @param dev
     *            考勤设备。
     * @param attPerson
     *            区域用户关系。
     * @return 注册照片指令。
     */
    private String sendPic(AttDevice dev, AttPerson attPerson) {
        // Needs flag index 2 set and a photo path on the person. The "?" suffix is cut, the file
        // must exist under the application root, and the encoded content has its spaces removed
        // before photoCmd wraps it.
        String devCmd = null;
        if ("1".equals(dev.getDataDownFlag().substring(2, 3)) && Validator.isNotNull(attPerson.getPerson().getPhotoPath())) {
            String imgFile = attPerson.getPerson().getPhotoPath().split("\\?")[0];
            String delPhotoPath = ApplicationContextUtil.getApplication()
                    .getRealPath("")
                    + File.separator + imgFile.replace("/", "\\");
            File p = new File(delPhotoPath);
            if (p.exists()) {
                String photoContent = AttReadFileUtils.getImgStr(imgFile);
                photoContent = photoContent.replaceAll(" ", "");
                devCmd = AttCmdAssembleUtils
                        .photoCmd(attPerson.getPerson(), photoContent);
            }
        }
        return devCmd;
    }

    /**
     * 发送视光信息。
     * 
     * @param dev
     *            考勤设备。
     * @param attPerson
     *            区域用户关系。
     * @param visilightFun
     *            redis缓存标识。
     * @param cmdList
     *            考勤设备指令列表。
     */
    private void sendBioPhoto(AttDevice dev, AttPerson attPerson,
            String visilightFun, List<String> cmdList) {
        // Requires a fourth flag character of "1". For each regular file under
        // pers/photo/cropFace/<pin>, it adds a URL command when visilightFun is "1", otherwise an
        // inline picture command read through getImgStr. A missing directory adds nothing.
        if (dev.getDataDownFlag().length() > 3 && "1".equals(
                dev.getDataDownFlag().substring(3, 4))) {
            PersPerson persPerson = attPerson.getPerson();
            String rootPath = ApplicationContextUtil
                    .getApplication().getRealPath("")
                    + File.separator;
            String delPhotoCaropFacePath = rootPath
                    + "pers/photo/cropFace/"
                    + persPerson.getPin();
            File file = new File(delPhotoCaropFacePath);
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File f : fileList) {
                    String pictureUrl = "pers/photo/cropFace/"
                            + attPerson.getPerson().getPin() + "/";
                    if (f.isFile()) {
                        pictureUrl += f.getName();
                        if ("1".equals(visilightFun)) {
                            cmdList.add(AttCmdAssembleUtils.pictureUrlCmd(
                                    persPerson.getPin(), pictureUrl));
                        } else {
                            String pictureContent = AttReadFileUtils
                                    .getImgStr(pictureUrl);
                            cmdList.add(AttCmdAssembleUtils.pictureCmd(
                                    attPerson.getPerson(), pictureContent));
                        }
                    }
                }
            }

        }

    }

    /**
     * 解析处理照片。
     * 
     * @param attPhotoKey
     *            保存redis的key值。
     * @param attPhotoList
     *            考勤照片列表。
     * @throws Exception
     *             地址没有找到异常。
     */
    @Override
    public void analyAndSaveAttPhoto(String attPhotoKey,
            List<String> attPhotoList) throws Exception {
        // pin, sn and photoContent are declared outside the loop. An entry without one of these
        // fields therefore reuses the value parsed from the previous entry.
        String pin = "";
        String sn = "";
        String photoContent = "";
        String[] attPhotoDataArray = null;
        String[] attFieldArray = null;

        for (String attPhoto : attPhotoList) {
            // Each entry is "<prefix>#" followed by newline-separated key=value lines. Only PIN,
            // SN and photoContent are kept. Each line is split on every "=", so only the text
            // before a second "=" is used as the value.
            attPhotoDataArray = attPhoto.split("#");
            attFieldArray = attPhotoDataArray[1].split("\n");
            for (String attField : attFieldArray) {
                String[] fieldValueArray = attField.split("=");
                switch (fieldValueArray[0]) {
                case "PIN":
                    pin = fieldValueArray[1];
                    break;
                case "SN":
                    sn = fieldValueArray[1];
                    break;
                case "photoContent":
                    photoContent = fieldValueArray[1];
                    break;
                case "size":
                    break;
                }
            }
            // The photo is written only when both serial number and pin are single path
            // components, because they form parts of the stored file path.
            if (isPathComponent(sn) && isPathComponent(pin)) {
                AttReadFileUtils.generateAttPhoto(sn, pin, photoContent);
            }
            // The entry is removed from Redis after processing, including when the path check
            // rejected it, so rejected photos are not retried.
            redis.lrem(attPhotoKey, AttDeviceConstant.ATT_INTEGER_NUMBER_1.intValue(), attPhoto);
        }

    }

    /**
     * 分解保存考勤记录数据。
     * 
     * @param devSn
     *            设备sn号。
     * @param attLogKey
     *            考勤数据key。
     * @param attLogList
     *            考勤列表。
     * @param attArea
     *            区域信息。
     */
    @Override
    public void notxBatchAttLog(String devSn, String attLogKey,
            List<String> attLogList, BaseArea attArea) {

        List<AttTransaction> attTransactionList = new ArrayList<>(300);
        List<AttTransaction> attTransactionTempList = new ArrayList<>(300);

        // 存数据
        try {
            // Each entry is "<prefix>#" followed by newline-separated records. Each record is
            // tab-separated as pin, date-time, state and verify type. A missing "#" or too few
            // fields throws and sends control to the catch block.
            for (String attLog : attLogList) {
                String[] attLogDataArray = attLog.split("#")[1]
                        .split("\n");
                for (String attLogData : attLogDataArray) {
                    String[] attField = attLogData.split("\t");
                    attTransactionTempList
                            .add(setAttTransaction(devSn, attField, attArea));
                    attTransactionList
                            .add(setAttTransaction(devSn, attField, attArea));
                }

                // Entries are removed from Redis as soon as they are parsed, but the batch is
                // saved only after the loop. A parse failure therefore saves nothing from this
                // call.
                redis.lrem(attLogKey, AttDeviceConstant.ATT_INTEGER_NUMBER_1.intValue(), attLog);
            }
            attTransactionBiz.notxAddBatchIgnoreError(attTransactionList);
        } catch (Exception e) {
            // On any failure, every entry of attLogList is pushed to "ATT_ERROR_LOG_" plus the
            // serial number. This includes entries already removed from the source list, so they
            // can be handled again later.
            for (String attLog : attLogList) {
                redis.rpush("ATT_ERROR_LOG_" + devSn, attLog);
            }

        }
    }

    /**
     * 分解考勤记录数据。
     * 
     * @param devSn
     *            设备sn号。
     * @param attField
     *            原始数据中的考勤记录。
     * @param attArea
     *            区域信息。
     * @return 设置后的考勤记录对象。
     */
    @Override
    public AttTransaction setAttTransaction(String devSn, String[] attField,
            BaseArea attArea) {
        // attField[1] must be "yyyy-mm-dd hh:mm:ss" with an optional fraction, as
        // Timestamp.valueOf requires. It is then split on the space into separate date and time
        // text.
        String pin = attField[0];
        Date attDatetime = Timestamp.valueOf(attField[1]);
        String attDate = attField[1].split(" ")[0];
        String attTime = attField[1].split(" ")[1];
        String attState = attField[2];
        String verify = attField[3];
        AttTransaction attTransaction = new AttTransaction();
        attTransaction.setDeviceSn(devSn);
        attTransaction.setPersonPin(pin);
        attTransaction.setAttDatetime(attDatetime);
        attTransaction.setAttDate(attDate);
        attTransaction.setAttTime(attTime);
        attTransaction.setAttState(attState);
        attTransaction.setAttVerify(verify);
        attTransaction.setMark(PageUtil.i18n("${att_statistical_att}"));
        attTransaction.setAreaId(attArea.getId());
        attTransaction.setAreaNo(attArea.getCode());
        attTransaction.setAreaName(attArea.getName());

        // A pin with no matching person still produces a transaction, with a null department id
        // and empty department and name fields.
        PersPerson persPerson = (PersPerson) persPersonBiz.findUniqueBy("pin",
                pin);
        attTransaction
                .setDeptId((null == persPerson) ? null
                        : persPerson.getDept().getId());
        attTransaction
                .setDeptNo((null == persPerson) ? ""
                        : persPerson.getDept().getCode());
        attTransaction
                .setDeptName((null == persPerson) ? ""
                        : persPerson.getDept().getName());
        attTransaction
                .setPersonName((null == persPerson) ? ""
                        : persPerson.getName());
        attTransaction
                .setPersonLastName((null == persPerson) ? ""
                        : persPerson.getLastName());
        return attTransaction;
    }

    /**
     * 比对设备上报的考勤记录数与系统中的记录数，不一致时重新获取考勤记录。
     * 
     * @param key
     *            PROT_ATTLOG_COMPARE_SN_{SN}。
     * @param value
     *            startTime、endTime、AttlogSum 。
     */
    @Override
    public void manageOrder(String key, String value) {
        try {
            JSONObject devJson = new JSONObject();
            // The serial number is the fifth "_"-separated part of the key. For example,
            // "PROT_ATTLOG_COMPARE_SN_ABC" yields "ABC". A serial number that itself contains "_"
            // keeps only its first segment.
            String sn = key.split("_")[4];
            JSONArray JsonSnsArray = attDeviceBiz.getValidSn(sn);
            // 处理value获得startTime、endTime和AttlogSum值
            String[] values = value.split("&");

            // The value must hold three "&"-separated parts, startTime=..., endTime=... and
            // AttlogSum=n, in that order. Fewer parts throw and end in the catch block.
            String startTime1 = values[0];
            String endTime1 = values[1];
            String AttlogSum = values[2];

            Map<Object, Object> map = new HashMap<>();
            map.put("startTime", startTime1.split("=")[1]); // 获取开始时间，形如startTime=yyyy-MM-dd HH:mm:ss
            map.put("endTime", endTime1.split("=")[1]);// 获取结束时间，形如endTime=yyyy-MM-dd HH:mm:ss
            map.put("AttlogSum", AttlogSum.split("=")[1]);// 获取考勤记录数，形如AttlogSum=n

            Date startTime = null;
            Date endTime = null;
            startTime = AttDateUtils.sdfDatetimeyMdHms
                    .parse(map.get("startTime").toString());
            endTime = AttDateUtils.sdfDatetimeyMdHms
                    .parse(map.get("endTime").toString());
            // 统计该设备在时间段内的考勤记录数
            Integer attRcdCount = attTransactionDao
                    .countAttTransactionByDevSn(startTime, endTime, sn);

            Integer attlogSum = Integer.parseInt(map.get("AttlogSum")
                    .toString());

            devJson.put("sns", JsonSnsArray);
            devJson.put("startTime", startTime1.split("=")[1]);
            devJson.put("endTime", endTime1.split("=")[1]);
            // The counts are compared as Integer objects. Any mismatch, including a null count
            // from the DAO, sends "operate/getAttLog" with the valid serial numbers and the
            // original time strings so the device's logs for that window are fetched again.
            if (!attlogSum.equals(attRcdCount)) {
                PropertiesUtil.sendWebRequest(
                        "operate/getAttLog",
                        devJson);
            }
            map = null;
            devJson = null;
            JsonSnsArray = null;

        } catch (Exception e) {
            // Every failure, whether parsing, date format or request, is printed and swallowed, so
            // callers never see an exception from this method.
            e.printStackTrace();
        }
    }

    /**
     * 分解保存考勤记录数据。
     * 
     * @param devSn
     *            设备sn号。
     * @param attLogData
     *            原始数据中的考勤记录。
     * @param attArea
     *            区域信息。
     */
    @Override
    public void disassemblyAttLogData(String devSn, String attLogData,
            BaseArea attArea) {
        // A single tab-separated record is turned into a transaction. It is saved only when no
        // transaction exists with the same pin and date-time, whichever device produced it, so
        // repeated uploads of one record store it once.
        String[] attField = null;
        attField = attLogData.split("\t");

        AttTransaction transaction = setAttTransaction(devSn, attField, attArea);
        AttTransaction old = (AttTransaction) attTransactionDao
                .findUniqueByProperties(new String[] { "personPin",
                        "attDatetime" }, new Object[] {
                        transaction.getPersonPin(),
                        transaction.getAttDatetime() });
        if (old == null) {
            attTransactionDao.save(transaction);
        }
    }

	/**
	 * 同步人员到设备。
	 * 
	 * @param idsArr
	 *            区域人员关系id数组。
	 * 
	 * @param areaId
	 *            区域id。
	 * @throws Exception
	 *             执行异常。
	 */
	@Override
	public void syncPerToDev(String[] idsArr, Integer areaId) throws Exception {
		// The id strings must be numeric, since they are converted to ints before the lookup. Only
		// the selected relations' persons are sent, and nothing happens when no relation matches.
		List<AttAreaPerson> areaPersonList = attAreaPersonBiz.findIn("id", AttCollectionUtils.strArrayToIntArray(idsArr));
		if (Validator.isNotNull(areaPersonList)) {
			List<AttPerson> attPersonList = new ArrayList<>(areaPersonList.size());
			for (AttAreaPerson attAreaPerson : areaPersonList) {
				attPersonList.add(attAreaPerson.getAttPerson());
			}
			// Every device of the area receives every selected person through downUser, one
			// sendDevCmd per person per device.
			List<AttDevice> attDeviceList = attAreaPersonBiz.listattDevice(areaId);
			for (AttDevice attDevice : attDeviceList) {
				downUser(attDevice, attPersonList);
			}
		}

	}

}
