/*
 * Lists the store channels the app can be published through, each with a fixed integer code, and
 * maps a code back to its constant.
 */
package com.zalmevel.teams.model;

public enum StoreChannel {
	/** 内部发布 */
	INSIDE(0),
	/** Play Store */
	PLAYSTORE(100),
	/** 小米 */
	XIAOMI(101),
	/** 华为 */
	HUAWEI(102),
	/** 360 */
	QIHU360(103),
	/** 阿里应用市场 */
	ALI(104),
	/** 百度 */
	BAIDU(105),
	/** 应用宝 */
	TENCENT(106),
	/** 纯净谷歌 */
	GOOGLE(107);

	private final int value;

	private StoreChannel(int value) {
		this.value = value;
	}

	/**
	 * Returns the store code, not the ordinal, so getModule(value()) gives back the same constant.
	 */
	public int value() {
		return value;
	}
	
	/**
	 * Looks up by code, not by ordinal: 101 gives XIAOMI, while 0 or any unlisted code such as 999
	 * falls back to INSIDE.
	 */
	public static StoreChannel getModule(int value) {
        StoreChannel m = INSIDE;
        switch (value) {
            case 100:
                m = PLAYSTORE;
                break;
            case 101:
                m = XIAOMI;
                break;
            case 102:
                m = HUAWEI;
                break;
            case 103:
                m = QIHU360;
                break;
            case 104:
                m = ALI;
                break;
            case 105:
                m = BAIDU;
                break;
            case 106:
                m = TENCENT;
                break;
            case 107:
                m = GOOGLE;
                break;
        }
        return m;
    }
}
