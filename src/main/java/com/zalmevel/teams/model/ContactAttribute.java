/*
 * Groups two enums that describe a customer contact: how close the relationship is and what role
 * the person plays in decisions; each constant carries the string resource id of its label, read
 * through getDescribe.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

import java.io.Serializable;

/**
 *
 * 客户酬信模型属性 定义了客户联系人的各种类型
 */
public class ContactAttribute implements Serializable {

	/**
	 * 联系人参与度
	 */
	public enum Type_Contact_Close_Level {
		/**
		 * Constants are declared from first meeting to closest friend, so ordinal() and compareTo
		 * rise with closeness; reordering them changes those values.
		 */
		first(R.string.first_meet),// 初次接洽
		normal(R.string.general_relation),// 一般关系,大体平等
		friend(R.string.friend_relation),// 朋友关系
		good_friend(R.string.good_friend_relation);// 知己

		@StringRes
		private int describeString;

		Type_Contact_Close_Level(@StringRes int describeString) {
			this.describeString = describeString;
		}

		@StringRes
		public int getDescribe() {
			return describeString;
		}
	};

	/**
	 * 联系人关系
	 */
	public enum Type_Contact_Role_Relation {

		/**
		 * Labels come only from resources; the constant names themselves are what name() and
		 * valueOf use.
		 */
		common(R.string.average_person), // 一般人员
		decision(R.string.decision_maker), // 决策者
		sub_item_decision(R.string.partical_decision_maker), // 项目决策者
		business(R.string.business_decision), // 商选决策
		technology(R.string.technical_decision),// 技术决策
		finance(R.string.fanancial_decision),// 财务决策
		user(R.string.user_use),// 使用者
		comment_effect(R.string.opinion_affects_people);// 意见影响者

		@StringRes
		private int describeString;

		Type_Contact_Role_Relation(@StringRes int describeString) {
			this.describeString = describeString;
		}

		@StringRes
		public int getDescribe() {
			return describeString;
		}
	};
}
