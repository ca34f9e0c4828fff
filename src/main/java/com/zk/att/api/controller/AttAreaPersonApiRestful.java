/*
 * Exposes bulk adding and removing of area-person links under /attAreaPerson. Each method takes an
 * AttAreaPersonApiBean from the JSON body and passes it to IAttApiBiz. Validation codes are mapped
 * to localized messages, other non-zero codes fall back to the generic FAIL text, and thrown
 * exceptions become code -1.
 */
package com.zk.att.api.controller;

import com.wordnik.swagger.annotations.ApiOperation;
import com.zk.att.api.biz.IAttApiBiz;
import com.zk.att.bean.AttAreaPersonApiBean;
import com.zk.att.bean.ResultMessageBean;
import com.zk.att.util.AttConstUtil;
import com.zk.common.util.PageUtil;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/attAreaPerson")
public class AttAreaPersonApiRestful {

    @Autowired
    private IAttApiBiz attApiBiz;
    private static Logger logger = Logger
            .getLogger(AttAreaPersonApiRestful.class);

    /**
     * 批量添加区域人员关系
     */
    @ApiOperation(value = "Set Area Person", notes = "Set Area Person", response = ResultMessageBean.class)
    @RequestMapping(value = "/set", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ResultMessageBean set(
            @RequestBody AttAreaPersonApiBean areaPerson,
            HttpServletResponse response) {
        ResultMessageBean rs = new ResultMessageBean();
        try {
            int ret = this.attApiBiz.setAreaPerson(areaPerson);
            // -80 covers both a blank area code and an unknown area, so both get the
            // area-not-exist message. -81 means a null pin list and -82 means more than 500 pins.
            if(ret == -80){
                rs = new ResultMessageBean(-80, PageUtil.i18n("${docking_base_area_no_exist}"));
            }else if(ret == -81) {
                rs = new ResultMessageBean(-81, PageUtil.i18n("${docking_pins_data_not_null}"));
            } else if(ret == -82) {
                rs = new ResultMessageBean(-82, PageUtil.i18n("${docking_pins_data_over_size}"));
            } else if (ret != 0) {
                rs.setCode(ret);
                rs.setMessage(AttConstUtil.FAIL);
            }
        }catch (Exception e) {
            logger.error("api attAreaPerson/set error ", e);
            rs = new ResultMessageBean(-1, PageUtil.i18n("${docking_api_programError}"));
        }

        return rs;
    }

    /**
     * 删除
     */
    @ApiOperation(value = "Delete Area Person", notes = "Delete Area Person", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/delete", method = RequestMethod.DELETE, produces = "application/json")
    public ResultMessageBean delete(@RequestBody AttAreaPersonApiBean areaPerson) {
        ResultMessageBean rs = new ResultMessageBean();
        try {
            int ret = this.attApiBiz.deleteAreaPerson(areaPerson);
            // Uses the same mapping as set, plus -83 when removing the link would leave a person
            // with no area.
            if(ret == -80){
                rs = new ResultMessageBean(-80, PageUtil.i18n("${docking_base_area_no_exist}"));
            }else if(ret == -81) {
                rs = new ResultMessageBean(-81, PageUtil.i18n("${docking_pins_data_not_null}"));
            } else if(ret == -82) {
                rs = new ResultMessageBean(-82, PageUtil.i18n("${docking_pins_data_over_size}"));
            } else if(ret == -83) {
                rs = new ResultMessageBean(-83, PageUtil.i18n("${docking_pin_only_one_area}"));
            } else if (ret != 0) {
                rs.setCode(ret);
                rs.setMessage(AttConstUtil.FAIL);
            }
        }catch(Exception e){
            logger.error("api adMedia/delete error ", e);
            rs = new ResultMessageBean(-1, PageUtil.i18n("${docking_api_programError}"));
        }

        return rs;
    }
}
