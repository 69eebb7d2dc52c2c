package com.zalmevel.teams.model;

/**
 * Field value kinds: number holds integers, decimal allows fractional digits.
 */
public enum DataType {
	txt,	// 文本框（单行文本）
    number,	// 数字（整型 int 类型）
    date, // 日期
    datetime,	// 时间 (精确到秒， 用于新建的字段)
    decimal,	//数字(decimal，可带小数位)
    userObject,	//人员单框、人员多框
    departmentObject, //部门单框、部门多框
}
