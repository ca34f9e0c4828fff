/*
 * Stores automatic attendance-export settings and schedules each one as a Quartz job running
 * AttEmailQuartzJob. saveAutoExport resolves the mail recipients from a department or area, cleans
 * the daily time list, and derives a cron expression with formatCron. It then adds or replaces the
 * scheduled job after merging the entity. The rest supports listing and exporting these settings:
 * the HQL for the export, the maps that turn stored codes into labels, and a mail-settings check.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttAutoExportBiz;
import com.zk.att.dao.IAttAutoExportDao;
import com.zk.att.entity.AttAutoExport;
import com.zk.att.quartz.AttEmailQuartzJob;
import com.zk.att.util.AttQuartzUtils;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.IBaseMailBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * 考勤自动导出
 *
 */
@Service
public class AttAutoExportBiz extends BaseBiz<AttAutoExport, IAttAutoExportDao> implements IAttAutoExportBiz {
    
    /** IBaseMailBiz */
    @Autowired
    private IBaseMailBiz baseMailBiz;
    
    /** IPersDepartmentBiz */
    @Autowired
    private IPersDepartmentBiz persDepartmentBiz;
    
    /** IBaseAreaBiz */
    @Autowired
    private IBaseAreaBiz baseAreaBiz; 
    
    /**
     * {@inheritDoc}
     * 
     * @param entity {@inheritDoc}
     * @param request {@inheritDoc}
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void saveAutoExport(AttAutoExport entity, HttpServletRequest request) {
        // Recipients are stored as "id;name", so department 5 named Sales gives "5;Sales". Any
        // other emailType leaves the recipients as submitted. A missing or non-numeric deptId or
        // areaId makes parseInt throw.
        String emaiType = entity.getEmailType();
        if("1".equals(emaiType)){ // 部门
            String deptId = request.getParameter("deptId");
            PersDepartment dept = (PersDepartment) this.persDepartmentBiz.get(Integer.parseInt(deptId));
            entity.setEmailRecipients(dept.getId()+";"+dept.getName());
        }else if("2".equals(emaiType)){// 区域
            String areaId = request.getParameter("areaId");
            BaseArea baseArea = (BaseArea) this.baseAreaBiz.get(Integer.parseInt(areaId));
            entity.setEmailRecipients(baseArea.getId()+";"+baseArea.getName());
        }
        // Every save marks the job as enabled.
        entity.setJobStatus("1");
        //自动导出记录的时间
        if("0".equals(entity.getTimeSendFrequency())){
            // Daily schedules first drop unset entries, so formatCron only sees real times.
            this.formatTimeSendInterval(entity);
        }
        // The job name is a fresh millisecond timestamp on every save, so an edited entity also
        // gets a new name before its job is rescheduled.
        String oldJobName = entity.getJobName();
        entity.setJobName(String.valueOf(System.currentTimeMillis()));
        entity.setJobCron(this.formatCron(entity.getTimeSendFrequency(), entity.getTimeSendInterval()));
        entity.setJobClass("com.zk.att.quartz.AttEmailQuartzJob");
        
        // A new entity is merged to obtain its id, then its job is added. An existing one is
        // merged, and the job under the entity's former job name is removed and added again under
        // the new name with the new cron.
        if(null == entity.getId()){
            entity = this.dao.merge(entity);
            //add job
            AttQuartzUtils.addJob(entity.getJobName(), AttEmailQuartzJob.class, entity.getJobCron());
        }else{
            entity = this.dao.merge(entity);
            //modify job
            AttQuartzUtils.removeJob(oldJobName);
            AttQuartzUtils.addJob(entity.getJobName(), AttEmailQuartzJob.class, entity.getJobCron());
        }
    }
    
    /**
     * 格式化发送时间，刪除未设置的时间数据
     * 
     * @param entity {@link AttAutoExport}
     */
    private void formatTimeSendInterval(AttAutoExport entity){
        // The interval is a ";"-separated list of hour:minute pairs, and a pair is dropped when
        // either part is -1. For example, "8:30;-1:-1;17:00" becomes "8:30;17:00;"; split ignores
        // that trailing separator later.
        String[] timeSendIntervalArray = entity.getTimeSendInterval().split(";");
        String[] timeTempArray = null;
        StringBuffer timeSendInterval = new StringBuffer();
        for(String timeTemp : timeSendIntervalArray){
            timeTempArray = timeTemp.split(":");
            if(!"-1".equals(timeTempArray[0]) && !"-1".equals(timeTempArray[1])){
                timeSendInterval.append(timeTemp+";");
            }
        }
        entity.setTimeSendInterval(timeSendInterval.toString());
    }
    
