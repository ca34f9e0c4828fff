package com.zk.att.api.biz;

import com.zk.att.bean.AttAdMediaApiBean;
import com.zk.att.bean.AttAreaPersonApiBean;
import com.zk.att.bean.AttDeviceApiBean;
import com.zk.att.bean.AttTransactionApiBean;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 考勤设备business
 *
 */
public interface IAttApiBiz {

    /**
     * 查询考勤设备信息集合
     * @return
     */
    public List<AttDeviceApiBean> getAttAdDevices(Integer pageNo, Integer pageSize);

    /**
     * 根据SN获取指定ATT设备
     * @param sn
     * @return
     */
    public AttDeviceApiBean getAttDevice(String sn);

    /**
     * 查询考勤交易ApiBean
     *
     * @param pageNo
     * @param pageSize
     * @return
     */
    List<AttTransactionApiBean> getAttTransactionList(Integer pageNo, Integer pageSize);

    /**
     * 添加或更新广告资源
     *
     * @param adMedia
     * @return
     */
    public int addAdMedia(AttAdMediaApiBean adMedia, MultipartFile file);

    /**
     * 根据广告名称删除广告资源及广告记录
     *
     * @param name
     * @return
     */
    public int deleteAdMediaByName(String name);

    /**
     * 根据广告名称查询广告
     * @param name
     * @return
     */
    public AttAdMediaApiBean getAdMediaByName(String name);

    /**
     * 批量添加区域人员关系
     * @param areaPerson
     * @return
     */
    public int setAreaPerson(AttAreaPersonApiBean areaPerson);

    /**
     * 批量删除区域人员关系
     * @param areaPerson
     * @return
     */
    public int deleteAreaPerson(AttAreaPersonApiBean areaPerson);
}
