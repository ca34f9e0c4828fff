/*
 * Runs a background thread, started once the bean is built, that loops forever polling Redis for
 * data that attendance devices queue under their serial numbers: user info, attendance log lines,
 * log lines that failed to save, photos and verification counts. Each kind is handed to the
 * device-data business layer. Every save method reads the static device cache attDeviceInfoMap.
 * getAttDeviceList fills that cache from the database and runs on the first pass, so the cache is
 * populated before any save method reads it. The cache is reloaded when an unknown serial appears
 * or a change flag is set. updateDevice pushes license permit changes to the device records.
 */
package com.zk.att.license;

import com.zk.att.bean.AttDeviceBean;
import com.zk.att.biz.IAttDeviceBiz;
import com.zk.att.biz.IAttDeviceDataBiz;
import com.zk.att.biz.impl.AttTransactionBiz;
import com.zk.att.constant.AttDeviceConstant;
import com.zk.att.entity.AttDevice;
import com.zk.att.entity.AttTransaction;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttFileUtils;
import com.zk.base.entity.BaseArea;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.Redis;
import com.zk.common.util.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class AttContextListener {
	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Prefixes of per-device Redis keys; the device serial is appended, so serial ABC gives the
	 * user-info list key ADMS_UPLOAD_DATA_ATT_ABC.
	 */
	private static final String QUERY_USER_INFO_KEY = "ADMS_UPLOAD_DATA_ATT_";
	/**
	 * Evaluates to RT_LOGS_ATT_, the list prefix for raw attendance log batches.
	 */
	private static final String QUERY_ATT_LOG_KEY = "RT_LOGS_" + "att".toUpperCase() + "_";
	private static final String QUERY_ATT_PHOTO_KEY = "ADMS_PHOTO_ATT_";
	/**
	 * saveAttLog re-queues entries that failed to save here, and saveErrorAttLog drains them.
	 */
	private static final String ATT_ERROR_LOG_KEY = "ATT_ERROR_LOG_";
	private static Redis redis = Redis.getInstance();
	/**
	 * Maps a device serial to its cached snapshot and is shared by all save methods. It is null
	 * until the first getAttDeviceList call, and each reload replaces it with a new map.
	 */
	private static Map<String, AttDeviceBean> attDeviceInfoMap = null;
	/**
	 * Last license permit map that updateDevice saw; it is compared with each new one to detect a
	 * change.
	 */
	private static Map<String, Object> permitMapInfo = null;//记录最新的考勤权限

	@Autowired
	private IAttDeviceDataBiz attDeviceDataBiz;
	@Autowired
	private IAttDeviceBiz attDeviceBiz;
	@Autowired
	private AttTransactionBiz attTransactionBiz;
	private volatile Thread attDataThread;

	@PostConstruct
	public void init() {
		attDataThread = new Thread(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				// One pass handles every known device and then sleeps one second.
				while(!Thread.currentThread().isInterrupted()) {
					Set<String> devSnSet = null;
					Set<String> stampSet = null;
					try {
						// 首次加载，初始化设备数组
						if (null == attDeviceInfoMap) {
							devSnSet = getAttDeviceList();
						} else {
							// A serial in ATT_DEVSN that is missing from the cache triggers a full
							// reload, and the reload also returns the refreshed serial set.
							devSnSet = redis.smembers("ATT_DEVSN");
							// 出现未知设备时重新加载设备数组
							for (String devSn : devSnSet) {
								if (!attDeviceInfoMap.containsKey(devSn)) {
									devSnSet = getAttDeviceList();
									break;
								}
							}
						}
						// A member "1" in ATT_DEVSN_CHANGE forces a reload. The key is deleted
						// while iterating, so each flag is consumed by a single pass.
						stampSet = redis.smembers("ATT_DEVSN_CHANGE");
						for (String stamp : stampSet) {
							if (stamp.equals("1")) {
								devSnSet = getAttDeviceList();
							}
							redis.del("ATT_DEVSN_CHANGE");
						}
						// updateDevice does not use devSn, so it runs once per device on every
						// pass.
						for (String devSn : devSnSet) {
							//	获取保存人员信息
							saveUserInfo(devSn);
							// 获取保存考勤记录
							saveAttLog(devSn);
							//	获取保存存储失败的考勤记录
							saveErrorAttLog(devSn);
							// 获取保存考勤照片
							saveAttPhoto(devSn);
							// 考勤校验
							verifyAttLog(devSn);
							//每1000毫秒判断许可信息有无变化，有变化及时刷新内存
							updateDevice();
						}
						Thread.sleep(1 * 1000);
					} catch (Exception e) {
						if (e instanceof InterruptedException) {
							return;
						}
						logger.info("att deal data error", e);
						try {
							Thread.sleep(10 * 1000);
						} catch (InterruptedException e1) {
							logger.info("att deal data error", e1);
							return;
						}
					}
				}
			}
		}, "attDataThred");
		attDataThread.start();
	}

	@PreDestroy
	public void destroy() {
		attDataThread.interrupt();
	}

	//获取保存人员信息
	private void saveUserInfo(String devSn) throws JSONException, IOException, Exception {
		String userInfoKey = QUERY_USER_INFO_KEY + devSn;
		if (redis.exists(userInfoKey)) {
			List<String> userInfoList = new ArrayList<String>(1000);
			// Reads one batch from the head of the list, and the key is passed on along with the
			// batch.
			userInfoList = redis.lrange(userInfoKey, 0, 1000);
			if (null != userInfoList) {
				AttDeviceBean attDeviceBean = null;
				attDeviceBean = attDeviceInfoMap.get(devSn);
				if (null == attDeviceBean) {
					return;
				}
				// Queued user data from a device that is not a registration device is discarded,
				// and so is data from a disabled device (the else branch below).
				if (!attDeviceBean.getIsRegDevice()) {
					//清理废弃数据
					redis.del(userInfoKey);
				} else {
					if (attDeviceBean.getStatus()) {
						Object compareAttAreaId = null;
						BaseArea attArea = attDeviceBean.getAttArea();
						Object currentAttAreaId = attArea.getId();
						List<AttDeviceBean> attDevInfoList = new ArrayList<>(attDeviceInfoMap.size());
						// Collects every other cached device in the same attendance area. With
						// devices A and B in area 5 and C in area 7, an upload from A yields [B],
						// which is passed along with the batch.
						for (Map.Entry<String, AttDeviceBean> entry : attDeviceInfoMap.entrySet()) {
							compareAttAreaId = AttCollectionUtils.getValueByKey(entry.getValue().getAttArea(), "id");
							if(currentAttAreaId.equals(compareAttAreaId) && !devSn.equals(entry.getKey())){
								attDevInfoList.add(entry.getValue());
							}
						}
						// 解析并保存人员信息
						attDeviceDataBiz.notxAnalyAndSaveUser(devSn, userInfoKey, userInfoList, attDevInfoList, attArea);
					} else {
						redis.del(userInfoKey);
					}
				}
			}
			userInfoList = null;
		}
		userInfoKey = null;
	}

	//	获取保存考勤记录
	private void saveAttLog(String devSn) throws Exception, IOException {
		String attLogKey = QUERY_ATT_LOG_KEY + devSn;
		if (redis.exists(attLogKey)) {
			List<String> attLogList = new ArrayList<String>(300);
			// Takes one batch of raw log entries from the head of the list.
			attLogList = redis.lrange(attLogKey, 0, 300);
			if (null != attLogList) {
				AttTransaction at = null;
				AttDeviceBean attDeviceBean = attDeviceInfoMap.get(devSn);
				if (null == attDeviceBean) {
					return;
				}
				BaseArea attArea = attDeviceBean.getAttArea();
				Map<String, String> uniqueKeyMap = new HashMap<>();
				String[] attLogDataArray;
				for (String attLog : attLogList) {
					// Each entry keeps its records after the first '#'. Records are separated by
					// newlines and their fields by tabs.
					String[] attLogParts = attLog.split("#");
					if (attLogParts.length < 2) {
						logger.info("---------------------att log without records---------------key:" + attLogKey + "--------valu:" + attLog);
						redis.lrem(attLogKey, AttDeviceConstant.ATT_INTEGER_NUMBER_1.intValue(), attLog);
						continue;
					}
					attLogDataArray = attLogParts[1].split("\n");
					StringBuilder failedData = new StringBuilder();
					for (String attLogData : attLogDataArray) {
						//存在则为重复考勤数据则不保存。
						try {
							// 取具体的记录错误信息
							String[] attField = attLogData.split("\t");
							at = attDeviceDataBiz.setAttTransaction(devSn, attField, attArea);
							// The key is the pin concatenated with the date and time, so a record
							// with pin 1001 sent twice with the same date and time is saved once per
							// batch. Duplicates across batches fall through to the constraint handler
							// below.
							if (!uniqueKeyMap.containsKey(at.getPersonPin() + at.getAttDatetime())) {
								uniqueKeyMap.put(at.getPersonPin() + at.getAttDatetime(), at.getPersonPin() + at.getAttDatetime());
								attTransactionBiz.save(at);
							}
						} catch (ConstraintViolationException | DataIntegrityViolationException e1) { // 判断记录是否已经保存、
							logger.info("---------------FirstSaveExceptionTransactionHandle_ConstraintViolationException maybe transaction is repeat ,e="
									+ e1.getMessage());
						} catch (Exception e) {
							logger.info("---------------------batch save attTransaction to DB error---------------key:" + ATT_ERROR_LOG_KEY + devSn
									+ "--------valu:" + GsonUtil.toJson(at));
							logger.info("-----------------------------------get atttransaction error message", e);
							//	保存过程出错，存入Redis,待下次轮询获取处理
							failedData.append(failedData.length() > 0 ? "\n" : "").append(attLogData);
						}
					}
					if (failedData.length() > 0) {
						redis.rpush(ATT_ERROR_LOG_KEY + devSn, attLogParts[0] + "#" + failedData);
					}
					// The entry is removed after all its lines are tried, whether or not they
					// saved, so it is not read again on the next pass.
					redis.lrem(attLogKey, AttDeviceConstant.ATT_INTEGER_NUMBER_1.intValue(), attLog);
				}
				attArea=null;
			}
			attLogList = null;
		}
		attLogKey = null;
	}

	/**
	 * 异常日志需要再次处理一遍
	 */
	private void saveErrorAttLog(String devSn) throws Exception, IOException {
		// Retries re-queued entries, sending each line through disassemblyAttLogData instead of
		// the duplicate-checked save path.
		String attErrorLogKey = ATT_ERROR_LOG_KEY + devSn;
		if (redis.exists(attErrorLogKey)) {
			List<String> attLogList = new ArrayList<String>(300);
			attLogList = redis.lrange(attErrorLogKey, 0, 300);
			if (null != attLogList) {
				AttFileUtils.operation(devSn, "get saveError data："+attLogList);
				AttDeviceBean attDeviceBean = attDeviceInfoMap.get(devSn);
				if (null == attDeviceBean) {
					return;
				}
				BaseArea attArea = attDeviceBean.getAttArea();
				String[] attLogDataArray;
				for (String attLog : attLogList) {
					try {
						attLogDataArray = attLog.split("#")[1].split("\n");
						for (String attLogData : attLogDataArray) {
							// 取具体的记录错误信息
							attDeviceDataBiz.disassemblyAttLogData(devSn, attLogData, attArea);
						}
					} catch (Exception e) {
						logger.info("---------------------save error attTransaction to DB error---------------key:" + attErrorLogKey + "--------valu:" + attLog, e);
					}
					// Removes one occurrence of the processed entry from the error list.
					redis.lrem(attErrorLogKey, 1, attLog);
				}
				attArea=null;
			}
			attLogList = null;
		}
		attErrorLogKey = null;
	}

	//	获取保存考勤照片
	private void saveAttPhoto(String devSn) throws Exception {
		String attPhotoKey = QUERY_ATT_PHOTO_KEY + devSn;
		if (redis.exists(attPhotoKey)) {
			List<String> attPhotoList = new ArrayList<String>(100);
			attPhotoList = redis.lrange(attPhotoKey, 0, 100);
			// Unlike the other save methods, this one never reads the device cache.
			if (Validator.isNotNull(attPhotoList)) {
				//	解析考勤照片的信息
				attDeviceDataBiz.analyAndSaveAttPhoto(attPhotoKey, attPhotoList);
			}
			attPhotoList = null;
		}
		attPhotoKey = null;
	}

	//	考勤记录校验
	private void verifyAttLog(String devSn) {
		String orderKey = "ATT_LOG_VERIFY_SUM_" + devSn;
		if (redis.exists(orderKey)) {
			// Runs only when the device has posted a value under ATT_LOG_VERIFY_SUM_ plus its
			// serial; the key and the value go to manageOrder.
			attDeviceDataBiz.manageOrder(orderKey, redis.get(orderKey));
		}
		orderKey = null;
	}

	private void updateDevice() throws Exception {
		String deviceKey = "ATT_UPDATE_DEVICE";
		// The first non-null permit map seeds permitMapInfo. A null map deletes the
		// ATT_UPDATE_DEVICE marker. A changed map always triggers an update. An unchanged map
		// triggers an update only while the marker is absent. So maps {x} then {y} update twice,
		// but {x} twice with the marker present updates once.
		Map<String, Object> permitMap = LicenseCheckUtil.getDeviceRegisterType(LicenseCheckUtil.LicenseModule.ATT);
		if (null == permitMapInfo && null != permitMap) {
			permitMapInfo = permitMap;
		}
		if (null == permitMap) {
			if (redis.exists(deviceKey)) {
				redis.del(deviceKey);
			}
		} else {
			if (permitMapInfo.equals(permitMap)) {
				if (!redis.exists(deviceKey)) {
					attDeviceBiz.updateDevice(permitMap);
					permitMapInfo = permitMap;
				}
			} else {
				permitMapInfo = permitMap;
				attDeviceBiz.updateDevice(permitMap);
			}
		}
	}

	/**
	 * Rebuilds the cache from all database devices, logs each device to the deviceList file and
	 * adds its serial to ATT_DEVSN. It returns the whole Redis set, which can also hold serials
	 * added elsewhere.
	 */
	public Set<String> getAttDeviceList() {
		attDeviceInfoMap = null;
		attDeviceInfoMap = new ConcurrentHashMap<String, AttDeviceBean>();
		try {
			List<AttDevice> attDeviceList = (List<AttDevice>) attDeviceBiz.getAll();
			for (AttDevice attDevice : attDeviceList) {
				attDeviceInfoMap.put(attDevice.getDevSn(),
						new AttDeviceBean(attDevice.getDevSn(), attDevice.getAttArea(), attDevice.getDataDownFlag(), attDevice.getIsRegDevice(), attDevice.getFaceVersion(), attDevice.getFpVersion(), attDevice.getStatus()));
				AttFileUtils.operation("deviceList", "--------->序列号：" + attDevice.getDevSn() + ",区域：" + attDevice.getAttArea().getId() + ",下发标志:"
							+ attDevice.getDataDownFlag() + ",是否登记机:" + attDevice.getIsRegDevice() + ",面部版本:" + attDevice.getFaceVersion() + ",指纹版本：" + attDevice.getFpVersion()
							+ ",是否启用：" + attDevice.getStatus());
				redis.sadd("ATT_DEVSN", attDevice.getDevSn());
			}
		} catch(Exception e) {
		}
		return redis.smembers("ATT_DEVSN");
	}
}
