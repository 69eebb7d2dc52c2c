package com.zalmevel.teams.fragment;

/**
 * 评论流；其联系提醒的分类（待联系、已超时、已完成）以 ContactType 的名称在页面间传递
 */
public class CommentStreamFragment extends BaseFragment {

	public enum ContactType {
		scheduled("scheduled"),
		overtime("overTime"),
		done("done");

		private final String name;

		ContactType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
