/* Stand-in for the platform's BaseMail DAO (com.zk.base.dao.impl): generic DAO over BaseMail. */
package com.zk.base.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.base.entity.BaseMail;

import org.springframework.stereotype.Repository;

/** 邮件记录DAO */
@Repository
public class BaseMailDao extends BaseDao<BaseMail> {
}
