/*
 * Reports the device count by loading every attendance device whose status property is true and
 * returning the size of that list.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.biz.IAttDeviceLicenseBiz;
import com.zk.common.guard.annotation.InmutableClassSign;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@InmutableClassSign(module = "att")
public class AttDeviceLicenseBiz implements IAttDeviceLicenseBiz {

  @Autowired
  private IAttDeviceBiz attDeviceBiz;

  @Override
  public int getDeviceCount() {
    return attDeviceBiz.findBy("status", true).size();
  }
}
