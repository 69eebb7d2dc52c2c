package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.db.DepartmentDao;
import com.zalmevel.teams.fragment.DepartmentInfoFragment;
import com.zalmevel.teams.model.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's departments: starts at the top department (or the "EXTRA_DEPARTMENT_ID" one)
 * and goes down one DepartmentInfoFragment per department; Back goes up again.
 */
public class DepartmentInfoActivity extends SwipeBaseActivity {

	private List<Department> mDepartments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		setCustomTitle(R.string.app_department_title);
		mDepartments = DepartmentDao.getInstance(this).loadAllDepartment();
		if (savedInstanceState == null) {
			String departmentId = getIntent().getStringExtra("EXTRA_DEPARTMENT_ID");
			Department start = departmentId != null ? getDepartmentById(departmentId) : null;
			if (start == null) {
				for (Department department : mDepartments) {
					if (department.getParent() == null) {
						start = department;
						break;
					}
				}
			}
			if (start != null) {
				setCustomTitle(start.getName());
				DepartmentInfoFragment fragment = DepartmentInfoFragment.newInstance(start.getId());
				getSupportFragmentManager().beginTransaction()
						.add(R.id.content_fragment, fragment, start.getId())
						.commit();
			}
		}
	}

	public Department getDepartmentById(String departmentId) {
		for (Department department : mDepartments) {
			if (department.getId() != null && department.getId().equals(departmentId)) {
				return department;
			}
		}
		return null;
	}

	/**
	 * The direct sub-departments of the department.
	 */
	public List<Department> getSubDepartmentList(String departmentId) {
		List<Department> list = new ArrayList<>();
		for (Department department : mDepartments) {
			if (departmentId != null && department.getParent() != null
					&& departmentId.equals(department.getParent().getId())) {
				list.add(department);
			}
		}
		return list;
	}

	/**
	 * Goes down into the department; the shown level is hidden, not destroyed, so Back shows it again.
	 */
	public void jumpDepartment(Department department) {
		setCustomTitle(department.getName());
		DepartmentInfoFragment fragment = DepartmentInfoFragment.newInstance(department.getId());
		FragmentManager manager = getSupportFragmentManager();
		manager.beginTransaction()
				.setCustomAnimations(R.anim.animation_right_in, R.anim.animation_left_out,
						R.anim.animation_left_in, R.anim.animation_right_out)
				.hide(manager.findFragmentById(R.id.content_fragment))
				.add(R.id.content_fragment, fragment, department.getId())
				.addToBackStack(department.getId())
				.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStackImmediate();
			int count = manager.getBackStackEntryCount();
			String id = count > 0 ? manager.getBackStackEntryAt(count - 1).getName() : null;
			Department department = id != null ? getDepartmentById(id) : null;
			if (department == null && manager.findFragmentById(R.id.content_fragment) != null) {
				department = getDepartmentById(manager.findFragmentById(R.id.content_fragment).getTag());
			}
			if (department != null) {
				setCustomTitle(department.getName());
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
