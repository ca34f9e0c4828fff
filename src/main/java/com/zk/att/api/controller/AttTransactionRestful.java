/*
 * Serves a paged list of attendance transactions under /transaction by delegating to IAttApiBiz
 * and wrapping the list in a ResultMessageBean.
 */
package com.zk.att.api.controller;

import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.zk.att.api.biz.IAttApiBiz;
import com.zk.att.bean.AttTransactionApiBean;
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
@RequestMapping("/transaction")
public class AttTransactionRestful {
    private static Logger logger = Logger
            .getLogger(AttTransactionRestful.class);

    @Autowired
    private IAttApiBiz attApiBiz;

    /**
     * 获取Att交易列表
     */
    @ApiOperation(value = "Get Att Transactions List", notes = "Return Att Transactions List", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/listAttTransaction", method = RequestMethod.GET, produces = "application/json")
    public ResultMessageBean listAttTransaction(
            @ApiParam(name = "pageNo", value = "Page Index", required = true) @RequestParam Integer pageNo
            , @ApiParam(name = "pageSize", value = "One Page Size", required = true) @RequestParam Integer pageSize
    ) {
        ResultMessageBean rs = new ResultMessageBean();

        // pageNo and pageSize must both be positive, as in the device list. Otherwise the result
        // is -90 with the page-valid message. A valid request returns one unfiltered page of
        // transactions as data.
        if (pageNo > 0 && pageSize > 0) {
            List<AttTransactionApiBean> apiTransactionList = this.attApiBiz.getAttTransactionList(pageNo, pageSize);
            rs.setData(apiTransactionList);
        } else {
            rs = new ResultMessageBean(-90, PageUtil.i18n("${docking_app_pageValid}"));
        }

        return rs;
    }
}
