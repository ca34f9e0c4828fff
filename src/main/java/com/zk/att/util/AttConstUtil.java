/*
 * Shared constants for the attendance module: advertisement media and resource type codes, person
 * category codes, and numeric result codes for API operations.
 */
package com.zk.att.util;

public class AttConstUtil {
	/**
	 * 广告类型
	 */
	public static final String MEDIA_TYPE_1 = "1";
	public static final String MEDIA_TYPE_2 = "2";
	/**
	 * 资源类型
	 */
	public static final short MEDIA_RES_TYPE_1 = 1;
	/**
	 * putAdvertisementCmd compares the media resource type against these two values and builds no
	 * command for any other value.
	 */
	public static final short MEDIA_RES_TYPE_2 = 2;
	
	
	/**
     * 黑名单标记
     */
	public static final short ATT_CATEGORY_GENERAL = 0;
	public static final short ATT_CATEGORY_VIP  = 1;
	public static final short ATT_CATEGORY_BLACKLIST  = 2;
	/**
     * 默认操作成功
     */
    public static final int OP_SUCCESS = 0;
    /**
     * 程序出错
     */
    public static String FAIL = "fail";
    
    /**
     * OP_SUCCESS is zero and every error code is negative. The codes are grouped by area: -2x for
     * person, -7x for media, -8x for area and pin input, and -90 for paging.
     */
    public static final int API_PROGRAM_ERROR = -1;
    /**
     * 人员不存在
     */
    public static final int PERSONID_NOTEXIST = -22;
    /**
     * 广告不存在
     */
    public static final int ATT_MEDIA_NOEXIST = -70;
    /**
     * 不支持的广告类型
     */
    public static final int ATT_MEDIA_TYPE_NONSUPPORT = -71;
    /**
     * 广告大小超过限制
     */
    public static final int ATT_MEDIA_SIZE_OVER = -72;
    /**
     * 基本信息人员考勤组不存在
     */
    public static final int BASE_AREA_NO_EXIST = -80;
    /**
     * 人员编号或部门编号为空
     */
    public static final int PINS_DATA_NOT_NULL = -81;
    /**
     * 人员编号或部门编号超过条数限制
     */
    public static final int PINS_DATA_OVER_SIZE = -82;
    /**
     * 人员只能能分配到一个考勤组
     */
    public static final int PIN_ONLY_ONE_AREA = -83;
    /**
     * 页码错误
     */
    public static final int API_WRONG_PAGE = -90;
}
