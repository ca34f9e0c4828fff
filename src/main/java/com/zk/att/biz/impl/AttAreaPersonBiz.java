/*
 * Links attendance persons to areas and pushes those links to the area's devices. The two
 * addPersForArea overloads work out which persons to add: explicit ids, department members not yet
 * in the area, or pins not yet linked to the area with a given code. They then hand those persons
 * to downPerson, which saves the AttAreaPerson rows in one batch and sends the reloaded persons to
 * every given device. getSnsByPerIds and getPinsByIds turn AttAreaPerson ids into device serials
 * and person pins, which dataUserSms packs into a web request for a message. deleteUser queues
 * device-side user deletions. The remaining methods are thin lookups over the DAO and the device,
 * card and person services.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttAreaPersonBiz;
import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.biz.IAttDeviceDataBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttAreaPersonDao;
import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttDevice;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttRuleEnum;
import com.zk.att.util.AttCollectionUtils;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersCardBiz;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 区域人员同步
 *
 */
@Service
public class AttAreaPersonBiz extends BaseBiz<AttAreaPerson, IAttAreaPersonDao> implements IAttAreaPersonBiz {

    private Logger logger = Logger.getLogger(this.getClass());
    @Autowired
    private IAttPersonBiz attPersonBiz;
    @Autowired
    private IAttDeviceBiz attDeviceBiz;
    @Autowired
    private IPersCardBiz persCardBiz;
    @Autowired
    private IPersDepartmentBiz persDepartmentBiz;
    @Autowired
    private IAttDeviceDataBiz attDeviceDataBiz;
    @Autowired
    private IBaseAreaBiz baseAreaBiz;
    
    /**
     * Returns true when every batch was stored and sent. Any exception is printed and logged and
     * yields false, but batches finished before the failure stay saved and downloaded. personIds
     * is a comma list of ids; when it is null, the persons of deptIds are used instead.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public boolean addPersForArea(String personIds, Integer areaId, String deptIds) {
        try {
            List<String> existsPersonIdList = null;
            // On the department path, only persons not yet in the area are kept, by removing the
            // area's current person ids from the department list. Explicit ids skip this filter
            // and are all added.
            if (null == personIds) {
                personIds = this.persDepartmentBiz.getPersonByDept(deptIds, "attPerson");
                // 部门人员
                List<String> selectPersonIdList = AttCollectionUtils.strToList(personIds, ",");
                // 区域已存在的人员
                String filterPersonIds = AttCollectionUtils.listToStr(this.listAttPersonId(areaId), ",");
                List<String> filterPersonIdList = AttCollectionUtils.strToList(filterPersonIds, ",");
                
                existsPersonIdList = new ArrayList<String>(selectPersonIdList);
                existsPersonIdList.removeAll(filterPersonIdList);
            } else {
                existsPersonIdList = AttCollectionUtils.strToList(personIds, ",");
            }
            
            // Only devices of this area whose status is true receive the persons.
            String[] propertyNames = {"attArea.id", "status"};
            Object[] values = {areaId, true};
            List<AttDevice> attDeviceList = this.attDeviceBiz.findBy(propertyNames, values);
            List<Integer> personIdList = new ArrayList<Integer>(888);
            // 下载过去的人员
            if (!existsPersonIdList.isEmpty()) {
                for (String personId : existsPersonIdList) {
                    personIdList.add(Integer.parseInt(personId));
                    // Ids go out in batches of 888. With 2000 ids, batches are sent at the 888th
                    // and the 1776th id, and the last 224 are sent after the loop.
                    if (personIdList.size() % 888 == 0) {
                        this.downPerson(areaId, attDeviceList, personIdList);
                        personIdList.clear();
                    }
                }
                // Sends whatever partial batch is left after the last full 888.
                if (Validator.isNotNull(personIdList)) {
                    this.downPerson(areaId, attDeviceList, personIdList);
                }
            }
            
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("add person for zone is failed!");
            
            return false;
        }
    }
    
    /**
     * Persists one AttAreaPerson per id in a single batch transaction, then loads the full
     * AttPerson records for those ids and downloads them to every given device. The link rows are
     * built from the ids alone, so the download uses the reloaded records instead of them.
     */
    private void downPerson(Integer areaId, List<AttDevice> attDeviceList, List<Integer> personIdList) {
        List<AttAreaPerson> attAreaPersonList = new ArrayList<AttAreaPerson>(personIdList.size());
        AttPerson attPerson = null;
        AttAreaPerson attAreaPerson = null;
        // This one area object, carrying only the id, is shared by every new row.
        BaseArea baseArea = new BaseArea(areaId, null, null, null);
        
        for (Integer downPersonId : personIdList) {
            attPerson = new AttPerson(downPersonId);
            attAreaPerson = new AttAreaPerson(attPerson, baseArea);
            
            attAreaPersonList.add(attAreaPerson);
        }
        this.addBatchTransaction(attAreaPersonList);
        
        @SuppressWarnings("rawtypes")
        List<AttPerson> downPersonList = this.attPersonBiz.findIn("id", personIdList);
        for (AttDevice dev : attDeviceList) {
            this.attDeviceDataBiz.downUser(dev, downPersonList);
        }
    }
    
