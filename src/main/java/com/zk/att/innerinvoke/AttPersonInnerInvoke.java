/*
 * Keeps attendance person records and their area links in step with personnel changes that arrive
 * as string-keyed parameter maps. edit creates or updates an AttPerson that shares the person's
 * id. It rebuilds the person's AttAreaPerson links from a chosen area list, a device serial or the
 * area with code "1", then passes the resulting comma-separated area ids to setPerToZoneDev.
 * delRealById sends a user-delete command to each device in a person's areas before removing the
 * person. saveImportPerson and importPersonData build AttPerson and link rows in bulk and save
 * them as batches, and operaPersonInfo routes calls to these methods by name.
 */
package com.zk.att.innerinvoke;

import com.zk.att.biz.IAttAreaPersonBiz;
import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.biz.IAttDeviceDataBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttDevice;
import com.zk.att.entity.AttPerson;
import com.zk.att.util.AttCollectionUtils;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;
import com.zk.pers.util.PersPersonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The unchecked suppression covers the casts of raw map values to typed lists and maps in
 * importPersonData.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
@Component
public class AttPersonInnerInvoke extends PersPersonInnerInvokeAbstract {
    private Logger logger = Logger.getLogger(this.getClass());
    @Autowired
    private IAttPersonBiz attPersonBiz;
    @Autowired
    private IPersPersonBiz persPersonBiz;
    @Autowired
    private IAttDeviceBiz attDeviceBiz;
    @Autowired
    private IBaseAreaBiz baseAreaBiz;
    // Holds the AttAreaPerson rows that tie an AttPerson to a BaseArea; one person can have
    // several such links.
    @Autowired
    private IAttAreaPersonBiz attAreaPersonBiz;
    @Autowired
    private IAttDeviceDataBiz attDeviceDataBiz;

