/* Stand-in for the platform's PersBioTemplate DAO (com.zk.pers.dao.impl): generic DAO over PersBioTemplate. */
package com.zk.pers.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersBioTemplate;

import org.springframework.stereotype.Repository;

/** 人员生物模板DAO */
@Repository
public class PersBioTemplateDao extends BaseDao<PersBioTemplate> {
}
