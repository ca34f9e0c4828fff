/*
 * Supplies holiday export queries and field constraints on top of the generic BaseBiz behaviour.
 * The export query is loaded by key, then the query conditions are packaged into it.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttHolidayBiz;
import com.zk.att.dao.IAttHolidayDao;
import com.zk.att.entity.AttHoliday;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 假期业务接口实现类
 */
@Service
public class AttHolidayBiz extends BaseBiz<AttHoliday, IAttHolidayDao> implements IAttHolidayBiz {

    @Override
    public String getExportHql(String queryConditions) {
        String hql = SQLUtil.getHQL("att.holidayAction.getHolidayByParam");
        List<String> params = new ArrayList<String>();
        // The params list collected during packaging is not used after this call. Only the
        // resulting HQL text is returned.
        hql = ExportUtil.packageHQL(queryConditions, params, hql);
        // Adds id ascending as a tie-breaking sort key. This assumes the packaged query already
        // ends in an order-by clause.
        if (!hql.contains("order by id")) {
            hql += " ,id asc";
        }
        return hql;
    }

    /* (non-Javadoc)
     * @see com.zk.common.biz.generic.BaseBiz#getFieldConstraintMap()
     */
    @Override
    public Map<String, String> getFieldConstraintMap() {
        Map<String, String> fieldConstraintMap = new HashMap<String, String>();

        // Marks both holiday datetime fields with the dateLong constraint for the generic field
        // handling.
        fieldConstraintMap.put("startDatetime", "dateLong");
        fieldConstraintMap.put("endDatetime", "dateLong");

        return fieldConstraintMap;
    }
	
}
