/*
 * Manages per-person attendance records, mostly by passing calls straight through to the DAO or to
 * the person, department and area services. initAttPerson seeds one attendance record and one area
 * link for every person. The two pin lookups shape their results for display: one returns a JSON
 * array and the other returns HTML option markup filtered by the caller's department rights.
 * getAttPersonBypropertyName reduces an entity to a small map holding only its attendance flag and
 * group id.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttAreaPersonBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttPersonDao;
import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttPerson;
import com.zk.att.util.AttCollectionUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 人员扩展考勤数据实现类
 */
@Service
public class AttPersonBiz extends BaseBiz<AttPerson, IAttPersonDao> implements
        IAttPersonBiz {
    /**
     * Used by initAttPerson to store area links and by listAttAreaPerson to read them back.
     */
    @Autowired
    private IAttAreaPersonBiz attAreaPersonBiz;
    @Autowired
    private IPersPersonBiz persPersonBiz;
    @Autowired
    private IBaseAreaBiz baseAreaBiz;
    @Autowired
    private IPersDepartmentBiz persDepartmentBiz;


    @Override
    public List<AttPerson> listPerson(String[] personIdArray) {
        // The string ids are converted to integers by AttCollectionUtils before the DAO query.
        return this.dao.listPerson(AttCollectionUtils.strArrayToIntArray(personIdArray));
    }

    @Override
    public void initAttPerson() {
        // Every area link created below points at this one area, looked up once by code "1".
        BaseArea attArea = baseAreaBiz.findUniqueBy("code", "1");
        // 创建默认考勤人员
        List<PersPerson> personList = persPersonBiz.getAll();
        for (int i = 0; i < personList.size(); i++) {
            AttPerson attPerson = new AttPerson();
            attPerson.setPerDevAuth(Short.parseShort("0"));
            attPerson.setPerson(personList.get(i));
            attPerson.setIsAttendance(true);
            attPerson.setAttGroup(null);
            // The attendance record takes the person's id, so both records share one key.
            attPerson.setId(personList.get(i).getId());
            // The attendance record is saved before the area link that refers to it.
            dao.save(attPerson);

            AttAreaPerson attAreaPerson = new AttAreaPerson();
            // 创建默认考勤区域
            attAreaPerson.setAttArea(attArea);
            attAreaPerson.setAttPerson(attPerson);
            attAreaPersonBiz.save(attAreaPerson);
        }

        personList = null;
        attArea = null;
    }

    @Override
    public JSONArray getPersPersonByPin(String pin) {
        JSONArray jsonArray = new JSONArray();
        if (StringUtils.isNotBlank(pin)) {
            PersPerson persPerson = persPersonBiz.findUniqueBy("pin", pin);
            if (null != persPerson) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("personId", persPerson.getId());
                    jsonObject.put("personPin", persPerson.getPin());
                    jsonObject.put("personName", persPerson.getName());
                    jsonObject.put("personLastName", persPerson.getLastName());
                    jsonObject.put("deptName", persPerson.getDept().getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    @Override
    public String getPersPersonByBlurPin(String pin) {
        StringBuffer result = new StringBuffer();
        if (StringUtils.isNotBlank(pin)) {
            AuthUser authUser = AuthPermUtil.getCurrentUser();
            // Stays null for superusers; other users pass the ids of the departments they are
            // authorized for, so the DAO query is limited to those departments.
            List<Integer> deptIds = null;
            if (!authUser.getIsSuperuser()) {
                // 获取登录人员的所有权限部门
                deptIds = persDepartmentBiz.getAuthUserDepartmentIds(authUser.getId());
            }
            List<AttPerson> persPersonList = this.dao.listAttPersonByBlurPin(pin, deptIds);
            if (persPersonList.size() > 0) {
                for (AttPerson persPerson : persPersonList) {
                    // Missing first or last names become empty strings, so no "null" text reaches
                    // the markup.
                    String personName = Validator.isNotNull(persPerson.getPerson().getName()) ? persPerson.getPerson().getName() : "";
                    String lastName = Validator.isNotNull(persPerson.getPerson().getLastName()) ? persPerson.getPerson().getLastName() : "";
                    // 输出到HTML前转义
                    String personPin = StringEscapeUtils.escapeHtml4(persPerson.getPerson().getPin());
                    // Example: pin 1001, name Ann and an empty last name give <option
                    // value="1001">Ann （1001）</option>, with one space after the name and
                    // full-width parentheses around the pin.
                    result.append("<option value=\"" + personPin + "\">"
                            + StringEscapeUtils.escapeHtml4(personName) + " " + StringEscapeUtils.escapeHtml4(lastName)
                            + "（" + personPin + "）"
                            + "</option>");
                }

            }
        }
        return result.toString();
    }

    @Override
    public int countAttPerson(String filter, Integer[] idArray) {
        return dao.countAttPerson(filter, idArray);
    }

    @Override
    public List<AttPerson> listAttPerson(String filter, Integer[] idArray) {
        return dao.listAttPerson(filter, idArray);
    }

    @Override
    public int countAttPersonByAttGroupId(Integer attGroupId) {
        return dao.countAttPersonByAttGroupId(attGroupId);
    }

    @Override
    public List<AttPerson> listAttPersonByAttGroupId(Integer attGroupId) {
        return dao.listAttPersonByAttGroupId(attGroupId);
    }

    @Override
    public Boolean isAttGroupExistFkData(Integer[] idsArr) {
        return dao.isAttGroupExistFkData(idsArr);
    }

    @Override
    public List<AttPerson> listQueryAttPersonByPersonId(List<Integer> attPersonIds) {
        return dao.queryAttPersonByPersonIdList(attPersonIds);
    }

    @Override
    public int countPerpsonNumber() {
        return dao.countPerpsonNumber();
    }

    @Override
    public String getEmailStringByDeptId(Integer deptId, String separator) {
        // The e-mail values are joined into one string with the given separator.
        List<Object> emailList = dao.getEmailStringByDeptId(deptId);
        String email = AttCollectionUtils.listToStr(emailList, separator);
        return email;
    }

    @Override
    public int countEmailStringByDeptId(Integer deptId) {
        int emailCount = dao.countEmailStringByDeptId(deptId);
        return emailCount;
    }

    @Override
    public PersDepartment getPersDepartment(Integer deptId) {
        return persDepartmentBiz.get(deptId);
    }

    @Override
    public List<AttAreaPerson> listAttAreaPerson(Integer attPersonId) {
        // Area links are matched on the nested attPerson.id property.
        return attAreaPersonBiz.findBy("attPerson.id", attPersonId);
    }

    @Override
    public Map<String, Object> getAttPersonBypropertyName(String propertyName, Integer value) {
        // Returns an empty map when nothing matches; the attGroupId key is present only when the
        // record has a group.
        AttPerson attPerson = (AttPerson) super.findUniqueBy(propertyName, value);
        Map<String, Object> attPersonMap = new HashMap<>();
        if (Validator.isNotNull(attPerson)) {
            attPersonMap.put("isAttendance", attPerson.getIsAttendance());
            if (Validator.isNotNull(attPerson.getAttGroup())) {
                attPersonMap.put("attGroupId", attPerson.getAttGroup().getId());
            }
        }
        return attPersonMap;
    }


}
