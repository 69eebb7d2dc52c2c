package com.zalmevel.teams.util;

import android.text.TextUtils;

import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Local search of colleagues and customer contacts. Each hit is a map that holds the matched
 * object under the key of the field that matched and the start of the match under that key +
 * 0x100, the keys SearchListAdapter reads. Hits are grouped by field, in the adapter's order; an
 * object appears once, under its first matching field.
 */
public class SearchUtils {

	// colleague fields: name, pinyin, mobile, e-mail, department, short spelling
	private static final int EMP_NAME = 0x1001;
	private static final int EMP_PINYIN = 0x1002;
	private static final int EMP_MOBILE = 0x1003;
	private static final int EMP_EMAIL = 0x1004;
	private static final int EMP_DEPARTMENT = 0x1005;
	private static final int EMP_LOGOGRAM = 0x1006;

	// contact fields: user name, pinyin, e-mail, mobile, telephone, customer name, short spelling
	private static final int CON_NAME = 0x1010;
	private static final int CON_PINYIN = 0x1011;
	private static final int CON_EMAIL = 0x1012;
	private static final int CON_MOBILE = 0x1013;
	private static final int CON_TELEPHONE = 0x1014;
	private static final int CON_CUSTOMER = 0x1015;
	private static final int CON_SIMPLE_SPELL = 0x1016;

	private static int indexOf(String text, String key) {
		if (TextUtils.isEmpty(text)) {
			return -1;
		}
		return text.toLowerCase(Locale.getDefault()).indexOf(key);
	}

	private static void add(ArrayList<HashMap<Integer, Object>> result, Object item, int field,
			int startKey, int start) {
		HashMap<Integer, Object> map = new HashMap<>();
		map.put(field, item);
		map.put(startKey, start);
		result.add(map);
	}

	public static ArrayList<HashMap<Integer, Object>> filterEmployee(List<EmployeeInfo> list, CharSequence s) {
		ArrayList<HashMap<Integer, Object>> result = new ArrayList<>();
		if (list == null || TextUtils.isEmpty(s)) {
			return result;
		}
		String key = s.toString().trim().toLowerCase(Locale.getDefault());
		if (key.length() == 0) {
			return result;
		}
		Set<EmployeeInfo> found = new HashSet<>();
		int[] fields = { EMP_NAME, EMP_LOGOGRAM, EMP_PINYIN, EMP_MOBILE, EMP_EMAIL, EMP_DEPARTMENT };
		for (int field : fields) {
			for (EmployeeInfo e : list) {
				if (e == null || found.contains(e)) {
					continue;
				}
				String text;
				switch (field) {
				case EMP_NAME:
					text = e.getName();
					break;
				case EMP_LOGOGRAM:
					text = e.getLogogram();
					break;
				case EMP_PINYIN:
					text = e.getPinyin();
					break;
				case EMP_MOBILE:
					text = e.getMobile();
					break;
				case EMP_EMAIL:
					text = e.getEmail();
					break;
				default:
					text = e.getDepartment() == null ? null : e.getDepartment().getName();
					break;
				}
				int start = indexOf(text, key);
				if (start >= 0) {
					found.add(e);
					add(result, e, field, field + 0x100, start);
				}
			}
		}
		return result;
	}

	public static ArrayList<HashMap<Integer, Object>> filterCustom(List<Contact> list, CharSequence s) {
		ArrayList<HashMap<Integer, Object>> result = new ArrayList<>();
		if (list == null || TextUtils.isEmpty(s)) {
			return result;
		}
		String key = s.toString().trim().toLowerCase(Locale.getDefault());
		if (key.length() == 0) {
			return result;
		}
		Set<Contact> found = new HashSet<>();
		// field key and the key its match start is stored under
		int[][] fields = { { CON_NAME, 4357 }, { CON_SIMPLE_SPELL, 4358 }, { CON_PINYIN, 4358 },
				{ CON_EMAIL, 4359 }, { CON_MOBILE, 4361 }, { CON_TELEPHONE, 4360 }, { CON_CUSTOMER, 4368 } };
		for (int[] field : fields) {
			for (Contact c : list) {
				if (c == null || found.contains(c)) {
					continue;
				}
				String text;
				switch (field[0]) {
				case CON_NAME:
					text = c.getUsername();
					break;
				case CON_SIMPLE_SPELL:
					text = c.getSimpleSpell();
					break;
				case CON_PINYIN:
					text = c.getPinyin();
					break;
				case CON_EMAIL:
					text = c.getEmail();
					break;
				case CON_MOBILE:
					text = c.getMobile();
					break;
				case CON_TELEPHONE:
					text = c.getTelephone();
					break;
				default:
					text = c.getCustomer() == null ? null : c.getCustomer().getName();
					break;
				}
				int start = indexOf(text, key);
				if (start >= 0) {
					found.add(c);
					add(result, c, field[0], field[1], start);
				}
			}
		}
		return result;
	}
}