    /**
     * perIds holds AttAreaPerson ids, not person ids. Each one is loaded, and the serials of the
     * enabled devices in its area are collected. A serial appears once, in first-seen order, even
     * when several ids share an area.
     */
    @SuppressWarnings("unchecked")
    public JSONArray getSnsByPerIds(String perIds) {
        String perId[] = perIds.split(",");
        JSONArray jsSns = new JSONArray();
        List<String> list = new ArrayList<String>();
        for (String id : perId) {
            AttAreaPerson attAreaPerson = this.get(Integer.parseInt(id));
            List<AttDevice> attDeviceList = this.attDeviceBiz.findBy("attArea", attAreaPerson.getAttArea());
            for (AttDevice dev : attDeviceList) {
                if (dev.getStatus()) {
                    String devSn = dev.getDevSn();
                    if (!list.contains(devSn)) {
                        list.add(dev.getDevSn());
                        jsSns.put(dev.getDevSn());
                    }
                }
            }
        }
        list = new ArrayList<String>();
        return jsSns;
    }
    
    /**
     * Builds the payload from the AttAreaPerson ids (device serials and pins) plus the message
     * fields, posts it to operate/addSMS, and returns true only when retValue is 0. Any exception
     * returns false.
     */
    @Override
    public boolean dataUserSms(String ids, String tag, String startTime, String msg, String min) {
        
        int ret = -1;
        try {
            String uid = "";
            JSONObject devJson = new JSONObject();
            devJson.put("sns", this.getSnsByPerIds(ids));
            devJson.put("pins", this.getPinsByIds(ids));
            devJson.put("tag", tag);
            devJson.put("startTime", startTime);
            devJson.put("msg", msg);
            devJson.put("min", min);
            Properties appConfig = PropertiesUtil.getProperties();
            // The uid sent is the configured uid plus one, so a configured 41 sends 42. A missing
            // or non-numeric setting makes parseInt throw, which returns false.
            uid = String.valueOf(Integer.parseInt(appConfig.getProperty(AttRuleEnum.Uid.getKey())) + 1);
            devJson.put("uid", uid);
            JSONObject result = PropertiesUtil.sendWebRequest("operate/addSMS", devJson);
            ret = result.getInt("retValue");
            // The new uid is stored in the loaded properties under att.sms.uid only after a
            // successful send.
            if (0 == ret) {
                appConfig.setProperty("att.sms.uid", uid);
            }
        } catch (Exception e) {
            logger.info("add user sms is failed!");
            return false;
        }
        
        return (0 == ret);
    }
    
    /**
     * ids are AttAreaPerson ids. The pins follow the order of the rows returned by findIn.
     */
    @SuppressWarnings("unchecked")
    public JSONArray getPinsByIds(String ids) {
        List<AttAreaPerson> attAreaPersonList = findIn("id", AttCollectionUtils.strArrayToIntArray(ids.split(",")));
        JSONArray jsonArray = new JSONArray();
        List<AttPerson> persons = new ArrayList<AttPerson>();
        for (int i = 0; i < attAreaPersonList.size(); i++) {
            persons.add(attAreaPersonList.get(i).getAttPerson());
        }
        for (AttPerson per : persons) {
            jsonArray.put(per.getPerson().getPin());
        }
        return jsonArray;
    }
    
    /**
     * Adds to attArea only the requested ids that are not already linked to it, and returns the
     * AttPerson records it processed. Each one gets a new link saved, or, if a link for the same
     * person and area is found, that link is merged; the person itself is merged too.
     */
    public List<AttPerson> addPerson(String personIds, BaseArea attArea) throws Exception {
        List<AttPerson> peList = new ArrayList<AttPerson>();
        List<AttAreaPerson> attAreaPersonList = findBy("attArea.id", attArea.getId());
        Set<AttPerson> attPersonList = new HashSet<AttPerson>();
        for (int i = 0; i < attAreaPersonList.size(); i++) {
            attPersonList.add(attAreaPersonList.get(i).getAttPerson());
        }
        List<Integer> attPersonIds = new ArrayList<Integer>();
        for (String personId : personIds.split(",")) {
            attPersonIds.add(Integer.valueOf(personId));
        }
        
        // Drops the ids already present in the area, so the lookup below only sees new ones.
        for (AttPerson attPerson : attPersonList) {
            if (attPersonIds.contains(attPerson.getId())) {
                attPersonIds.remove(attPerson.getId());
                
            }
            
        }
        if (!attPersonIds.isEmpty()) {
            List<AttPerson> attPersonLi = this.attPersonBiz.listQueryAttPersonByPersonId(attPersonIds);
            for (AttPerson attPerson : attPersonLi) {
                Map<String, Object> map = new HashMap<String, Object>(0);
                map.put("attPerson.id", attPerson.getId());
                map.put("attArea.id", attArea.getId());
                // Rechecks the pair of person and area; when nothing is found, a new link is
                // saved.
                List<AttAreaPerson> oneAttAreaPerson = find(map);
                if (oneAttAreaPerson.size() == 0) {
                    AttAreaPerson attAreaPerson = new AttAreaPerson();
                    attAreaPerson.setAttArea(attArea);
                    attAreaPerson.setAttPerson(attPerson);
                    save(attAreaPerson);
                } else {
                    oneAttAreaPerson.get(0).setAttArea(attArea);
                    oneAttAreaPerson.get(0).setAttPerson(attPerson);
                    merge(oneAttAreaPerson.get(0));
                }
                this.attPersonBiz.merge(attPerson);
                
                peList.add(attPerson);
                
            }
        }
        return peList;
        
    }
    
