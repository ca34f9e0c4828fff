/*
 * Manages timed calculation settings, where each AttTiming row names a Quartz job and stores its
 * cron and a status of "1" for on or "0" for off. enable and disable flip that status, merge the
 * row, then add or remove the job. Deletion removes the job for each selected row before the rows
 * themselves are deleted.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttTimingBiz;
import com.zk.att.entity.AttTiming;
import com.zk.att.quartz.AttTimingQuartzJob;
import com.zk.att.util.AttQuartzUtils;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.web.ExportCrudAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/***************************************************************************
* <pre>定时计算设置</pre>

*
***************************************************************************/
@Controller
@Scope("prototype")
public class AttTimingCalculationAction extends ExportCrudAction<AttTiming, IAttTimingBiz> {


	@Override
	public String getAll() {
		return super.getAll();
	}

	@Override
	@LogRequest(requestParams = { "entity.timeCalcInterval" })
	public String edit() {
		// Saving is fully delegated to biz.saveAttTiming, and the reply is always "ok".
		biz.saveAttTiming(entity);
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		
		return null;
	}

	@Override
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttTiming", entityFields = { "jobName" }) })
	public String del() {
		// 移除触发器
		for(Integer id : idsArr) {
			// Jobs are removed first because the job name is read from each row, and those rows
			// are gone once super.del runs.
			AttQuartzUtils.removeJob(biz.get(id).getJobName());
		}
		return super.del();
	}

	@Override
	public String getById() {
		if (null == id) {
			return "editPage";
		}
		return super.getById();
	}

	/**
	 * 启用后台定时任务
	 */
	@LogRequest(requestParams = { "entity.jobName" })
	public String enable() {
		for (Integer id : idsArr) {
			AttTiming attTiming = biz.get(id);
			// Only rows with status "0" are switched on, so an already enabled row never gets its
			// job added a second time. The status is merged before the job is registered with the
			// row's cron.
			if ("0".equals(attTiming.getJobStatus())) {
				attTiming.setJobStatus("1");
				biz.merge(attTiming);
				AttQuartzUtils.addJob(attTiming.getJobName(), AttTimingQuartzJob.class, attTiming.getJobCron());
			}
		}
		// retStr and msgStr are not set here, so they are written back unchanged.
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * 禁用后台定时任务
	 */
	@LogRequest(requestParams = { "entity.jobName" })
	public String disable() {
		for (Integer id : idsArr) {
			AttTiming attTiming = biz.get(id);
			// Only rows with status "1" are switched off, and their job is removed by name after
			// the merge.
			if ("1".equals(attTiming.getJobStatus())) {
				attTiming.setJobStatus("0");
				biz.merge(attTiming);
				AttQuartzUtils.removeJob(attTiming.getJobName());
			}
		}
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/** 将数据导出 */
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		// This export passes no field constraint map, only the content conversion map.
		return super.exportNew(getDataSource(biz.getExportHql(queryConditions)),  null, biz.getConverContentMap(), null);
	}
	
}
