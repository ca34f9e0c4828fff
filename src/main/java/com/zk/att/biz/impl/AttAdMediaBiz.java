/*
 * Keeps advertising media records and attendance devices in step: each change to a record or its
 * device binding is followed by a put or delete command from AttCmdAssembleUtils, sent through
 * attDeviceBiz.sendDevCmd. The AttDevice set stored on each AttAdMedia decides which devices get
 * commands, so binding and unbinding update that set as well as sending.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttAdMediaBiz;
import com.zk.att.dao.IAttAdMediaDao;
import com.zk.att.entity.AttAdMedia;
import com.zk.att.entity.AttDevice;
import com.zk.att.util.AttCmdAssembleUtils;
import com.zk.att.util.AttMediaFileUtils;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.StringUtil;
import com.zk.common.util.Validator;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttAdMediaBiz extends BaseBiz<AttAdMedia, IAttAdMediaDao> implements IAttAdMediaBiz {
	@Autowired
	private AttDeviceBiz attDeviceBiz;

	/**
	 * With an id, only path, size and suffix are copied onto the stored record; without one the
	 * entity itself is saved. The device commands are then built from entity, not from the stored
	 * copy.
	 */
	@Override
	public void editAttAdMedia(AttAdMedia entity, String oldMediaSuffix) {
		AttAdMedia t = new AttAdMedia();
		if (Validator.isNotNull(entity.getId())) {
			t = dao.get(entity.getId());
			t.setMediaPath(entity.getMediaPath());
			t.setMediaSize(entity.getMediaSize());
			t.setMediaSuffix(entity.getMediaSuffix());
		} else {
			t = entity;
		}
		dao.save(t);

		Set<AttDevice> attDeviceList = t.getAttDevices();
		if (Validator.isNotNull(attDeviceList)) {
			for (AttDevice attDevice : attDeviceList) {
				// 删除设备广告
				if (Validator.isNotNull(oldMediaSuffix) && (!entity.getMediaSuffix().equals(oldMediaSuffix))) {
					// Runs only when the suffix changed, say from jpg to mp4: the delete command
					// must carry the old suffix jpg, which entity no longer holds, so a temporary
					// copy is built with it. The put follows in every case.
					AttAdMedia temp = new AttAdMedia(); // 拼装删除命令
					temp.setMediaType(entity.getMediaType());
					temp.setMediaName(entity.getMediaName());
					temp.setMediaSuffix(oldMediaSuffix);
					String cmd = AttCmdAssembleUtils.delAdvertisementCmd(temp);
					attDeviceBiz.sendDevCmd(attDevice, cmd, false);
				}
				// 设置设备广告
				String cmd = AttCmdAssembleUtils.putAdvertisementCmd(attDevice.getDevSn(),
						entity);
				attDeviceBiz.sendDevCmd(attDevice, cmd, false);
			}
		}
	}

	@Override
	public void delAttAdMediaById(Integer[] idsArr) {
		// For each media, the local file under AttMediaFileUtils.getLocalUrl() is removed and
		// every bound device gets the delete command before the record itself is deleted.
		try {
			List<AttAdMedia> attAdMediaList = dao.findIn("id", idsArr);
			for (AttAdMedia attAdMedia : attAdMediaList) {
				// 删除源文件
				AttMediaFileUtils.deleteFile(AttMediaFileUtils.getLocalUrl() + attAdMedia.getMediaPath());

				// 删除设备媒体文件
				String cmd = AttCmdAssembleUtils.delAdvertisementCmd(attAdMedia);
				Set<AttDevice> attDeviceList = attAdMedia.getAttDevices();
				for (AttDevice attDevice : attDeviceList) {
					attDeviceBiz.sendDevCmd(attDevice, cmd, false);
				}
				dao.delete(attAdMedia);
			}
		} catch (Exception e) {
			throw new ZKBusinessException();
		}
	}

	/**
	 * True when any record's mediaName equals the argument; the parameter is named deviceName but
	 * only mediaName is matched.
	 */
	@Override
	public boolean isExistsName(String deviceName) {
		if (dao.findBy("mediaName", deviceName).size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A blank deviceId does nothing. Adding the device to each media's set and merging lets later
	 * edits and deletions reach this device too.
	 */
	@Override
	public void addAdMedia(String deviceId, String adMediaIds) {
		if (Validator.isNotNull(deviceId)) {
			AttDevice device = (AttDevice) attDeviceBiz.get(Integer.parseInt(deviceId));
			List<Integer> idList = StringUtil.stringToList(adMediaIds);

			List<AttAdMedia> advMediaList = dao.findIn("id", idList);
			for (AttAdMedia attAdMedia : advMediaList) {
				String cmd = AttCmdAssembleUtils.putAdvertisementCmd(device.getDevSn(), attAdMedia);
				attDeviceBiz.sendDevCmd(device, cmd, false);

				attAdMedia.getAttDevices().add(device);
				dao.merge(attAdMedia);
			}
		}
	}

	/**
	 * Mirrors addAdMedia: sends delete commands to the device and removes it from each media's
	 * set.
	 */
	@Override
	public void delAttAdMedia(String deviceId, String attAdMediaIds) {
		if (Validator.isNotNull(deviceId)) {
			AttDevice device = (AttDevice) attDeviceBiz.get(Integer.parseInt(deviceId));
			List<Integer> idList = StringUtil.stringToList(attAdMediaIds);

			List<AttAdMedia> advDeviceList = dao.findIn("id", idList);
			for (AttAdMedia attAdMedia : advDeviceList) {
				String cmd = AttCmdAssembleUtils.delAdvertisementCmd(attAdMedia);
				attDeviceBiz.sendDevCmd(device, cmd, false);

				attAdMedia.getAttDevices().remove(device);
				dao.merge(attAdMedia);
			}
		}
	}

	@Override
	public List<Integer> getAdMediaByDevice(String id) {
		return dao.getAdMediaByDevice(id);
	}
	
}
