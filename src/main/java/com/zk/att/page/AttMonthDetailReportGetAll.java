/*
 * Builds a monthly attendance detail report. It works out the query scope (a department subtree, a
 * person pin and a month), counts and fetches rows from IAttRecordDao, and turns each row into an
 * AttMonthDetailReport with hour, count and day totals. Page requests go through responsePageData
 * and fill only the totals. Exports go through listAttMonthDetailReport, which fetches every row
 * and also fills one remark per calendar day from a pin-plus-day map. Both paths pass rows through
 * the static resultList, so putResultList and the read that follows it run under one lock on the
 * class. The remaining public methods build the table header JSON, a legend of configured
 * attendance symbols, an HTML strip of one person's daily remarks, and a calendar JSON that gives
 * each distinct status name one color.
 */
package com.zk.att.page;

import com.zk.att.bean.AttMonthDetailReport;
import com.zk.att.constant.AttCalculationConstant;
import com.zk.att.dao.IAttRecordDao;
import com.zk.att.enums.AttRuleEnum;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttRuleUtils;
import com.zk.auth.page.AuthPageUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.bean.PagerBean;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description: <月明细统计表查询页面类>
 */
@Service
public class AttMonthDetailReportGetAll {

    /**
     * Shared by every instance and every request. putResultList replaces it with a fresh list and
     * the caller reads it straight back, so both steps must stay inside synchronized
     * (AttMonthDetailReportGetAll.class), or one request could hand out rows built for another.
     */
    private static List<AttMonthDetailReport> resultList;

    /**
     * Loaded when the instance is created. It supplies the symbol text for each AttRuleEnum key in
     * getAttSymbolsJson and the system.language setting in getJsonColumn.
     */
    Properties appConfig = PropertiesUtil.getProperties();

    /**
     * Runs every count and list query here, both for aggregated report rows and for per-day remark
     * rows.
     */
    @Autowired
    private IAttRecordDao attRecordDao;

    /**
     * Used only to load the department named by a deptId value, whose subtree getAllChildDepts
     * then walks.
     */
    @Autowired
    private IPersDepartmentBiz persDepartmentBiz;

    /**
     * Description: <查询页面数据>       <br>
     */
    public void responsePageData(HttpServletRequest request,
        HttpServletResponse response, PagerBean pager, Object object,
        String packageName) {
        // Any failure below, including a null or malformed searchDate, is rethrown wrapped in
        // ZKBusinessException.
        try {
            // The area authorization HQL is added only when the request has no type parameter and
            // the pager asks for an auth filter. It is put into the pager before the request
            // parameters are copied in.
            if ((null == request.getParameter("type")) && (pager.getIsAuthFilter())) {
                // 区域授权使用
                String authConnectHql = this.getAuthConnectHql(object.getClass());
                pager.putConnectHql(authConnectHql);
            }
            // 获取输入参数
            PageUtil.putRequestParamToPager(request, pager);
            // Null means no department filter; otherwise the list holds the chosen department and
            // every descendant whose status is 0.
            List<Integer> deptIdList = null;
            if (StringUtils.isNotBlank(request.getParameter("deptId"))) {
                deptIdList = new ArrayList<Integer>();
                // persDepartmentBiz.get must return a department for this id, because
                // getAllChildDepts dereferences it straight away; a non-numeric deptId throws
                // NumberFormatException.
                Integer deptId = Integer.valueOf(request.getParameter("deptId"));
                PersDepartment dept = persDepartmentBiz.get(deptId);
                // getAllChildDepts fills and returns the same list, so the reassignment keeps the
                // instance created above.
                deptIdList = getAllChildDepts(deptIdList, dept);
            }
            // A current user whose id is -1 sees only its own rows: its username is used as the
            // pin and any pin parameter is ignored. For other users the pin parameter is used, and
            // it may be null.
            String pin = (AuthPermUtil.getCurrentUser().getId().intValue() == -1) ? AuthPermUtil.getCurrentUser()
                .getUsername() : request.getParameter("pin");
            String searchDate = request.getParameter("searchDate");
            // searchDate must be year and month joined by a dash. A null value or one without a
            // dash throws before any query runs; a third dash-separated part is ignored.
            int year = Integer.parseInt(searchDate.split("-")[0]);
            int month = Integer.parseInt(searchDate.split("-")[1]);
            // The range covers the whole month, from the first to the last day as computed by
            // AttDateUtils.
            Date startDate = AttDateUtils.getFirstDayOfMonth(year, month);
            Date endDate = AttDateUtils.getLastDayOfMonth(year, month);
            // The count takes the same department list, pin and range as the list query in
            // putResultList, so the total and the page contents agree.
            pager.setTotalCount(attRecordDao.countAttMonthDetailReport(deptIdList, pin, startDate, endDate));
            // Ceiling division: 45 rows with a page size of 20 give (45 - 1 + 20) / 20 = 3 pages,
            // and 0 rows give 19 / 20 = 0 pages. The page size must be positive.
            pager.setPageCount((pager.getTotalCount().intValue() - 1 + pager.getPageSize().intValue())
                / pager.getPageSize().intValue());
            // The lock is held across both the rebuild of the static resultList and its hand-off
            // to the pager, so a concurrent request cannot swap the list in between.
            synchronized (AttMonthDetailReportGetAll.class) {
                // A non-null posStart selects the paged branch of putResultList, which fills
                // totals but never the per-day columns.
                putResultList(deptIdList, pin, startDate, endDate, pager.getPosStart(), pager.getPageSize());
                pager.setList(resultList);
            }
            // 封装输出
            new AuthPageUtil().putPagerDataToResponse(request, response, pager, packageName);

        } catch (Exception e) {
            throw new ZKBusinessException(e);
        }
    }