    /**
     * 根据timeSendFrequency和timeSendInterval格式化成quartz的表达式.
     * 
     * @param timeSendFrequency 频率
     * @param timeSendInterval 时间
     * @return quartz的表达式
     */
    private String formatCron(String timeSendFrequency, String timeSendInterval){
        // Frequency 0 is daily and 1 is monthly; any other value gives an empty expression.
        StringBuffer time = null;
        if("0".equals(timeSendFrequency)){ //每天
            String[] timeSendIntervalArray = timeSendInterval.split(";");
            time = new StringBuffer("0 ");
            String[] timeTempArray = null;
            // minute is taken from the first entry only
            for(String timeTemp : timeSendIntervalArray){
                timeTempArray = timeTemp.split(":");
                // All daily times therefore share one minute: "8:30;17:45" yields minute 30 for
                // both hours.
                time.append(String.format("%d", Integer.parseInt(timeTempArray[1])) + " ");
                break;
            }
            //hours of all entries
            List<String> hourList = new ArrayList<String>();
            for(String timeTemp : timeSendIntervalArray){
                timeTempArray = timeTemp.split(":");
                // Parsing then formatting strips leading zeros, so "08" becomes 8.
                hourList.add(String.format("%d", Integer.parseInt(timeTempArray[0])));
            }
            // "8:30;17:30;" becomes "0 30 8,17 * * ?": seconds, minutes, hours, day of month,
            // month, day of week.
            time.append(StringUtils.join(hourList, ",")).append(" * * ?");
            return time.toString();
        }else if ("1".equals(timeSendFrequency)) { //每月
            time = new StringBuffer();
            //设置每月末发送
            if("lastDayOfMonth".equals(timeSendInterval)){
                // Fires once at 23:59 on the last day of each month, marked by L.
                time.append("0 59 23 L * ?");
                return time.toString();
            }else if("firstDayOfMonth".equals(timeSendInterval)){ // 每月初
                time.append("0 0 0 1 * ?");
                return time.toString();
            }
            
            // Any other monthly value is used as the day-of-month field, so "15" gives "0 0 0 15 *
            // ?", midnight on the 15th.
            time.append("0 0 0 ");
            time.append(timeSendInterval);
            time.append(" * ?");
            
            return time.toString();
        }
        return "";
    }

    /**
     * {@inheritDoc}
     * 
     * @param queryConditions {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public String getExportHql(String queryConditions) {
        // Takes the named HQL, applies the query conditions through ExportUtil, and appends id as
        // a final ascending sort key unless the query already orders by id. The appended ", id
        // asc" continues an order-by list, so the packaged query is expected to end with one.
        String hql = SQLUtil.getHQL("att.autoExportAction.getAutoExportByParam");
        List<String> params = new ArrayList<>();
        hql = ExportUtil.packageHQL(queryConditions, params, hql);
        // id 排序
        if (!hql.contains("order by id")) {
            hql += " ,id asc";
        }
        return hql;
    }

    /**
     * {@inheritDoc}
     * 
     * @return {@inheritDoc} 
     */
    @Override
    public Map<String, List<String>> getConverContentMap() {
        
        // Each entry maps a field to "code=label" pairs, with labels localized through
        // PageUtil.i18n. The codes match those saveAutoExport stores: emailType 1 is department
        // and 2 is area, timeSendFrequency 0 is day and 1 is month, and jobStatus 1 is enabled.
        Map<String, List<String>> converContent = new HashMap<String, List<String>>();

        //reportType
        List<String> reportTypeValue = new ArrayList<String>();
        reportTypeValue.add("0=" + PageUtil.i18n("${att_leftMenu_transaction}"));
        reportTypeValue.add("1=" + PageUtil.i18n("${att_leftMenu_dayCardDetailReport}"));
        converContent.put("reportType", reportTypeValue);
        
        //fileType
        List<String> fileTypeValue = new ArrayList<String>();
        // File type labels are fixed text and are not localized.
        fileTypeValue.add("0=TXT");
        fileTypeValue.add("1=PDF");
        fileTypeValue.add("2=EXCEL");
        fileTypeValue.add("3=CVS");
        converContent.put("fileType", fileTypeValue);
        
        //timeSendFrequency
        List<String> timeSendFrequencyValue = new ArrayList<String>();
        timeSendFrequencyValue.add("0=" + PageUtil.i18n("${common_day}"));
        timeSendFrequencyValue.add("1=" + PageUtil.i18n("${common_month}"));
        converContent.put("timeSendFrequency", timeSendFrequencyValue);
        
        //emailType
        List<String> emailTypeValue = new ArrayList<String>();
        emailTypeValue.add("0=" + PageUtil.i18n("${att_common_person}"));
        emailTypeValue.add("1=" + PageUtil.i18n("${att_common_dept}"));
        emailTypeValue.add("2=" + PageUtil.i18n("${att_leftMenu_area}"));
        converContent.put("emailType", emailTypeValue);
        
        //jobStatus
        List<String> jobStatusValue = new ArrayList<String>();
        jobStatusValue.add("0=" + PageUtil.i18n("${common_disable}"));
        jobStatusValue.add("1=" + PageUtil.i18n("${common_enable}"));
        converContent.put("jobStatus", jobStatusValue);
        
        return converContent;
    }
    
    /**
     * {@inheritDoc}
     *  
     * @return {@inheritDoc}
     */
    @Override
    public boolean completeMailInfo() {
       // The result comes straight from baseMailBiz.completeMailInfo.
       return this.baseMailBiz.completeMailInfo();
    }
}