    /**
     * Only queues a user-deletion command carrying the person's pin on every device of each
     * AttAreaPerson's area, not sent immediately. The AttAreaPerson rows are not deleted here, and
     * devices are not filtered by status.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void deleteUser(Integer[] idsArr) {
        for (Integer id : idsArr) {
            AttAreaPerson attAreaPerson = this.get(id);
            List<AttDevice> attDeviceList = this.attDeviceBiz.findBy("attArea", attAreaPerson.getAttArea());
            for (AttDevice dev : attDeviceList) {
                // For a person with pin 1001 the command reads DATA DELETE USERINFO PIN=1001.
                String cmd = "DATA DELETE USERINFO PIN=" + attAreaPerson.getAttPerson().getPerson().getPin();
                this.attDeviceBiz.sendDevCmd(dev, cmd, false);
            }
            
            attAreaPerson = null;
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getEmailStringByAreaId(Integer areaId, String separator) {
        // The DAO returns the area's email values, and listToStr joins them with separator.
        List<Object> emailList = ((IAttAreaPersonDao) this.dao).getEmailStringByAreaId(areaId);
        String email = AttCollectionUtils.listToStr(emailList, separator);
        return email;
    }
    
    @Override
    public int countEmailStringByAreaId(Integer areaId) {
        int emailCount = ((IAttAreaPersonDao) this.dao).countEmailStringByAreaId(areaId);
        return emailCount;
    }
    
    @Override
    @SuppressWarnings("rawtypes")
    public List<PersCard> listPersCard(PersPerson persPerson) {
        return this.persCardBiz.findBy("person", persPerson);
    }
    
    @Override
    public int sendDevCmd(AttDevice dev, String cmd, boolean isImme, int... timeout) {
        return this.attDeviceBiz.sendDevCmd(dev, cmd, isImme, timeout);
    }
    
    @Override
    @SuppressWarnings("rawtypes")
    public List<AttDevice> listattDevice(Integer attAreaId) {
        // Unlike the add paths, this returns every device of the area regardless of status.
        List<AttDevice> list = this.attDeviceBiz.findBy("attArea.id", attAreaId);
        return list;
    }
    
    @Override
    public List<Integer> listAttPersonId(Integer attAreaId) {
        return ((IAttAreaPersonDao) this.dao).listAttPersonId(attAreaId);
        
    }
    
    /**
     * Adds the persons given by pin to the area with this code, skipping those already linked. It
     * downloads them to the area's enabled devices in one call, without the 888 split.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void addPersForArea(String code, List<String> pinList) {
        // pins and area code are bound as query parameters
        List<Object> params = new ArrayList<Object>();
        // One placeholder per pin: pins A and B give "?,?" and params [A, B, code], with code
        // binding the last placeholder, in the subquery. pinList must not be empty, because the
        // trailing-comma trim would then get a negative end index and throw.
        String pins = "";
        for (String pin : pinList) {
            pins += "?,";
            params.add(pin);
        }
        pins = pins.substring(0, pins.length() - 1);
        params.add(code);
        String hql = "select e.id from PersPerson e where e.pin in (" + pins
            + ") and e.id not in (select ap.attPerson.id from AttAreaPerson ap where ap.attArea.code = ?)";
        List<Integer> existsPersonIdList = ((IAttAreaPersonDao) this.dao).find(hql, params.toArray());
        if (!existsPersonIdList.isEmpty()) {
            String[] propertyNames = {"attArea.id", "status"};
            // The area is looked up by code only when there is someone to add.
            BaseArea area = (BaseArea) this.baseAreaBiz.findUniqueBy("code", code);
            Object[] values = {area.getId(), true};
            List<AttDevice> attDeviceList = this.attDeviceBiz.findBy(propertyNames, values);
            this.downPerson(area.getId(), attDeviceList, existsPersonIdList);
        }
    }
    
}
