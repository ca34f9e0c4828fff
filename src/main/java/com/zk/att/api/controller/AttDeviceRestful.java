/*
 * Serves read-only attendance device queries under /device: one device by serial number, and a
 * paged device list. Both results come from IAttApiBiz and are wrapped in a ResultMessageBean.
 */
package com.zk.att.api.controller;

import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.zk.att.api.biz.IAttApiBiz;
import com.zk.att.bean.AttDeviceApiBean;
import com.zk.att.bean.ResultMessageBean;
import com.zk.common.util.PageUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/device")
public class AttDeviceRestful {

    @Autowired
    private IAttApiBiz attApiBiz;
    private static Logger logger = Logger
            .getLogger(AttDeviceRestful.class);

    /**
     * 获取考勤设备信息
     */
    @ApiOperation(value = "Get Att Device Info By Sn", notes = "Return Att Device Object", response = ResultMessageBean.class)
    @RequestMapping(value = "/getAtt", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ResultMessageBean getByAttDeviceSn(
            @ApiParam(name = "sn", value = "sn", required = true) @RequestParam String sn
    ) {

        // There is no validation or exception handling here. The sn goes straight to the lookup,
        // and the resulting bean becomes the data.
        AttDeviceApiBean apiDevice = this.attApiBiz.getAttDevice(sn);

        return new ResultMessageBean(apiDevice);
    }

    /**
     * 获取考勤设备信息列表
     */
    @ApiOperation(value = "Get Att AdDevices", notes = "Return Att AdDevices List", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/attAdDeviceList", method = RequestMethod.GET, produces = "application/json")
    public ResultMessageBean listAttAdDeviceList(
            @ApiParam(name = "pageNo", value = "Page Index", required = true) @RequestParam Integer pageNo
            , @ApiParam(name = "pageSize", value = "One Page Size", required = true) @RequestParam Integer pageSize
    ) {
        // The default bean carries the device list as data when paging is valid.
        ResultMessageBean rs = new ResultMessageBean();


        // Both values must be at least 1. For example, pageNo=0 or pageSize=-5 returns code -90
        // with the page-valid message, and no query runs.
        if (pageNo > 0 && pageSize > 0) {
            List<AttDeviceApiBean> apiDevices;
            apiDevices = this.attApiBiz.getAttAdDevices(pageNo, pageSize);
            rs.setData(apiDevices);
        } else {
            rs = new ResultMessageBean(-90, PageUtil.i18n("${docking_app_pageValid}"));
        }
        return rs;
    }
}
