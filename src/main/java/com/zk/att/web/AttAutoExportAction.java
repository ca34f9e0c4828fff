/*
 * Handles scheduled export jobs whose rows hold a job name, a cron expression and a status of "0"
 * or "1". Enabling and disabling keep the stored status and the Quartz scheduler in step. A row is
 * flipped and merged, then its job is added with AttEmailQuartzJob or removed. Deleting removes
 * scheduled jobs before the rows go, while the job names can still be read. Export swaps interval
 * codes for localized labels before writing the file.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttAutoExportBiz;
import com.zk.att.entity.AttAutoExport;
import com.zk.att.quartz.AttEmailQuartzJob;
import com.zk.att.util.AttQuartzUtils;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 自动导出Action类
 */
@Controller
@Scope("prototype")
public class AttAutoExportAction extends ExportCrudAction<AttAutoExport, IAttAutoExportBiz> {
    public String getAll() {
        return super.getAll();
    }

    @LogRequest(requestParams = "entity.fileName")
    public String edit() {
        // Save logic, including anything read from the request, lives in the biz layer; this
        // handler always reports "ok" afterwards.
        biz.saveAutoExport((AttAutoExport) entity, request);
        retStr = "ok";
        writerRetResult(retStr, msgStr);
        return null;
    }

    @LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttAutoExport", entityFields = "jobName"))
    public String del() {
        for (Integer id : idsArr) {
            // The job name is read from the stored row, so removal must happen before super.del
            // deletes it.
            AttQuartzUtils.removeJob(biz.get(id).getJobName());
        }
        return super.del();
    }

    public String getById() {
        // With no id the form opens blank for a new job, instead of loading a row.
        if (null == id) {
            return "editPage";
        }
        return super.getById();
    }

    @LogRequest(requestParams = "entity.jobName")
    public String enable() {
        for (Integer id : idsArr) {
            AttAutoExport attAutoExport = biz.get(id);
            // Only disabled rows are touched, so enabling an already enabled job neither re-merges
            // it nor schedules it twice.
            if ("0".equals(attAutoExport.getJobStatus())) {
                attAutoExport.setJobStatus("1");
                biz.merge(attAutoExport);

                // The job is scheduled under its name with the stored cron string, after the
                // status change has been merged.
                AttQuartzUtils.addJob(attAutoExport.getJobName(), AttEmailQuartzJob.class, attAutoExport.getJobCron());
            }
        }
        writerRetResult(retStr, msgStr);
        return null;
    }

    @LogRequest(requestParams = "entity.jobName")
    public String disable() {
        for (Integer id : idsArr) {
            AttAutoExport attAutoExport = biz.get(id);
            // Mirrors enable: only rows with status "1" are changed and unscheduled.
            if ("1".equals(attAutoExport.getJobStatus())) {
                attAutoExport.setJobStatus("0");
                biz.merge(attAutoExport);
                AttQuartzUtils.removeJob(attAutoExport.getJobName());

            }
        }

        writerRetResult(retStr, msgStr);
        return null;
    }


    /**
     * 导出自动导出表格
     *
     * @throws Exception
     */
    @LogProp
    public String export() throws Exception {
        String queryConditions = request.getParameter("queryConditions");
        List<AttAutoExport> dataSource = getDataSource(biz.getExportHql(queryConditions));
        for (AttAutoExport attAutoExport : dataSource) {
            // Only the two month-boundary codes are translated; every other interval value is
            // exported as stored.
            if ("firstDayOfMonth".equals(attAutoExport.getTimeSendInterval())) {
                attAutoExport.setTimeSendInterval(PageUtil.i18n("${att_autoExport_firstDayofMonth}"));
            } else if ("lastDayOfMonth".equals(attAutoExport.getTimeSendInterval())) {
                attAutoExport.setTimeSendInterval(PageUtil.i18n("${att_autoExport_lastDayofMonth}"));
            }
        }
        return exportNew(dataSource, null, biz.getConverContentMap(), null);
    }

    public String checkMailParam() {
        boolean isCompleteMailInfo = biz.completeMailInfo();
        if (isCompleteMailInfo) {
            // Nothing is written when mail settings are incomplete, so the caller sees an empty
            // response instead of "ok".
            printWriter("ok");
        }
        return null;
    }

}
