/* Stand-in for the access control module's door service (bean accDoorBiz, com.zk.acc.biz.impl): the
 * generic service over AccDoor; att reads a door's name and door number through get. */
package com.zk.acc.biz.impl;

import com.zk.acc.dao.impl.AccDoorDao;
import com.zk.acc.entity.AccDoor;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

/** 门禁门业务 */
@Service
public class AccDoorBiz extends BaseBiz<AccDoor, AccDoorDao> {
}
