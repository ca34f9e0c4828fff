/*
 * Exposes ad media creation, deletion and lookup under /adMedia, passing each call to IAttApiBiz
 * and wrapping the outcome in a ResultMessageBean. Add and delete turn the business layer's
 * negative return codes into a code and message, and leave the default bean untouched on 0. Any
 * thrown exception becomes code -1 with the program-error message. Lookup returns the bean as data
 * with no error handling.
 */
package com.zk.att.api.controller;

import com.mangofactory.swagger.annotations.ApiIgnore;
import com.wordnik.swagger.annotations.ApiImplicitParam;
import com.wordnik.swagger.annotations.ApiImplicitParams;
import com.wordnik.swagger.annotations.ApiOperation;
import com.zk.att.api.biz.IAttApiBiz;
import com.zk.att.bean.AttAdMediaApiBean;
import com.zk.att.bean.ResultMessageBean;
import com.zk.att.util.AttConstUtil;
import com.zk.common.util.PageUtil;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * Prototype scope creates a new controller instance for each injection or lookup. No field holds
 * per-request state.
 */
@Controller
@Scope("prototype")
@RequestMapping("/adMedia")
public class AttAdMediaRestful {

    @Autowired
    private IAttApiBiz attApiBiz;
    private static Logger logger = Logger
            .getLogger(AttAdMediaRestful.class);

    /**
     * 新增广告
     */
    @ApiOperation(value = "Add Ad Media", notes = "Create Or Update Ad Media", response = ResultMessageBean.class)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "mediaName", value = "Ad Name", required = true, paramType = "form", dataType = "string")
            })
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    @ResponseBody
    public ResultMessageBean add(
            @ApiIgnore AttAdMediaApiBean adMedia,
            @RequestParam(value = "file", required = true) MultipartFile file,
            HttpServletResponse response){
        // The default bean is returned unchanged when the business call returns 0.
        ResultMessageBean rs = new ResultMessageBean();
        try{
            // The file part is required, so requests without it are rejected before this method
            // runs. An empty part still reaches addAdMedia, which then only saves metadata.
            int ret = this.attApiBiz.addAdMedia(adMedia,file);
            // -71 (unsupported suffix) and -72 (file over the size limit) get localized messages.
            // Any other non-zero code is sent with the generic FAIL text.
            if(ret == -71 ){
                rs = new ResultMessageBean(-71, PageUtil.i18n("${att_media_type_nonsupport}"));
            }else if(ret == -72) {
                rs = new ResultMessageBean(-72, PageUtil.i18n("${att_media_size_over}"));
            }else if (ret != 0) {
                rs.setCode(ret);
                rs.setMessage(AttConstUtil.FAIL);
            }
        }catch (Exception e) {
            logger.error("api adMedia/add error ", e);
            // Any exception escaping the business layer is logged and replaced by code -1 with the
            // program-error message.
            rs = new ResultMessageBean(-1, PageUtil.i18n("${docking_api_programError}"));
        }

        return rs;
    }

    /**
     * 删除广告
     */
    @ApiOperation(value = "Delete Ad Media", notes = "Delete Ad Media By Name", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/delete/{name}", method = RequestMethod.DELETE, produces = "application/json")
    public ResultMessageBean deleteByName(@PathVariable String name) {
        ResultMessageBean rs = new ResultMessageBean();
        try {
            // The only non-zero code deleteAdMediaByName returns is -70 (no media with that name),
            // and it is reported with the generic FAIL text.
            int ret = this.attApiBiz.deleteAdMediaByName(name);
            if (ret != 0) {
                rs.setCode(ret);
                rs.setMessage(AttConstUtil.FAIL);
            }
        }catch(Exception e){
            logger.error("api adMedia/delete error ", e);
            rs = new ResultMessageBean(-1, PageUtil.i18n("${docking_api_programError}"));
        }

        return rs;
    }

    /**
     * 获取Ad Media
     */
    @ApiOperation(value = "Get Ad Media", notes = "Get Ad Media By Name", response = ResultMessageBean.class)
    @ResponseBody
    @RequestMapping(value = "/get/{name}", method = RequestMethod.GET, produces = "application/json")
    public ResultMessageBean getByPin(@PathVariable String name) {
        ResultMessageBean rs = new ResultMessageBean();
        AttAdMediaApiBean apiAdMedia = this.attApiBiz.getAdMediaByName(name);
        // The message is cleared so that the bean in data carries the result. Exceptions are not
        // caught here.
        rs.setMessage(null);
        rs.setData(apiAdMedia);
        return rs;
    }
}
