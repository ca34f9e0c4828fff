/*
 * Implements the attendance API operations by turning each request into calls on the device,
 * transaction, ad media, area-person and area business services, then converting the entities into
 * API beans. Device and transaction listings run paged queries and map each row. Saving ad media
 * stores an uploaded file on local disk, saves or updates the record matched by media name, then
 * queues put commands (and sometimes delete commands) for every linked device. Area-person
 * operations validate the area code and pin list before adding or removing links. Failures come
 * back as negative int codes that the controllers turn into messages, and 0 means success.
 */
package com.zk.att.api.biz.impl;

import com.zk.att.api.biz.IAttApiBiz;
import com.zk.att.bean.AttAdMediaApiBean;
import com.zk.att.bean.AttAreaPersonApiBean;
import com.zk.att.bean.AttDeviceApiBean;
import com.zk.att.bean.AttTransactionApiBean;
import com.zk.att.biz.IAttAdMediaBiz;
import com.zk.att.biz.IAttAreaPersonBiz;
import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.biz.IAttTransactionBiz;
import com.zk.att.entity.AttAdMedia;
import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttDevice;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttTransaction;
import com.zk.att.util.AttCmdAssembleUtils;
import com.zk.att.util.AttMediaFileUtils;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.dao.generic.support.Page;
import com.zk.common.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class AttApiBiz implements IAttApiBiz {

    @Autowired
    IAttDeviceBiz attDeviceBiz;

    @Autowired
    IAttTransactionBiz attTransactionBiz;

    @Autowired
    IAttAdMediaBiz attAdMediaBiz;

    @Autowired
    IAttAreaPersonBiz attAreaPersonBiz;

    @Autowired
    IBaseAreaBiz baseAreaBiz;
    private static Logger logger = Logger
            .getLogger(AttApiBiz.class);

    /**
     * 考勤设备信息列表
     *
     * @return
     */
    @Override
    public List<AttDeviceApiBean> getAttAdDevices(Integer pageNo, Integer pageSize) {
        List<AttDeviceApiBean> apiApiDevices = new ArrayList<AttDeviceApiBean>();

        // Only devices whose status is '1' are listed. The trailing 1=1 lets later 'and' clauses
        // be appended without checking whether a where clause already exists.
        String hql = "from AttDevice e where e.status = '1' and 1=1 ";
        Set<String> devSnSet = attDeviceBiz.getAllInsDeviceSnSet();
        // When the service returns a set of device SNs, the query is narrowed to them by joining
        // the SNs into a quoted IN list. For example, {A1, B2} becomes in ('A1','B2').
        if (Validator.isNotNull(devSnSet)) {
            hql += " and e.devSn in ('" + StringUtils.join(devSnSet, "','") + "') ";
        }
        // The start offset comes from Page.getStartOfPage for the given page number and size, and
        // at most pageSize rows are fetched.
        List<AttDevice> object = this.attDeviceBiz.findLimit(
                hql, Page.getStartOfPage(pageNo, pageSize), pageSize);
        // A null result leaves the list empty, so callers always get a list and never null.
        if (null != object) {
            for (AttDevice device : object) {
                apiApiDevices.add(AttDeviceApiBean.createAttDevice(device));
            }
        }

        return apiApiDevices;
    }

    /**
     * 根据SN获取指定ATT设备
     *
     * @param sn
     * @return
     */
    @Override
    public AttDeviceApiBean getAttDevice(String sn) {
        // The device is looked up by its devSn property. Whatever the lookup returns goes straight
        // to createAttDevice with no null check.
        AttDevice attDevice = (AttDevice) this.attDeviceBiz.findUniqueBy("devSn", sn);
        return AttDeviceApiBean.createAttDevice(attDevice);
    }

    /**
     * 查询考勤交易数据集合
     *
     * @param pageNo
     * @param pageSize
     * @return
     */
    @Override
    public List<AttTransactionApiBean> getAttTransactionList(Integer pageNo, Integer pageSize) {
        // An empty Criterion array applies no filter, so every transaction is paged by pageNo and
        // pageSize.
        Page page = this.attTransactionBiz.pagedQuery(pageNo, pageSize, new Criterion[0]);

        Object object = page.getResult();
        List<AttTransaction> attTransactions;
        // This is an unchecked cast that assumes the page result holds AttTransaction entities.
        attTransactions = (List<AttTransaction>) object;
        List<AttTransactionApiBean> apiTransactions = new ArrayList<AttTransactionApiBean>();
        if (Validator.isNotNull(attTransactions)) {
            for (AttTransaction at : attTransactions) {
                apiTransactions.add(AttTransactionApiBean.createTransaction(at));
            }
        }
        return apiTransactions;
    }

    @Override
    public int addAdMedia(AttAdMediaApiBean adMedia, MultipartFile file) {
        try {
            // A stored record with the same name decides whether the code below updates that
            // record or inserts a new one.
            AttAdMedia attAdMedia = (AttAdMedia) this.attAdMediaBiz.findUniqueBy("mediaName", adMedia.getMediaName());

            //没有文件 只修改单纯的广告信息
            AttAdMedia oldAttAdMedia = null;
            // With an empty upload, only the record's metadata is saved, using the path, size,
            // suffix and type already on the bean.
            if (!file.isEmpty() && file.getSize()>0) {
                // The suffix is the text after the last dot of the original file name. For
                // example, 'logo.png' gives 'png'.
                String suffix = StringUtils.substringAfterLast(file.getOriginalFilename(), ".");
                String type = "";
                // Type '1' is chosen when the suffix is in the image list and '2' when it is in
                // the video list. The image list is checked first.
                String[] imgType = AttMediaFileUtils.IMGFILESUFFIX.split(",");
                String[] videoType = AttMediaFileUtils.VIDEOFILESUFFIX.split(",");
                if (Arrays.asList(imgType).contains(suffix)) {
                    type = "1";
                } else if (Arrays.asList(videoType).contains(suffix)) {
                    type = "2";
                }
                // A suffix found in neither list leaves type empty and returns -71, which the
                // controller reports as an unsupported media type.
                if (Validator.isNull(type)) {
                    //不支持该文件后缀的类型
                    return -71;
                }
                // The size is counted in whole megabytes using 1000-based integer division. So
                // 50,999,999 bytes counts as 50 and passes, while 51,000,000 counts as 51 and
                // returns -72.
                long size = file.getSize() / 1000 / 1000;
                if (size > 50L) {
                    //文件超过最大值
                    return -72;
                }
                //文件logo更換時先刪除之前的再添加新的
                if (Validator.isNotNull(attAdMedia) && Validator.isNotNull(attAdMedia.getMediaPath())) {
                    //同名且后缀相同时记录旧广告，用于向设备下发删除命令
                    if (Validator.isNotNull(suffix) && suffix.equals(attAdMedia.getMediaSuffix())) {
                        // The old name, suffix and type are copied before the stored record is
                        // overwritten below, because the later delete command is built from this
                        // copy.
                        oldAttAdMedia = new AttAdMedia();
                        oldAttAdMedia.setMediaName(attAdMedia.getMediaName());
                        oldAttAdMedia.setMediaSuffix(attAdMedia.getMediaSuffix());
                        oldAttAdMedia.setMediaType(attAdMedia.getMediaType());
                    }
                    // The previous file is removed from local storage whenever a new file replaces
                    // it, whether or not the suffix matched.
                    AttMediaFileUtils.deleteFile(AttMediaFileUtils.getLocalUrl() + attAdMedia.getMediaPath());
                }
                //必须先封装好广告介质实体类后再来获取路径,生成在不同文件种
                adMedia.setMediaSuffix(suffix);
                // Size is stored as text in 1000-byte units. For example, 2,500,000 bytes becomes
                // '2500KB'.
                adMedia.setMediaSize(file.getSize() / 1000 + "KB");
                adMedia.setMediaType(type);
                // The folder prefix depends on the type set just above, so suffix and type must be
                // set before the path is built.
                String path1 = (adMedia.getMediaType().equals("1") ? AttMediaFileUtils.PICTUREPREPATH : AttMediaFileUtils.VIDEOPREPATH);
                // The stored name is a millisecond timestamp plus the suffix, so the uploaded
                // file's own name is never used on disk.
                String fileName = "/" + path1 + "/" + new Date().getTime() + "." + suffix;
                adMedia.setMediaPath(fileName);
                //service实现文件流存储
                String path = AttMediaFileUtils.getLocalUrl() + fileName;
                File tempFile = new File(path);
                tempFile.getParentFile().mkdirs();
                // The upload is written under the local media root plus the relative path. Only
                // the relative path is kept on the record.
                file.transferTo(tempFile);
            }
            //检查广告名称是否重复
            if (attAdMedia != null) {
                // An update keeps the stored value for any field the bean leaves null, so a
                // request without a file does not wipe the existing file details.
                if (Validator.isNotNull(adMedia.getMediaPath())) {
                    attAdMedia.setMediaPath(adMedia.getMediaPath());
                }
                if (Validator.isNotNull(adMedia.getMediaSize())) {
                    attAdMedia.setMediaSize(adMedia.getMediaSize());
                }
                if (Validator.isNotNull(adMedia.getMediaSuffix())) {
                    attAdMedia.setMediaSuffix(adMedia.getMediaSuffix());
                }
                if (Validator.isNotNull(adMedia.getMediaType())) {
                    attAdMedia.setMediaType(adMedia.getMediaType());
                }
            } else {
                // No record has this name, so a new one is built from the bean as given.
                attAdMedia = new AttAdMedia();
                attAdMedia.setMediaName(adMedia.getMediaName());
                attAdMedia.setMediaPath(adMedia.getMediaPath());
                attAdMedia.setMediaSize(adMedia.getMediaSize());
                attAdMedia.setMediaSuffix(adMedia.getMediaSuffix());
                attAdMedia.setMediaType(adMedia.getMediaType());
            }
            // The resource type is set to 1 before every save, for both new and updated records.
            attAdMedia.setMediaResType((short) 1);
            // The record is saved before any command is built, so the commands carry the final
            // path, suffix and type.
            this.attAdMediaBiz.save(attAdMedia);
            //向关联的设备下发广告命令
            Set<AttDevice> attDeviceList = attAdMedia.getAttDevices();
            if (Validator.isNotNull(attDeviceList)) {
                for (AttDevice attDevice : attDeviceList) {
                    // For each linked device, a delete command for the old media is queued first
                    // when one was recorded (same name and suffix). The put command for the
                    // current media follows.
                    if(Validator.isNotNull(oldAttAdMedia)) {
                        String cmd = AttCmdAssembleUtils.delAdvertisementCmd(oldAttAdMedia);
                        this.attDeviceBiz.sendDevCmd(attDevice, cmd, false);
                    }
                    String cmd = AttCmdAssembleUtils.putAdvertisementCmd(attDevice.getDevSn(), attAdMedia);
                    this.attDeviceBiz.sendDevCmd(attDevice, cmd, false);
                }
            }
        } catch (Exception e) {
            // Errors from the lookup, file transfer, save or command sending are logged and not
            // rethrown, and -22 is returned so the controller reports the generic FAIL text.
            logger.error("", e);
            return -22;
        }

        return 0;
    }

    @Override
    public int deleteAdMediaByName(String name) {
        AttAdMedia attAdMedia = (AttAdMedia) this.attAdMediaBiz.findUniqueBy("mediaName", name);
        // Returns -70 when no record has this name. Otherwise the single id is wrapped in an
        // array, because delAttAdMediaById takes a batch of ids.
        if (Validator.isNull(attAdMedia)) {
            //不存在要删除的广告
            return -70;
        }
        Integer[] idsArr = new Integer[1];
        idsArr[0] = attAdMedia.getId();
        this.attAdMediaBiz.delAttAdMediaById(idsArr);
        return 0;
    }

    @Override
    public AttAdMediaApiBean getAdMediaByName(String name) {
        AttAdMedia attAdMedia = (AttAdMedia) this.attAdMediaBiz.findUniqueBy("mediaName", name);
        // The lookup result goes into createAdMedia without a null check.
        return AttAdMediaApiBean.createAdMedia(attAdMedia);
    }

    @Override
    public int setAreaPerson(AttAreaPersonApiBean areaPerson) {
        // The checks run in this order: a blank code and an unknown area both give -80, a null pin
        // list gives -81, and more than 500 pins gives -82 (500 passes, 501 fails).
        if (Validator.isNull(areaPerson.getCode())) {
            //区域编号为空
            return -80;
        }
        BaseArea area = (BaseArea) this.baseAreaBiz.findUniqueBy("code", areaPerson.getCode());
        if (Validator.isNull(area)) {
            //区域不存在
            return -80;
        }
        if (Validator.isNull(areaPerson.getPins())) {
            //人员列表不为空
            return -81;
        }
        if (Validator.isNotNull(areaPerson.getPins()) && areaPerson.getPins().size() > 500) {
            //人员数量超过上限
            return -82;
        }
        // Links are added by area code and pin strings. The area entity found above is used only
        // for the existence check.
        this.attAreaPersonBiz.addPersForArea(areaPerson.getCode(), areaPerson.getPins());
        return 0;
    }

    @Override
    public int deleteAreaPerson(AttAreaPersonApiBean areaPerson) {
        // The same validation steps and codes as in setAreaPerson run before any link is touched.
        if (Validator.isNull(areaPerson.getCode())) {
            //区域编号为空
            return -80;
        }
        BaseArea area = (BaseArea) this.baseAreaBiz.findUniqueBy("code", areaPerson.getCode());
        if (Validator.isNull(area)) {
            //区域不存在
            return -80;
        }
        if (Validator.isNull(areaPerson.getPins())) {
            //人员列表不为空
            return -81;
        }
        if (Validator.isNotNull(areaPerson.getPins()) && areaPerson.getPins().size() > 500) {
            //人员数量超过上限
            return -82;
        }
        //判断该人员是否至少有一个区域
        List<Integer> ids = new ArrayList<>();
        // Every pin is checked before anything is deleted, so one failing pin returns its code
        // with no link removed.
        for (String pin : areaPerson.getPins()) {
            // The link is found by the person's pin and the area code together.
            AttAreaPerson attAreaPerson = (AttAreaPerson) this.attAreaPersonBiz.findUniqueByProperties(new String[]{"attPerson.person.pin", "attArea.code"}, new Object[]{pin, areaPerson.getCode()});
            // A pin with no link to this area returns -22, which the controller reports with the
            // generic FAIL text.
            if (attAreaPerson == null) {
                //该人员不属于该区域
                return -22;
            }
            //如果该人员只属于一个区域，则返回错误码
            int count = this.attAreaPersonBiz.countByProperties(new String[]{"attPerson"}, new AttPerson[]{attAreaPerson.getAttPerson()});
            // The count is the total number of area links this person has. If it is 1, removing
            // this link would leave the person with no area, so the call returns -83.
            if (count == 1) {
                return -83;
            }
            ids.add(attAreaPerson.getId());
        }
        // The collected link ids go to deleteUser first and then to deleteByIds, both with the
        // same array.
        Integer[] idArr = new Integer[ids.size()];
        ids.toArray(idArr);
        this.attAreaPersonBiz.deleteUser(idArr);
        this.attAreaPersonBiz.deleteByIds(idArr);
        return 0;
    }
}