    // Map keys follow the "attPerson#..." form, plus an optional "devSn". Any failure is logged,
    // retStr is set to "400" and the exception is rethrown wrapped in a RuntimeException.
    public void edit(PersPerson person, Map<String, Object> map) {
//      如果是游客或住宿的人员，不进行下发与考勤关联
        if (!("visitor".equals(person.getDept().getCode()) || "hotel".equals(person.getDept().getCode()))){
            try {
                // The attendance record uses the person's own id as its key, so a lookup by person
                // id tells whether it already exists.
                AttPerson oldAttPerson = attPersonBiz.get(person.getId());
                if (null != oldAttPerson) { // 已存在考勤人员：更新
                    // On update, isAttendance and perDevAuth keep their stored values when their
                    // keys are absent.
                    if(map.containsKey("attPerson#selecIsAtt")){
                        oldAttPerson.setIsAttendance(Boolean.valueOf((map.get("attPerson#selecIsAtt").toString())));
                    }
                    if (map.containsKey("attPerson#selectPea")) {
                        oldAttPerson.setPerDevAuth(Short.parseShort(map.get("attPerson#selectPea").toString()));
                    }
                    if (map.containsKey("attPerson#category")) {
                        oldAttPerson.setCategory(Short.parseShort(map.get("attPerson#category").toString()));
                    }
                    else{
                        oldAttPerson.setCategory((short)0);
                    }

                    attPersonBiz.merge(oldAttPerson);
                } else { // 不存在考勤人员：增加
                    // A new record defaults to attendance on, perDevAuth 0 and category 0 for any
                    // key the map lacks.
                    oldAttPerson = new AttPerson();
                    if(map.containsKey("attPerson#selecIsAtt")){
                        oldAttPerson.setIsAttendance(Boolean.valueOf((map.get("attPerson#selecIsAtt").toString())));
                    }
                    else{
                        oldAttPerson.setIsAttendance(true);
                    }
                    if (map.containsKey("attPerson#selectPea")) {
                        oldAttPerson.setPerDevAuth(Short.parseShort(map.get("attPerson#selectPea").toString()));
                    }
                    else{
                        oldAttPerson.setPerDevAuth((short)0);
                    }
                    if (map.containsKey("attPerson#category")) {
                        oldAttPerson.setCategory(Short.parseShort(map.get("attPerson#category").toString()));
                    }
                    else{
                        oldAttPerson.setCategory((short)0);
                    }
                    oldAttPerson.setPerson(person);
                    // The id is copied from the person so that later get(person.getId()) calls
                    // find this record.
                    oldAttPerson.setId(person.getId());
                    oldAttPerson.setAttGroup(null);
                    attPersonBiz.save(oldAttPerson);
                }
                String area=null;
                // When an area selection is present, all existing links are replaced rather than
                // merged.
                if (map.containsKey("attPerson#selectArea")) { // 根据分配区域添加关联关系
                    area = map.get("attPerson#selectArea").toString(); // 当选择关联区域时
                    // An empty selection is treated like no selection and falls through to the
                    // area with code "1".
                    if("".equals(area)){
                        area = null;
                    }
                    List<AttAreaPerson> attAreaPersons = attAreaPersonBiz.findBy("attPerson.id", oldAttPerson.getId());
                    // For every old link, each device in that area is told to drop the user by PIN
                    // before the link row is removed, so devices in areas the person leaves no
                    // longer hold the user.
                    for(int i=0;i<attAreaPersons.size();i++){
                        List<AttDevice> attDevices = attDeviceBiz.findBy("attArea", attAreaPersons.get(i).getAttArea());
                        for(int j=0;j<attDevices.size();j++){
                            String cmd = "DATA DELETE USERINFO PIN="+person.getPin();
                            attDeviceBiz.sendDevCmd(attDevices.get(j),cmd, false);
                        }
                        delete(attAreaPersons.get(i).getId());
                    }
                    if(null!=area){
                        // Example: "3,5" gives two links, to areas 3 and 5, and area stays "3,5"
                        // for setPerToZoneDev. A non-numeric token throws NumberFormatException,
                        // which the catch below wraps.
                        String[] areaArr = area.split(",");
                        for(int i=0;i<areaArr.length;i++) {
                            AttAreaPerson attAreaPerson = new AttAreaPerson();
                            BaseArea attArea = baseAreaBiz.get(Integer.parseInt(areaArr[i]));
                            attAreaPerson.setAttArea(attArea);
                            attAreaPerson.setAttPerson(oldAttPerson);
                            attAreaPersonBiz.save(attAreaPerson);
                        }
                    }
                    else{
                            AttAreaPerson attAreaPerson = new AttAreaPerson();
                            // After the old links have been cleared, the person is linked to the
                            // area with code "1", and that area's id becomes the area string.
                            BaseArea attArea = baseAreaBiz.findUniqueBy("code", "1");
                            attAreaPerson.setAttArea(attArea);
                            attAreaPerson.setAttPerson(oldAttPerson);
                            attAreaPersonBiz.save(attAreaPerson);
                            area=attArea.getId().toString();
                    }

                }
                else if(map.containsKey("devSn")){
                    String devSn = map.get("devSn").toString();
                    AttDevice attDevice = attDeviceBiz.findUniqueBy("devSn", devSn);
                    if (Validator.isNotNull(attDevice)) {
                        BaseArea attArea = attDevice.getAttArea();
                        AttAreaPerson attAreaPerson = new AttAreaPerson();
                        attAreaPerson.setAttArea(attArea);
                        attAreaPerson.setAttPerson(oldAttPerson);
                        attAreaPersonBiz.save(attAreaPerson);
                        area = attArea.getId().toString();
                    }
                    else{
                        area = setDefAttArea(oldAttPerson);
                    }
                }
                else {
                    area = setDefAttArea(oldAttPerson);
                }

                // Runs after the links are saved and receives the same area id string built above.
                attDeviceDataBiz.setPerToZoneDev(person,oldAttPerson,area);
                retStr = "ok";
            } catch (Exception e) {
                logger.error("exception", e);
                retStr = "400";//服务器异常，保存失败
                throw new RuntimeException(e);
            }
        }

    }