    /**
     * Depth-first walk that adds a department's id only when its status is 0, but still descends
     * into the children of departments with any other status. Example: a root with status 0 has
     * child A with status 1, and A has child B with status 0; the result is [root, B]. The list
     * passed in is changed in place and returned.
     */
    private List<Integer> getAllChildDepts(List<Integer> deptIdList, PersDepartment dept) {
        if (dept.getStatus().shortValue() == 0) {
            deptIdList.add(dept.getId());
        }
        List<PersDepartment> childDepts = dept.getChildDeptList();
        // getChildDeptList must return a list, not null; an empty list ends the recursion at that
        // department.
        if (childDepts.size() > 0) {
            for (PersDepartment persDepartment : childDepts) {
                getAllChildDepts(deptIdList, persDepartment);
            }
        }
        return deptIdList;
    }

    /**
     * Description: <获取用户当前授权>       <br>
     */
    protected String getAuthConnectHql(Class<?> objectClass) {
        // Passes the entity class and the fixed string "e" to AuthPermUtil and returns its filter
        // unchanged. Because the method is protected, a subclass can replace the filter.
        String authDeptHql = AuthPermUtil.getFilterHqlByUser(objectClass, "e");
        return authDeptHql;
    }

    /**
     * 获得个人日历JSON数据
     *
     * @return JSONObject
     */
    public JSONObject getAttPersonRecordJson(Integer attPersonId, Date startDate, Date endDate) {
        // Rows are selected with the current user's username as the pin, no department filter, and
        // the given startDate to endDate range. Each row becomes a {date, name, color} entry. The
        // final shape is {attPersonRecordArray: [...], result: success}.
        JSONObject attPersonRecordJson = new JSONObject();
        JSONArray attDateArray = new JSONArray();
        Map<String, String> attDateMap = null;
        String pin = AuthPermUtil.getCurrentUser().getUsername(); //个人
        String attDate = "";
        String name = "";
        String color = "";
        // The count only sizes the list created on the next line; the list query's result then
        // replaces that list.
        int acrNumber = attRecordDao.countAttMonthDetailReportOfRemark(null, pin, startDate, endDate);
        List<Object[]> objectArrayList = new ArrayList<Object[]>(acrNumber);
        objectArrayList = attRecordDao.listAttMonthDetailReportOfRemark(null, pin, startDate, endDate);

        // One colorMap is shared across all rows, so every occurrence of a status name gets the
        // color recorded when that name first appeared.
        Map<String, String> colorMap = new HashMap<String, String>(32);
        for (Object[] objectArray : objectArrayList) {
            attDateMap = new HashMap<String, String>();
            // Column 1 is the attendance day and column 2 the status code. A null code is treated
            // as -10, which getAttendanceName maps to the no-schedule name.
            attDate = AttDateUtils.sdfDateyMd.format((Date) objectArray[1]);
            name = getAttendanceName(objectArray[2] == null ? -10 : Integer.valueOf(objectArray[2].toString()),
                colorMap);
            color = colorMap.get(name);
            attDateMap.put("date", attDate);
            attDateMap.put("name", name);
            attDateMap.put("color", color);

            attDateArray.add(attDateMap);
        }
        // When this line is reached the result is always success; query failures propagate as
        // exceptions instead.
        attPersonRecordJson.put("attPersonRecordArray", attDateArray);
        attPersonRecordJson.put("result", "success");

        return attPersonRecordJson;
    }

