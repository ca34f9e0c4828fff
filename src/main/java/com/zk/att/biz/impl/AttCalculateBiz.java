/*
 * Recomputes attendance records for a date range, limited to chosen persons, chosen departments,
 * or everyone. notxCalculate counts the persons, has the base-data service fill a PIN list and a
 * shared base-data map, and loads exception types into a second map. It then walks the PIN list in
 * windows of 50. For each window the schedule, card and analysis services fill and read one shared
 * schedule map, and the old AttRecord rows for those PINs and dates are deleted before the new
 * ones are inserted. Progress goes both to a ProcessUtil bean and to the Redis key "process",
 * which is removed when the run ends or fails.
 */
package com.zk.att.biz.impl;

import com.google.common.collect.Lists;
import com.zk.att.biz.IAttAnalysisDataBiz;
import com.zk.att.biz.IAttBaseDataBiz;
import com.zk.att.biz.IAttCalculateBiz;
import com.zk.att.biz.IAttCardDataBiz;
import com.zk.att.biz.IAttExceptionDataBiz;
import com.zk.att.biz.IAttPersonSchDataBiz;
import com.zk.att.biz.IAttRecordBiz;
import com.zk.att.dao.IAttCalculateDao;
import com.zk.att.entity.AttRecord;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.common.util.PageUtil;
import com.zk.common.util.ProcessUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class AttCalculateBiz implements IAttCalculateBiz {

    /**
     * Holds the "process" key, which setCurrentProgress sets to the current percentage as text and
     * notxCalculate deletes when it finishes, whether it succeeds or fails.
     */
    @Resource(name = "redisTemplate")
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired
    private IAttBaseDataBiz attBaseDataBiz;

    @Autowired
    private IAttPersonSchDataBiz attPersonSchDataBiz;

    @Autowired
    private IAttExceptionDataBiz attExceptionDataBiz;

    @Autowired
    private IAttCardDataBiz attCardDataBiz;

    @Autowired
    private IAttAnalysisDataBiz attAnalysisDataBiz;

    @Autowired
    private IAttRecordBiz attRecordBiz;

    @Autowired
    private IAttCalculateDao attCalculateDao;

    /**
     * The steps must run in this order: the PIN list and base-data map filled here are read by the
     * exception loader and by every batch in foreachPerson.
     */
    @Override
    public void notxCalculate(String personIds, String deptIds, String startDateStr, String endDateStr)
            throws Exception {
        ProcessUtil processUtil = new ProcessUtil();

        try {
            Date startDate = AttDateUtils.getMinOfDay(startDateStr);
            Date endDate = AttDateUtils.getMaxOfDay(endDateStr);
            // Days in the range, inclusive: integer division drops the partial last day and the +1
            // adds it back, so a start and end on the same date give 1 and a three-day span gives
            // 3. This value sizes the per-batch maps and lists.
            int searchDays = (int) ((endDate.getTime() - startDate.getTime()) / (24 * 3600 * 1000)) + 1;

            // 获取考勤人员数量
            int personTotal = countAttPersonNumber(personIds, deptIds, startDate);

            setCurrentProgress(processUtil, 1, PageUtil.i18n("${att_statistical_filter}") + "<br/>");

            // 要操作的人员PIN
            List<String> filterPinList = new ArrayList<String>(personTotal);
            // 基础数据
            Map<String, Object> attBaseDataMap = new HashMap<String, Object>(10);
            // 设置要操作的人员PIN，基础数据
            attBaseDataBiz.initAttBaseDataMap(personTotal, personIds, deptIds, startDate, endDate, filterPinList,
                    attBaseDataMap);

            // By this point filterPinList must hold at least personTotal PINs, because the batches
            // slice it with subList up to personTotal.
            setCurrentProgress(processUtil, 7, PageUtil.i18n("${att_statistical_initData}") + "<br/>");

            // 异常类型数据
            Map<String, Map<String, String>> attExceptionDataMap = new HashMap<String, Map<String, String>>(12);
            // 设置异常类型数据
            attExceptionDataBiz.initAttExceptionDataMap(null, startDate, endDate, attExceptionDataMap, attBaseDataMap);

            setCurrentProgress(processUtil, 10, PageUtil.i18n("${att_statistical_exception}") + "<br/>");

            // 批量分析
            foreachPerson(processUtil, startDate, endDate, searchDays, personTotal, filterPinList, attBaseDataMap,
                    attExceptionDataMap);

            setCurrentProgress(processUtil, 100, PageUtil.i18n("${att_statistical_secondAnalysis}") + "100%<br/>");
            // Removing the key after writing 100% leaves only the ProcessUtil bean holding the
            // final state.
            redisTemplate.delete("process");

        }
        catch (Exception e) {
            // On any failure the progress is forced to 100 with a red error line, the Redis key is
            // cleared, and the exception is rethrown to the caller.
            setCurrentProgress(processUtil, 100,
                    "<span style='color:red;'>" + PageUtil.i18n("${att_statistical_error}") + "<span><br/>");
            redisTemplate.delete("process");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the number of persons to process, which fixes the batch count. With no filter it
     * adds all attendance persons to those counted by countPersLeavePerson from the first day of
     * the month before startDate. With departments it does the same, restricted to those
     * department ids.
     */
    private int countAttPersonNumber(String personIds, String deptIds, Date startDate) {

        // 设置考勤人员
        Integer[] idArray = null;
        if (StringUtils.isBlank(personIds) && StringUtils.isBlank(deptIds)) {
            // 获取所有应出勤人员中一个月前在职人员数量
            return attCalculateDao.countAttPerson(null, idArray)
                    + attCalculateDao.countPersLeavePerson(null, AttDateUtils.getLastMonthOfFirstDay(startDate));

        }
        else if (StringUtils.isBlank(personIds)) {
            // 获取所有应出勤人员中一个月前在职人员数量
            idArray = AttCollectionUtils.strArrayToIntArray(deptIds.split(","));
            // The ids are matched against d.id here and against p.id in the person branch; a
            // non-numeric id in the comma list fails inside strArrayToIntArray.
            return attCalculateDao.countAttPerson("d.id", idArray)
                    + attCalculateDao.countPersLeavePerson(idArray, AttDateUtils.getLastMonthOfFirstDay(startDate));
        }
        else {
            // 如果选定了人员，则不考虑人员下个月是否离职
            idArray = AttCollectionUtils.strArrayToIntArray(personIds.split(","));
            // When persons are given, the leave count from the previous month is not added, so
            // only the listed persons are counted.
            return attCalculateDao.countAttPerson("p.id", idArray);
        }

    }

    /**
     * Writes the same percentage to two places: the ProcessUtil bean, which also carries the HTML
     * message, and Redis as text such as "40%".
     */
    private void setCurrentProgress(ProcessUtil processUtil, int currentProgress, String progressContent) {
        processUtil.setProcess(processUtil.new ProcessBean(0, currentProgress, progressContent));
        redisTemplate.opsForValue().set("process", currentProgress + "%");
    }

    /**
     * Processes the PIN list in windows of 50 and moves progress from 10 toward 100 in equal steps
     * per window. All three analysis services share attBaseDataMap and attExceptionDataMap, and
     * the schedule map is rebuilt for each window.
     */
    private void foreachPerson(ProcessUtil processUtil, Date startDate, Date endDate, int searchDays, int personTotal,
                               List<String> filterPinList, Map<String, Object> attBaseDataMap,
                               Map<String, Map<String, String>> attExceptionDataMap) {
        int currentProgress = 10;
        double currentProgressDouble = 10;

        // This is the number of windows; for example, 120 persons give 3.
        int personShare = countPersonShare(personTotal);

        // Percent added per window is 90 divided by the window count, so 3 windows add 30 each and
        // progress runs 40, 70, 100.
        float personShareFloat = (float) (0.9 / personShare * 100);
        Map<String, String> attPersonSchDataMap = null;
        List<AttRecord> attRecordList = null;

        // toIndex is kept at min(fromIndex + 50, personTotal), so 120 persons give the windows
        // [0,50), [50,100) and [100,120); with zero persons the loop does not run.
        for (int fromIndex = 0, toIndex = personTotal < 50 ? personTotal : 50; fromIndex < personTotal; fromIndex += 50, toIndex =
                toIndex + 50 < personTotal ? toIndex + 50 : personTotal) {

            // 人员班表
            attPersonSchDataMap = new LinkedHashMap<String, String>(50 * searchDays * 4 / 3);
            // The capacity covers 50 persons times searchDays entries at the default 0.75 load
            // factor, so the map need not grow. The card service then adds into the same map the
            // schedule service filled, so these two calls must keep this order.
            attPersonSchDataBiz.fillPersonSchDataMap(filterPinList, fromIndex, toIndex, startDate, endDate,
                    attExceptionDataMap, attBaseDataMap, attPersonSchDataMap);
            // 获取刷卡记录
            attCardDataBiz.fillCardDataMap(searchDays, filterPinList, fromIndex, toIndex, startDate, endDate,
                    attExceptionDataMap, attBaseDataMap, attPersonSchDataMap);
            // 排班计算
            attRecordList = new ArrayList<AttRecord>(50 * searchDays);
            // Turns the merged schedule and card data into AttRecord entries; the list is sized
            // for 50 persons times searchDays. Existing records for the same PINs and dates are
            // deleted before these are inserted, so a rerun replaces them rather than duplicating
            // them.
            attAnalysisDataBiz.analysisPersonSchData(attPersonSchDataMap, attBaseDataMap, attExceptionDataMap,
                    attRecordList);
            // 删除再生成
            notxDeleteBatch(startDate, endDate, filterPinList, fromIndex, toIndex);
            // 批量插入
            notxBatchInsert(attRecordList);

            // Progress accumulates in a double and is rounded afresh each window, so rounding
            // errors do not add up across windows.
            currentProgressDouble += (double) personShareFloat;
            currentProgress = roundCurrentProgress(currentProgressDouble);

            // The last window, or any window that rounds to 100, is not published here;
            // notxCalculate writes the final 100% itself after the loop.
            boolean result =
                    (toIndex >= personTotal || personShare == fromIndex && currentProgress != 100) || currentProgress == 100;
            if (result) {
                currentProgress = 100;
            }
            else {
                setCurrentProgress(processUtil, currentProgress,
                        PageUtil.i18n("${att_statistical_secondAnalysis}") + currentProgress + "%<br/>");
            }

        }
    }

    /**
     * Rounds half up and caps the result at 100, so 99.6 becomes 100 and 100.4 stays 100.
     */
    private int roundCurrentProgress(double currentProgressDouble) {
        int currentProgress = (int) Math.round(currentProgressDouble);

        if (currentProgress >= 100) {
            currentProgress = 100;
        }
        return currentProgress;
    }

    /**
     * Returns the ceiling of personTotal / 50: 120 gives 3, 100 gives 2, and 0 gives 0.
     */
    private int countPersonShare(int personTotal) {
        int personShare = 0;
        if (personTotal % 50 != 0) {
            personShare = personTotal / 50 + 1;
        }
        else {
            personShare = personTotal / 50;
        }
        return personShare;
    }

    /**
     * Deletes every AttRecord for the window's PINs whose attDate lies between startDate and
     * endDate, with both ends included.
     */
    private void notxDeleteBatch(Date startDate, Date endDate, List<String> filterPinList, int fromIndex, int toIndex) {
        // Copies the subList view into a standalone list before binding it as the IN parameter.
        List<String> subPinList = Lists.newArrayList(filterPinList.subList(fromIndex, toIndex));
        String[] paramNames = { "subPins", "startDate", "endDate" };
        Object[] values = { subPinList, startDate, endDate };
        attRecordBiz.excuteHqlByNamedParams(
                "delete AttRecord where pin in :subPins and attDate >= :startDate and attDate <= :endDate", paramNames,
                values);
    }

    private void notxBatchInsert(List<AttRecord> attRecordList) {
        attRecordBiz.notxAddBatchIgnoreError(attRecordList);
    }

}
