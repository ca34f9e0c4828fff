/* Stand-in for the platform's PersBioTemplate service (com.zk.pers.biz.impl): the generic service over
 * PersBioTemplate, backed by its DAO. */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersBioTemplateBiz;
import com.zk.pers.dao.impl.PersBioTemplateDao;
import com.zk.pers.entity.PersBioTemplate;

import org.springframework.stereotype.Service;

/** 人员生物模板业务 */
@Service
public class PersBioTemplateBiz extends BaseBiz<PersBioTemplate, PersBioTemplateDao> implements IPersBioTemplateBiz {
}