    /**
     * Description: <考勤符号>       <br>
     */
    public Object getAttSymbolsJson() {
        // Builds one HTML fragment listing twelve pairs in fixed order. Each pair is a localized
        // label followed by a padded span holding the symbol configured for that AttRuleEnum key.
        // A key missing from appConfig puts the text null inside its span, because string
        // concatenation turns a null into "null".
        org.codehaus.jettison.json.JSONObject symbolsJson = new org.codehaus.jettison.json.JSONObject();
        try {
            String attSymbols = "";
            //出勤：
            attSymbols += PageUtil.i18n("${att_rule_arrive}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Arrive.getKey()) + "</span>";
            //迟到：
            attSymbols += PageUtil.i18n("${att_common_late}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Late.getKey()) + "</span>";
            //早退：
            attSymbols += PageUtil.i18n("${att_common_early}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Early.getKey()) + "</span>";
            //缺勤：
            attSymbols += PageUtil.i18n("${att_common_absent}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Absent.getKey()) + "</span>";
            //漏刷类型-漏签到：
            attSymbols += PageUtil.i18n("${att_rule_noSignIn}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.NoSignIn.getKey()) + "</span>";
            //漏刷类型-漏签退：
            attSymbols += PageUtil.i18n("${att_rule_noSignOff}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.NoSignOff.getKey()) + "</span>";
            //请假：
            attSymbols += PageUtil.i18n("${att_common_leave}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Leave.getKey()) + "</span>";
            //加班：
            attSymbols += PageUtil.i18n("${att_common_overtime}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Overtime.getKey()) + "</span>";
            //休息：
            attSymbols += PageUtil.i18n("${att_rule_off}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Off.getKey()) + "</span>";
            //班次：
            attSymbols += PageUtil.i18n("${att_rule_class}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Classes.getKey()) + "</span>";
            //出差：
            attSymbols += PageUtil.i18n("${att_common_trip}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Trip.getKey()) + "</span>";
            //外出：
            attSymbols += PageUtil.i18n("${att_common_out}：") + "<span style = \"padding-right: 10px;\">"
                + appConfig.getProperty(AttRuleEnum.Out.getKey()) + "</span>";
            symbolsJson.put("attSymbols", attSymbols);
            symbolsJson.put("result", "success");
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the object built so far is
            // returned, which may lack the result key.
            e.printStackTrace();
        }

        return symbolsJson;
    }

    /**
     * Returns an HTML strip for one person's searched month: a 6px spacer, then one 30px floating
     * span per day from the first day to the last. A day with a row shows the remark text from
     * AttRuleUtils for its status code. A day without a row shows the
     * ${att_statistical_remarkRest} token if the day has already begun, and an empty span
     * otherwise. That token is appended as is, not passed through PageUtil.i18n here.
     */
    public String getRemarkText(String pin, HttpServletRequest request) {
        String searchDate = request.getParameter("searchDate");
        // Same year-month parsing as in responsePageData; a null or malformed searchDate throws.
        int year = Integer.parseInt(searchDate.split("-")[0]);
        int month = Integer.parseInt(searchDate.split("-")[1]);
        Date startDate = AttDateUtils.getFirstDayOfMonth(year, month);
        Date endDate = AttDateUtils.getLastDayOfMonth(year, month);
        // Captured once, so every day in the loop is compared against the same instant.
        Long nowTime = new Date().getTime();
        List<String> pinList = new ArrayList<String>();
        pinList.add(pin);

        //<-- 获得这个人在开始时间到结束时间的考勤内容 start -->//
        int acrNumber = attRecordDao.countAttMonthDetailReportOfRemark(pin, startDate, endDate);
        // An initial capacity of count * 4 / 3 lets the map hold every row under the default 0.75
        // load factor without resizing. For example, 30 rows give a capacity of 40.
        Map<String, String> exceptionSchTypeMap = new HashMap<String, String>(acrNumber * 4 / 3);
        List<Object[]> acrList = new ArrayList<Object[]>(acrNumber);
        acrList = attRecordDao.listAttMonthDetailReportOfRemark(pin, startDate, endDate);
        for (Object[] obj : acrList) {
            // Column 0 is the day and column 1 the status code, with null treated as -10. If two
            // rows fall on the same day, the later row's remark wins.
            exceptionSchTypeMap.put(AttDateUtils.sdfDateyMd.format((Date) obj[0]),
                AttRuleUtils.assignmentRemark(obj[1] == null ? -10 : Integer.valueOf(obj[1].toString())));
        }
        pinList.clear();
        acrList.clear();
        String attDateStr = null;
        StringBuilder exceptionSchTypeTextSb = new StringBuilder(
            "<span style = 'float: left; width: 6px;'>&nbsp;</span>");
        // Steps from the first day's timestamp in fixed A_DAY_TIME_STAMP increments until it
        // passes endDate's timestamp. If endDate is the start of the 30th day, the loop runs 30
        // times and emits 30 spans.
        for (Long attDateLong = startDate.getTime(); attDateLong <= endDate.getTime(); attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP) {
            attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
            if (exceptionSchTypeMap.get(attDateStr) == null) {
                //截止到今天，今天后面不再显示休息等
                if (attDateLong < nowTime) {// ${att_statistical_remarkRest}<--定义中实得是休息，休息是系统中存在的一周的休息日
                    exceptionSchTypeTextSb
                        .append("<span style = 'float: left; width: 30px;'>${att_statistical_remarkRest}</span>");
                } else {
                    exceptionSchTypeTextSb.append("<span style = 'float: left; width: 30px;'></span>");
                }

            } else {
                // The remark text is inserted into the HTML without escaping.
                exceptionSchTypeTextSb.append("<span style = 'float: left; width: 30px;'>")
                    .append(exceptionSchTypeMap.get(attDateStr)).append("</span>");
            }
        }
        exceptionSchTypeMap.clear();
        return exceptionSchTypeTextSb.toString();
    }

    /**
     * Description: <考勤统计表导出>       <br>
     */
    public List<AttMonthDetailReport> listAttMonthDetailReport(String queryConditions) {
        // Parses a query string of key=value pairs joined by &. Keys are tested in the order
        // deptId, pin, searchDate, and if a key repeats, its last value wins.
        String[] conditionArray = queryConditions.split("&");
        // A raw List, matching the untyped deptIdList parameters of putResultList and
        // getRemarkMap.
        List deptIdList = null;
        String pin = null;
        String searchDate = null;
        for (String condition : conditionArray) {
            // A pair like "deptId=" or a bare key splits into one element and is skipped, so an
            // empty deptId leaves the department filter off.
            if (condition.split("=").length < 2) {
                continue;
            }
            // The match uses startsWith, not equality, so any key that begins with deptId, pin or
            // searchDate is treated as that key.
            if (condition.startsWith("deptId")) {
                deptIdList = new ArrayList<Integer>();
                Integer deptId = Integer.valueOf(condition.split("=")[1]);
                // As in responsePageData, a department must exist for this id.
                PersDepartment dept = persDepartmentBiz.get(deptId);
                deptIdList = getAllChildDepts(deptIdList, dept);
            } else if (condition.startsWith("pin")) {
                // Only the text between the first and second = is kept; anything after a further =
                // is dropped.
                pin = condition.split("=")[1];
            } else if (condition.startsWith("searchDate")) {
                searchDate = condition.split("=")[1];
            }
        }
        // The lock covers both the rebuild of resultList and the return of its reference. Because
        // putResultList always assigns a new list, the returned list remains this call's own after
        // the lock is released.
        synchronized (AttMonthDetailReportGetAll.class) {
            // Without searchDate no month can be computed, so an empty list is returned and no
            // query runs.
            if (searchDate != null) {
                int year = Integer.parseInt(searchDate.split("-")[0]);
                int month = Integer.parseInt(searchDate.split("-")[1]);
                Date startDate = AttDateUtils.getFirstDayOfMonth(year, month);
                Date endDate = AttDateUtils.getLastDayOfMonth(year, month);
                // A null posStart selects the export branch, which fills the day columns. The full
                // row count is passed as the page size, so resultList is sized for every matching
                // row; a count of 0 gives an empty list of capacity 0.
                putResultList(deptIdList, pin, startDate, endDate, null,
                    attRecordDao.countAttMonthDetailReport(deptIdList, pin, startDate, endDate));
            } else {
                resultList = new ArrayList<AttMonthDetailReport>();
            }
            return resultList;
        }
    }

    /**
     * Builds one lookup for every person in scope. The key is the person's pin joined directly to
     * the formatted day, and the value is the remark text for that day's status code. Because
     * there is no separator, setAttMonthDetailReportDay must build its keys the same way for
     * lookups to hit.
     */
    private Map<String, String> getRemarkMap(List deptIdList, String pin, Date startDate, Date endDate) {
        String personPin = null;
        String attDate = null;
        String remark = null;
        String mapKey = null;
        int acrNumber = attRecordDao.countAttMonthDetailReportOfRemark(deptIdList, pin, startDate, endDate);
        // Sized with the same count * 4 / 3 rule as in getRemarkText.
        Map<String, String> remarkMap = new HashMap<String, String>(acrNumber * 4 / 3);
        List<Object[]> objectArrayList = new ArrayList<Object[]>(acrNumber);
        objectArrayList = attRecordDao.listAttMonthDetailReportOfRemark(deptIdList, pin, startDate, endDate);
        for (Object[] objectArray : objectArrayList) {
            // Column 0 is the pin and has toString called on it directly, so it must not be null.
            // Column 1 is the day; column 2 is the status code, with null treated as -10.
            personPin = objectArray[0].toString();
            attDate = AttDateUtils.sdfDateyMd.format((Date) objectArray[1]);
            remark = AttRuleUtils
                .assignmentRemark(objectArray[2] == null ? -10 : Integer.valueOf(objectArray[2].toString()));
            mapKey = personPin + attDate;
            // A second row for the same person and day overwrites the first.
            remarkMap.put(mapKey, remark);
        }

        return remarkMap;
    }

    /**
     * posStart also acts as a mode switch. Null means export: remarks are queried once through
     * getRemarkMap and written into the 31 day columns. Non-null means one page of totals only. In
     * both modes resultList becomes a new list and ids count from 1 within the call, so the first
     * row of every page has id 1.
     */
    private void putResultList(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart,
        Integer pageSize) {
        int idx = 1;
        String personPin = null;
        AttMonthDetailReport amdr = null;

        // pageSize is unboxed here, so it must not be null; it only sets the initial capacity.
        resultList = new ArrayList<AttMonthDetailReport>(pageSize.intValue());
        List<Object[]> objectArrayList = new ArrayList<Object[]>(pageSize.intValue());
        // Each row is an Object[] with at least 27 columns in fixed order. Columns 0 to 4 hold
        // department number, department name, pin, name and last name. Columns 5 to 12 and 17 to
        // 19 are integers passed through convertHour. Columns 13 to 16 are the late and early
        // counts and minutes. Columns 20 to 26 are day totals passed to convertDay.
        objectArrayList = attRecordDao.listAttMonthDetailReport(deptIdList, pin, startDate, endDate, posStart, pageSize);
        if (null == posStart) {
            // Remarks are fetched once for the whole scope rather than per row, then looked up per
            // person below.
            Map<String, String> remarkMap = getRemarkMap(deptIdList, pin, startDate, endDate);

            for (Object[] objectArray : objectArrayList) {
                amdr = new AttMonthDetailReport();
                amdr.setId(idx);
                amdr.setDeptNo(objectArray[0] == null ? "" : objectArray[0].toString());
                amdr.setDeptName(objectArray[1] == null ? "" : objectArray[1].toString());
                amdr.setPersonPin(objectArray[2] == null ? "" : objectArray[2].toString());
                personPin = amdr.getPersonPin();
                amdr.setPersonName(objectArray[3] == null ? "" : objectArray[3].toString());
                amdr.setPersonLastName(objectArray[4] == null ? "" : objectArray[4].toString());

                // A null numeric column becomes 0 before conversion. A value whose text is not an
                // integer makes Integer.valueOf throw NumberFormatException, which ends the whole
                // call.
                amdr.setShouldHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[5] == null ? "0" : objectArray[5].toString())));
                amdr.setActualHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[6] == null ? "0" : objectArray[6].toString())));
                amdr.setValidHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[7] == null ? "0" : objectArray[7].toString())));
                amdr.setAbsentHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[8] == null ? "0" : objectArray[8].toString())));
                amdr.setOvertimeUsualHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[9] == null ? "0" : objectArray[9].toString())));
                amdr.setOvertimeRestHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[10] == null ? "0" : objectArray[10].toString())));
                amdr.setOvertimeHolidayHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[11] == null ? "0" : objectArray[11].toString())));
                amdr.setOvertimeHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[12] == null ? "0" : objectArray[12].toString())));
                // Late and early counts and minutes are stored as their text, with null shown as
                // 0.
                amdr.setLateCount(objectArray[13] == null ? "0" : objectArray[13].toString());
                amdr.setLateMinute(objectArray[14] == null ? "0" : objectArray[14].toString());
                amdr.setEarlyCount(objectArray[15] == null ? "0" : objectArray[15].toString());
                amdr.setEarlyMinute(objectArray[16] == null ? "0" : objectArray[16].toString());
                amdr.setLeaveHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[17] == null ? "0" : objectArray[17].toString())));
                amdr.setTripHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[18] == null ? "0" : objectArray[18].toString())));
                amdr.setOutHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[19] == null ? "0" : objectArray[19].toString())));

                // Day totals are passed to convertDay as the raw column object, nulls included.
                amdr.setShouldDay(AttRuleUtils.convertDay(objectArray[20]));
                amdr.setActualDay(AttRuleUtils.convertDay(objectArray[21]));
                amdr.setValidDay(AttRuleUtils.convertDay(objectArray[22]));
                amdr.setAbsentDay(AttRuleUtils.convertDay(objectArray[23]));
                amdr.setLeaveDay(AttRuleUtils.convertDay(objectArray[24]));
                amdr.setTripDay(AttRuleUtils.convertDay(objectArray[25]));
                amdr.setOutDay(AttRuleUtils.convertDay(objectArray[26]));

                // Only the export branch fills day columns. personPin comes from column 2, so a
                // null pin becomes an empty string and matches only keys that start with the day
                // text.
                setAttMonthDetailReportDay(startDate, amdr, personPin, remarkMap);

                resultList.add(amdr);
                idx++;
            }
        } else {
            // Paged branch: the same column mapping as the export branch, but
            // setAttMonthDetailReportDay is never called, so the day fields are not set here.
            for (Object[] objectArray : objectArrayList) {
                amdr = new AttMonthDetailReport();
                amdr.setId(idx);
                amdr.setDeptNo(objectArray[0] == null ? "" : objectArray[0].toString());
                amdr.setDeptName(objectArray[1] == null ? "" : objectArray[1].toString());
                amdr.setPersonPin(objectArray[2] == null ? "" : objectArray[2].toString());
                personPin = amdr.getPersonPin();
                amdr.setPersonName(objectArray[3] == null ? "" : objectArray[3].toString());
                amdr.setPersonLastName(objectArray[4] == null ? "" : objectArray[4].toString());

                amdr.setShouldHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[5] == null ? "0" : objectArray[5].toString())));
                amdr.setActualHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[6] == null ? "0" : objectArray[6].toString())));
                amdr.setValidHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[7] == null ? "0" : objectArray[7].toString())));
                amdr.setAbsentHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[8] == null ? "0" : objectArray[8].toString())));
                amdr.setOvertimeUsualHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[9] == null ? "0" : objectArray[9].toString())));
                amdr.setOvertimeRestHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[10] == null ? "0" : objectArray[10].toString())));
                amdr.setOvertimeHolidayHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[11] == null ? "0" : objectArray[11].toString())));
                amdr.setOvertimeHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[12] == null ? "0" : objectArray[12].toString())));
                amdr.setLateCount(objectArray[13] == null ? "0" : objectArray[13].toString());
                amdr.setLateMinute(objectArray[14] == null ? "0" : objectArray[14].toString());
                amdr.setEarlyCount(objectArray[15] == null ? "0" : objectArray[15].toString());
                amdr.setEarlyMinute(objectArray[16] == null ? "0" : objectArray[16].toString());
                amdr.setLeaveHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[17] == null ? "0" : objectArray[17].toString())));
                amdr.setTripHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[18] == null ? "0" : objectArray[18].toString())));
                amdr.setOutHour(AttRuleUtils
                    .convertHour(Integer.valueOf(objectArray[19] == null ? "0" : objectArray[19].toString())));

                amdr.setShouldDay(AttRuleUtils.convertDay(objectArray[20]));
                amdr.setActualDay(AttRuleUtils.convertDay(objectArray[21]));
                amdr.setValidDay(AttRuleUtils.convertDay(objectArray[22]));
                amdr.setAbsentDay(AttRuleUtils.convertDay(objectArray[23]));
                amdr.setLeaveDay(AttRuleUtils.convertDay(objectArray[24]));
                amdr.setTripDay(AttRuleUtils.convertDay(objectArray[25]));
                amdr.setOutDay(AttRuleUtils.convertDay(objectArray[26]));

                resultList.add(amdr);
                idx++;
            }

        }
    }

    /**
     * Fills the 31 day fields in order. Starting at startDate it steps one A_DAY_TIME_STAMP at a
     * time, looking up personPin plus the formatted day in remarkMap; a missing key gives an empty
     * string. All 31 steps run whatever the month's length, so in a 30-day month the last step
     * falls past the month's end and fills thirtyFistDay only if remarkMap holds that day's key.
     */
    private void setAttMonthDetailReportDay(Date startDate, AttMonthDetailReport amdr, String personPin,
        Map<String, String> remarkMap) {
        String attDateStr = null;
        Long attDateLong = startDate.getTime();

        // Each day repeats the same three steps: format the current timestamp, look up pin plus
        // day (once to test for null and once to read), then advance one day.
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setFirstDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setSecondDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setThirdDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setFourthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setFifthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setSixthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setSeventhDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setEighthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setNinthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTenthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setEleventhDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwelfthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setThirteenthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setFourteenthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setFifteenthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setSixteenthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setSeventeenthDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setEighteenthDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setNineteenthDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentiethDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentyFistDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentySecondDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentyThirdDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentyFourthDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentyFifthDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentySixthDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentySeventhDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentyEighthDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setTwentyNinthDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setThirtiethDay(remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
        attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP;
        attDateStr = AttDateUtils.sdfDateyMd.format(new Date(attDateLong));
        amdr.setThirtyFistDay(
            remarkMap.get(personPin + attDateStr) == null ? "" : remarkMap.get(personPin + attDateStr));
    }

    /**
     * Description: <考勤统计表表头>       <br>
     */
    public org.codehaus.jettison.json.JSONObject getJsonColumn(String searchDate) {

        // Builds the report table header: fixed person columns, then one column per day of the
        // searched month labeled with its number and AttDateUtils' weekday text, then the hour and
        // day totals. The keys use the names of the AttMonthDetailReport setters called in
        // putResultList and setAttMonthDetailReportDay, including the twentyFistDay and
        // thirtyFistDay spellings.
        org.codehaus.jettison.json.JSONObject jsonColumn = new org.codehaus.jettison.json.JSONObject();
        // searchDate is parsed outside the try, and a malformed value throws a
        // NumberFormatException, which the JSONException catch would not handle anyway.
        int year = Integer.parseInt(searchDate.split("-")[0]);
        int month = Integer.parseInt(searchDate.split("-")[1]);
        try {
            //部门名称
            jsonColumn.put("deptName", PageUtil.i18n("${pers_dept_deptName}"));
            //个人工号
            jsonColumn.put("personPin", PageUtil.i18n("${pers_person_pin}"));
            //姓名
            jsonColumn.put("personName", PageUtil.i18n("${pers_person_name}"));
            // The last-name column is added for every value of system.language except zh_CN,
            // including when the property is unset.
            String language = appConfig.getProperty("system.language");
            if (!"zh_CN".equals(language)) {
                //姓氏
                jsonColumn.put("personLastName", PageUtil.i18n("${pers_person_lastName}"));
            }

            // Days 1 to 28 exist in every month, so their columns are always added. Each label is
            // the day number followed by the weekday text in parentheses.
            jsonColumn.put("firstDay", "1(" + AttDateUtils.getDayOfWeekForString(year, month, 1) + ")");
            jsonColumn.put("secondDay", "2(" + AttDateUtils.getDayOfWeekForString(year, month, 2) + ")");
            jsonColumn.put("thirdDay", "3(" + AttDateUtils.getDayOfWeekForString(year, month, 3) + ")");
            jsonColumn.put("fourthDay", "4(" + AttDateUtils.getDayOfWeekForString(year, month, 4) + ")");
            jsonColumn.put("fifthDay", "5(" + AttDateUtils.getDayOfWeekForString(year, month, 5) + ")");
            jsonColumn.put("sixthDay", "6(" + AttDateUtils.getDayOfWeekForString(year, month, 6) + ")");
            jsonColumn.put("seventhDay", "7(" + AttDateUtils.getDayOfWeekForString(year, month, 7) + ")");
            jsonColumn.put("eighthDay", "8(" + AttDateUtils.getDayOfWeekForString(year, month, 8) + ")");
            jsonColumn.put("ninthDay", "9(" + AttDateUtils.getDayOfWeekForString(year, month, 9) + ")");
            jsonColumn.put("tenthDay", "10(" + AttDateUtils.getDayOfWeekForString(year, month, 10) + ")");
            jsonColumn.put("eleventhDay", "11(" + AttDateUtils.getDayOfWeekForString(year, month, 11) + ")");
            jsonColumn.put("twelfthDay", "12(" + AttDateUtils.getDayOfWeekForString(year, month, 12) + ")");
            jsonColumn.put("thirteenthDay", "13(" + AttDateUtils.getDayOfWeekForString(year, month, 13) + ")");
            jsonColumn.put("fourteenthDay", "14(" + AttDateUtils.getDayOfWeekForString(year, month, 14) + ")");
            jsonColumn.put("fifteenthDay", "15(" + AttDateUtils.getDayOfWeekForString(year, month, 15) + ")");
            jsonColumn.put("sixteenthDay", "16(" + AttDateUtils.getDayOfWeekForString(year, month, 16) + ")");
            jsonColumn.put("seventeenthDay", "17(" + AttDateUtils.getDayOfWeekForString(year, month, 17) + ")");
            jsonColumn.put("eighteenthDay", "18(" + AttDateUtils.getDayOfWeekForString(year, month, 18) + ")");
            jsonColumn.put("nineteenthDay", "19(" + AttDateUtils.getDayOfWeekForString(year, month, 19) + ")");
            jsonColumn.put("twentiethDay", "20(" + AttDateUtils.getDayOfWeekForString(year, month, 20) + ")");
            jsonColumn.put("twentyFistDay", "21(" + AttDateUtils.getDayOfWeekForString(year, month, 21) + ")");
            jsonColumn.put("twentySecondDay", "22(" + AttDateUtils.getDayOfWeekForString(year, month, 22) + ")");
            jsonColumn.put("twentyThirdDay", "23(" + AttDateUtils.getDayOfWeekForString(year, month, 23) + ")");
            jsonColumn.put("twentyFourthDay", "24(" + AttDateUtils.getDayOfWeekForString(year, month, 24) + ")");
            jsonColumn.put("twentyFifthDay", "25(" + AttDateUtils.getDayOfWeekForString(year, month, 25) + ")");
            jsonColumn.put("twentySixthDay", "26(" + AttDateUtils.getDayOfWeekForString(year, month, 26) + ")");
            jsonColumn.put("twentySeventhDay", "27(" + AttDateUtils.getDayOfWeekForString(year, month, 27) + ")");
            jsonColumn.put("twentyEighthDay", "28(" + AttDateUtils.getDayOfWeekForString(year, month, 28) + ")");

            // Only days the month actually has are added. A 28-day month stops at twentyEighthDay,
            // a 30-day month adds twentyNinthDay and thirtiethDay, and a 31-day month adds
            // thirtyFistDay as well.
            int maxDays = AttDateUtils.getMaxDaysOfMonth(year, month);

            if (maxDays > 28) {
                jsonColumn.put("twentyNinthDay", "29(" + AttDateUtils.getDayOfWeekForString(year, month, 29) + ")");
            }
            if (maxDays > 29) {
                jsonColumn.put("thirtiethDay", "30(" + AttDateUtils.getDayOfWeekForString(year, month, 30) + ")");
            }
            if (maxDays > 30) {
                jsonColumn.put("thirtyFistDay", "31(" + AttDateUtils.getDayOfWeekForString(year, month, 31) + ")");
            }
            // 应出勤(小时)
            jsonColumn.put("shouldHour", PageUtil.i18n("${att_statistical_should}(${common_hour})"));
            // 实出勤(小时)
            jsonColumn.put("actualHour", PageUtil.i18n("${att_statistical_actual}(${common_hour})"));
            // 有效(小时)
            jsonColumn.put("validHour", PageUtil.i18n("${att_statistical_valid}(${common_hour})"));
            // 迟到(次)
            jsonColumn.put("lateCount", PageUtil.i18n("${att_common_late}(${att_statistical_numberOfTimes})"));
            // 早退(次)
            jsonColumn.put("earlyCount", PageUtil.i18n("${att_common_early}(${att_statistical_numberOfTimes})"));
            // 缺勤(小时)
            jsonColumn.put("absentHour", PageUtil.i18n("${att_common_absent}(${common_hour})"));
            // 请假(小时)	
            jsonColumn.put("leaveHour", PageUtil.i18n("${att_common_leave}(${common_hour})"));
            // 出差(小时)
            jsonColumn.put("tripHour", PageUtil.i18n("${att_common_trip}(${common_hour})"));
            // 外出(小时)
            jsonColumn.put("outHour", PageUtil.i18n("${att_common_out}(${common_hour})"));
            //应出勤(天)
            jsonColumn.put("shouldDay", PageUtil.i18n("${att_statistical_should}(${common_day})"));
            //实出勤(天)
            jsonColumn.put("actualDay", PageUtil.i18n("${att_statistical_actual}(${common_day})"));
            //有效(天)
            jsonColumn.put("validDay", PageUtil.i18n("${att_statistical_valid}(${common_day})"));
            //缺勤(天)
            jsonColumn.put("absentDay", PageUtil.i18n("${att_common_absent}(${common_day})"));
            //请假(天)	
            jsonColumn.put("leaveDay", PageUtil.i18n("${att_common_leave}(${common_day})"));
            //出差(天)	
            jsonColumn.put("tripDay", PageUtil.i18n("${att_common_trip}(${common_day})"));

            //外出(天)	
            jsonColumn.put("outDay", PageUtil.i18n("${att_common_out}(${common_day})"));
        } catch (JSONException e) {
            // As in getAttSymbolsJson, the stack trace is printed and the partly built header is
            // returned.
            e.printStackTrace();
        }
        return jsonColumn;
    }

    //根据考勤类型获得考勤名称
    private String getAttendanceName(Integer exceptionSchType, Map<String, String> colorMap) {
        // Maps a status code to a localized name and picks a color by using num as an index into
        // this 16-entry array. Codes -60, -50 and -40 share one name and index 2; codes -20 and 0
        // share the rest name and index 6. Codes -10 and 100 and any unlisted code keep num at 0,
        // and an unlisted code gives the empty name.
        String[] colorArray = {"#9BCA63", "#B5C334", "#FCCE10", "#E87C25", "#27727B", "#FE8463", "#FAD860", "#F4E001",
            "#F3A43B", "#60C0DD", "#7DB9DE", "#D7504B", "#C6E579", "#F0805A", "#26C0C0", "#86C166"};
        int num = 0;
        String name = "";
        // The switch unboxes exceptionSchType, so it must not be null; callers substitute -10 for
        // a null code.
        switch (exceptionSchType) {
            case -70: // 节假日
                name = PageUtil.i18n("${att_schedule_holidayDetail}");//节假日
                num = 1;
                break;
            case -60: // 班次
                name = PageUtil.i18n("${att_schedule_classDetail}");//班次
                num = 2;
                break;
            case -50: // 班次
                name = PageUtil.i18n("${att_schedule_classDetail}");//班次
                num = 2;
                break;
            case -40: // 班次
                name = PageUtil.i18n("${att_schedule_classDetail}");//班次
                num = 2;
                break;
            case -30:// 补班
                name = PageUtil.i18n("${att_schedule_makeUpClassDetail}");//补班
                num = 3;
                break;
            case -20: // 休息
                name = PageUtil.i18n("${att_schedule_restDetail}");//休息
                num = 6;
                break;
            case -10: //未设置班次
                name = PageUtil.i18n("${att_statistical_remarkNoSch}");//未设置班次
                break;
            case 0: // 休息
                name = PageUtil.i18n("${att_schedule_restDetail}");//休息
                num = 6;
                break;
            case 10: // 缺勤
                name = PageUtil.i18n("${att_common_absent}");//缺勤
                num = 7;
                break;
            case 20: // 加班
                name = PageUtil.i18n("${att_common_overtime}");//加班
                num = 8;
                break;
            case 30: // 外出
                name = PageUtil.i18n("${att_common_out}");//外出
                num = 9;
                break;
            case 40: // 出差
                name = PageUtil.i18n("${att_common_trip}");//出差
                num = 10;
                break;
            case 50: // 请假
                name = PageUtil.i18n("${att_common_leave}");//请假
                num = 11;
                break;
            case 60: // 漏刷类型-漏签到
                name = PageUtil.i18n("${att_rule_noSignIn}");//漏签到
                num = 12;
                break;
            case 70: // 漏刷类型-漏签退
                name = PageUtil.i18n("${att_rule_noSignOff}");//漏签退
                num = 13;
                break;
            case 80: // 迟到
                name = PageUtil.i18n("${att_common_late}");//迟到
                num = 14;
                break;
            case 90: // 早退
                name = PageUtil.i18n("${att_common_early}");//早退
                num = 15;
                break;
            case 100: // 出勤
                name = PageUtil.i18n("${att_schedule_normalDetail}");//出勤
                break;
            default:
                name = "";
                break;
        }
        // A name keeps the color of its first occurrence within one colorMap. Different names can
        // still share a color: -10 and 100 resolve to different names, yet both record index 0.
        // The empty name from an unlisted code also gets an entry.
        if (!colorMap.containsKey(name)) {
            colorMap.put(name, colorArray[num]);
        }

        return name;
    }
}