    // Ensures a link to the area with code "1" exists, creating one only when the
    // attPerson/attArea pair is not found, so repeated calls add no duplicate. Returns that area's
    // id as a string.
    private String setDefAttArea(AttPerson oldAttPerson) {
        BaseArea attArea = baseAreaBiz.findUniqueBy("code", "1");
        String[] paramName = {"attPerson", "attArea"};
        Object[] paramValue = {oldAttPerson, attArea};
        AttAreaPerson attAreaPerson = attAreaPersonBiz.findUniqueByProperties(paramName, paramValue);
        if (Validator.isNull(attAreaPerson)) {
            attAreaPerson = new AttAreaPerson();
            attAreaPerson.setAttArea(attArea);
            attAreaPerson.setAttPerson(oldAttPerson);
            attAreaPersonBiz.save(attAreaPerson);
        }
        return attArea.getId().toString();
    }

    public void delFakeById(Map<String, Object> map) {

    }

    // "ids" is a comma-separated list of attendance person ids. Errors are logged and rethrown
    // wrapped in a RuntimeException.
    public void delRealById(Map<String, Object> map) {
        try {
            String idsStr = map.get("ids").toString();
            if (Validator.isNotNull(idsStr)) {
                List<AttPerson> attPersonList = attPersonBiz.findIn("id", AttCollectionUtils.strArrayToIntArray(idsStr.split(",")));
                if (attPersonList.size() > 0) {
                    for (int i = 0; i < attPersonList.size(); i++) {
                        List<AttAreaPerson> attAreaPersons = attAreaPersonBiz.findBy("attPerson", attPersonList.get(i));
                        for (int j = 0; j < attAreaPersons.size(); j++) {
                            // Devices are looked up by the id of each linked area. Each device
                            // gets the same "DATA DELETE USERINFO PIN=" command built from the
                            // person's PIN.
                            List<AttDevice> attDeviceList = attDeviceBiz.findBy("attArea.id", attAreaPersons.get(j).getAttArea().getId());
                            attAreaPersonBiz.delete(attAreaPersons.get(j));
                            for (int z = 0; z < attDeviceList.size(); z++) {
                                String cmd = "DATA DELETE USERINFO PIN="+attPersonList.get(i).getPerson().getPin();
                                attDeviceBiz.sendDevCmd(attDeviceList.get(z),cmd, false);

                            }
                        }
                        // The attendance record is deleted only after all of its area links have
                        // been processed.
                        attPersonBiz.delete(attPersonList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            logger.error("exception", e);
            throw new RuntimeException(e);
        }
    }

    // The ids are person ids. Each person found gets a new attendance record with attendance on,
    // and a link to the area with code "1".
    public void saveImportPerson(Map<String, Object> map) {
        try {
            //人员导入，配置用system参数判断调用哪个保存方法
            if(!Validator.isNull(map.get("curSystem"))&&"att".equals(map.get("curSystem").toString()))
                return;

            // A bad id token makes Integer.parseInt throw, and the catch wraps the exception.
            String idsStr = map.get("ids").toString();
            if (Validator.isNotNull(idsStr)) {
                String[] ids = idsStr.split(",");
                List<Integer> personIdList = new ArrayList<>();
                for (String id : ids) {
                    personIdList.add(Integer.parseInt(id));
                }
                if (personIdList.size() > 0) {
                    BaseArea baseArea = baseAreaBiz.findUniqueBy("code", "1");
                    List<AttPerson> attPersonList = new ArrayList<>();
                    List<AttAreaPerson> attAreaPersonList = new ArrayList<>();
                    // Ids with no matching person are simply absent from the result and produce no
                    // rows.
                    List<PersPerson> personList = persPersonBiz.findIn("id", personIdList);
                    for (PersPerson person : personList) {
                        AttPerson attPerson = new AttPerson(person);
                        attPerson.setAttGroup(null);
                        attPerson.setIsAttendance(true);
                        attPersonList.add(attPerson);

                        AttAreaPerson attAreaPerson = new AttAreaPerson();
                        attAreaPerson.setAttArea(baseArea);
                        attAreaPerson.setAttPerson(attPerson);
                        attAreaPersonList.add(attAreaPerson);
                    }
                    if (attPersonList.size() > 0) {
                        // Person rows are saved before the link rows that reference them.
                        attPersonBiz.addBatchTransaction(attPersonList);
                        attAreaPersonBiz.addBatchTransaction(attAreaPersonList);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("exception", e);
            throw new RuntimeException(e);
        }
    }

    public void updateToRecoverNormal(Map<String, Object> map) {

    }

    public void recoverPerson(Map<String, Object> map) {

    }

    public void doDimissionById(Map<String, Object> map) {

    }

    // Reads "persons", "isImport" (default true), "area" (default is the area with code "1"), and
    // optional "priMap" and "categoryMap" keyed by person.
    public void importPersonData(Map<String, Object> params) {
        List<PersPerson> personList = (List<PersPerson>) params.get("persons");
        BaseArea attArea = null;//区域实体
        Boolean isImport = true;
        if(Validator.isNotNull(params.get("isImport"))){
            isImport=(Boolean)(params.get("isImport"));
        }
        Short pri=0;
        Short category = 0;
        Map<PersPerson,Short> priMap = null;
        Map<PersPerson,Short> categoryMap = null;
        if(Validator.isNotNull(params.get("area"))){
            attArea = (BaseArea) params.get("area");
        }
        if(Validator.isNotNull(params.get("priMap"))){
            priMap =(Map<PersPerson,Short>) params.get("priMap");
        }
        if(Validator.isNotNull(params.get("categoryMap"))){
            categoryMap =(Map<PersPerson,Short>) params.get("categoryMap");
        }
        if(Validator.isNotNull(personList)){
            int personNumber = personList.size();
            if(null == attArea) {
                attArea = baseAreaBiz.findUniqueBy("code", "1");
            }
            AttPerson attPerson = null; //考勤人员实体
            AttAreaPerson attAreaPerson = null; //人员区域实体
            List<AttPerson> attPersonList = new ArrayList<AttPerson>(personNumber); // 考勤人员实体集
            List<AttAreaPerson> attAreaPersonList = new ArrayList<AttAreaPerson>(personNumber); //人员区域实体集
            for (PersPerson person: personList) {
                // Without a map the value falls back to 0. Example: priMap {p1: 2} and no
                // categoryMap give p1 perDevAuth 2 and category 0.
                pri = Validator.isNotNull(priMap)?priMap.get(person).shortValue():0;
                category = Validator.isNotNull(categoryMap)?categoryMap.get(person).shortValue():0;
                attPerson = attPersonBiz.get(person.getId());
                // New persons get attendance on and always receive a link to the target area.
                if(null == attPerson){
                    attPerson = (new AttPerson(person));
                    attPerson.setPerDevAuth(pri);
                    attPerson.setCategory(category);
                    attPerson.setIsAttendance(true);
                    attPersonList.add(attPerson);
                    attAreaPerson = new AttAreaPerson(attPerson, attArea);
                    attAreaPersonList.add(attAreaPerson);
                } else {
                    // Existing records keep their isAttendance value, have perDevAuth and category
                    // overwritten, and get a link only if they have none for this area yet.
                    attPerson.setPerDevAuth(pri);
                    attPerson.setCategory(category);
                    attPersonList.add(attPerson);
                    attAreaPerson = attAreaPersonBiz.findUniqueByProperties(new String[]{"attPerson", "attArea"}, new Object[]{attPerson, attArea});
                    if(null == attAreaPerson){
                        attAreaPerson = (new AttAreaPerson(attPerson, attArea));
                        attAreaPersonList.add(attAreaPerson);
                    }
                }

            }
            // With isImport true both lists go through the transactional batch. Otherwise each
            // list is added without a transaction and errors are ignored.
            if (isImport) {
                attPersonBiz.addBatchTransaction(attPersonList);
                attPersonBiz.addBatchTransaction(attAreaPersonList);
            }else {
                attPersonBiz.notxAddBatchIgnoreError(attPersonList);
                attAreaPersonBiz.notxAddBatchIgnoreError(attAreaPersonList);
            }
        }
    }

    @Override
    public void operaPersonInfo(String method, Map<String, Object> params) {
        // Passes the method name, parameters and this instance to PersPersonUtil.invokeMethod.
        PersPersonUtil.invokeMethod(this, method, params);
    }

    // Removes one link row by id through a named-parameter HQL delete. edit calls it while
    // clearing the old links.
    private void delete(int id){
        String[] paramNames = {"id"};
        Object[] values = {id};
        attAreaPersonBiz.excuteHqlByNamedParams("delete AttAreaPerson where id=:id", paramNames, values);
    }

}
