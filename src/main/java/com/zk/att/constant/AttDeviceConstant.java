/*
 * Holds default values and fixed keys for attendance device and zone handling: zone defaults,
 * device protocol and transfer settings, starting stamp values, template and record-type tags, a
 * photo path, key prefixes and shared digit constants. The class is abstract and has only static
 * members, so it is used only through its static fields. Fields of primitive or String type with
 * literal initializers are compile-time constants that get copied into the classes that read them,
 * so changing one means recompiling those classes. The boxed Boolean, Short and Integer fields are
 * instead read at run time. Compare boxed numbers with equals, because == on boxed values outside
 * the small cached range, such as PERSON_NUMBER 888 or ATT_COMM_PORT 4370, compares object
 * identity.
 */
package com.zk.att.constant;

/**
 * 管理设备常用常量
 */
public abstract class AttDeviceConstant {

	/**
	 * A boxed Integer: it unboxes when it meets an int, and a comparison with another Integer
	 * should use equals rather than ==.
	 */
	public static final Integer FILTER_PERSON_IDS = -1;//过滤人员ids

	/**
	 * A primitive compile-time constant, so its value 800 is copied into every class that reads it
	 * when that class is compiled.
	 */
	public static final int QUERY_MAX_COUNT = 800;//查询记录最大

	//Att_Zone 区域表字段设置信息/区域启用方式信息
	/**
	 * 是否启用（区域设备状态异常通知）
	 */
	public static final Boolean ATT_ZONE_ISSYNC = true;
	/**
	 * 区域启用默认状态
	 */
	public static final Boolean ATT_DEVICE_STATUS = false;

	//Att_Device 字段设置信息/区域启用方式信息
	/**
	 * 通信协议（ZK协议\ADMS协议）
	 */
	public static final String ATT_PROTOCOL = "3";

	/**
	 * 区域标號
	 */
	public static final String ATT_ZONE_CODE = "1";

	/**
	 * 区域名称
	 */
	public static final String ATT_ZONE_NAME = "区域名称";

	/**
	 * 时区
	 */
	public static final String ATT_TIME_ZONE = "8";

	/**
	 * 默认通信端口（ZK协议）
	 */
	public static final Integer ATT_COMM_PORT = 4370;

	/**
	 * 接收注册包
	 */
	public static final Boolean ATT_IS_REGDEVICE = false;

	/**
	 * 更新标志
	 */
	public static final String ATT_UPDATE_FLAG = "111110101101";

	/**
	 * 下载标志(3位 000)
	 */
	public static final String ATT_DOWN_FLAG = "000";

	/**
	 * 传送时间间距 (ADMS协议)
	 */
	public static final Short ATT_TRANS_INTERVAL = 1;

	/**
	 * 传送时刻(ADMS协议)
	 */
	public static final String ATT_TRANS_TIMES = "00:00;14:05";

	/**
	 * 是否实时
	 */
	public static final Boolean ATT_REAL_TIME = true;

	/**
	 * 上传打卡信息是否实时
	 */
	public static final Short ATT_IS_REALTIME = 1;

	/**
	 * 终端允许挂起的命令次数(ADMS协议)
	 */
	public static final Short ATT_CMD_COUNT = 20;

	/**
	 * 查询数据库时间间隔
	 */
	public static final Short ATT_SEARCH_INTERVAL = 10;

	/**
	 * 启用数据加密
	 */
	public static final Boolean ATT_ENCRYPT = false;

	/**
	 * 是否启用加密（1启动加密，0不启动）
	 */
	public static final Short ATT_IS_ENCRYPT = 0;

	/**
	 * 成功
	 */
	public static final String ATT_DEVOPT_SUCCESS = "success";

	/**
	 * 失败
	 */
	public static final String ATT_DEVOPT_FAILED = "failed";

	/**
	 * 默认Stamp值(ADMS)
	 */
	public static final String ADMS_UPLOAD_DATA_ATT = "ADMS_UPLOAD_DATA_ATT";

	/**
	 * 指纹模版
	 */
	public static final String ATT_FINGER_TMP = "FINGERTMP";

	/**
	 * 人脸模版
	 */
	public static final String ATT_FACE_TMP = "FACE";

	/**
	 * 记录Stamp值
	 */
	public static final String ATT_LOG_STAMP = "0";

	/**
	 * 操作记录Stamp值
	 */
	public static final String ATT_OPLOG_STAMP = "0";

	/**
	 * 照片记录Stamp值
	 */
	public static final String ATT_PHOTO_STAMP = "0";

	/**
	 * 自编号（人脸）
	 */
	public static final Short ATT_FACETEMP_NOINDEX = 0;

	/**
	 * 默认Persontemp值(ADMS)
	 */
	public static final String ADMS_PHOTO_ATT = "ADMS_PHOTO_ATT";

	/**
	 * 错误日志
	 */
	public static final String ATT_ERROR_LOG = "ATT_ERROR_LOG";

	/**
	 * 图片存放路径
	 */
	public static final String ATT_PHOTO_PATH = "att/photo";

	/**
	 * 设备记录总数
	 */
	public static final String ATT_LOG_VERIFY_SUM = "ATT_LOG_VERIFY_SUM_";

	/**
	 * 设备信息pushver
	 */
	public static final String PUSH_DEV_INFO = "PUSH_DEV_INFO_";

	/**
	 * 数字0
	 */
	public static final Integer ATT_INTEGER_NUMBER_0 = 0;

	/**
	 * 数字1
	 */
	public static final Integer ATT_INTEGER_NUMBER_1 = 1;

	/**
	 * 字符串数字0
	 */
	public static final String ATT_STRING_NUMBER_0 = "0";

	/**
	 * 字符串数字1
	 */
	public static final String ATT_STRING_NUMBER_1 = "1";

	/**
	 * 字符串数字2
	 */
	public static final String ATT_STRING_NUMBER_2 = "2";

	/**
	 * 字符串数字3
	 */
	public static final String ATT_STRING_NUMBER_3 = "3";

	/**
	 * 字符串数字4
	 */
	public static final String ATT_STRING_NUMBER_4 = "4";

	/**
	 * 字符串数字5
	 */
	public static final String ATT_STRING_NUMBER_5 = "5";

	/**
	 * 字符串数字6
	 */
	public static final String ATT_STRING_NUMBER_6 = "6";

	/**
	 * 字符串数字7
	 */
	public static final String ATT_STRING_NUMBER_7 = "7";

	/**
	 * 字符串数字8
	 */
	public static final String ATT_STRING_NUMBER_8 = "8";

	/**
	 * 字符串数字9
	 */
	public static final String ATT_STRING_NUMBER_9 = "9";

	/**
	 * 设备人员编号888
	 */
	public static final Integer PERSON_NUMBER = 888;

}
