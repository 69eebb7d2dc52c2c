/*
 * Turns contact text from card scans and QR codes into Vcard or Contact models. Three vCard
 * parsers split the input into lines and send each line to one field by prefix or substring tests.
 * A regex parser instead walks each BEGIN/END block, and a MECARD parser splits on semicolons.
 * Every method is static and shares only the compiled patterns and key arrays, which no method
 * modifies, so calls need no order. The version-aware parser also builds MemorialDayData entries
 * whose labels are read through the application singleton's resources.
 */
package com.zalmevel.teams.common;

import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Contact_Address;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Contact_Information;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Define_Contact;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Vcard;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardParse {

	/**
	 * DOTALL lets one card span many lines, and the lazy .+? stops at the first END:VCARD, so
	 * several cards in one string match one at a time. BEGIN and END must each stand alone on
	 * their line.
	 */
	private static Pattern patternVCard = Pattern
			.compile("(?ms)^BEGIN:VCARD$.+?^END:VCARD$");
	/**
	 * Matches only FN lines that carry parameters, so a bare "FN:Ann" is skipped. The greedy group
	 * 1 runs to the last colon, and group 2 takes the rest: "FN;CHARSET=UTF-8:Ann Lee" gives "Ann
	 * Lee".
	 */
	private static Pattern patternFullName = Pattern
			.compile("(?m)^FN;(.+):([^;\\r\\n]*)$");
	@SuppressWarnings("unused")
	private static Pattern patternName = Pattern
			.compile("(?m)^N;(.+):([^;\\r\\n]*)(?:;([^;\\r\\n]+))*.*$");
	/**
	 * The number is group 3, at most 20 characters, and must end the line. A number containing
	 * spaces fails the whole match.
	 */
	private static Pattern patternCell = Pattern
			.compile("(?m)^TEL;(TYPE=)?(CELL|PREF).*:([\\(\\)\\d-_\\+]{1,20})$");
	/**
	 * Anything may follow WORK before the colon, so a "TEL;WORK;FAX:" line matches as well.
	 */
	private static Pattern patternOfficePhone = Pattern
			.compile("(?m)^TEL;(TYPE=)?WORK.*:([\\(\\)\\d-_\\+]{1,20})$");
	@SuppressWarnings("unused")
	private static Pattern patternHomePhone = Pattern
			.compile("(?m)^TEL;(TYPE=)?HOME.*:([\\(\\)\\d-_\\+]{1,20})$");
	@SuppressWarnings("unused")
	private static Pattern patternFax = Pattern
			.compile("(?m)^TEL;(TYPE=)?FAX.*:([\\(\\)\\d-_\\+]{1,20})$");
	/**
	 * Only a bare "EMAIL:" line matches, because a parameter such as "EMAIL;TYPE=INTERNET:" breaks
	 * the literal prefix.
	 */
	private static Pattern patternEmail = Pattern
			.compile("(?m)^EMAIL:(.{1,100})$");
	@SuppressWarnings("unused")
	private static Pattern patternBirthday = Pattern
			.compile("(?m)^BDAY:(\\d{4})-?(\\d{2})-?(\\d{2})$");
	@SuppressWarnings("unused")
	private static Pattern patternAddress = Pattern
			.compile("(?m)^ADR([^:]+):(.+)$");

	/**
	 * These keys are read by index in camCardParseVcard, whose else-if chain tests them in this
	 * order with contains. The first key found in a line wins, except that work fax lines skip the
	 * work phone key and full-name lines skip the name key.
	 */
	private static String[] camCardkeys = { "VERSION", "TEL;CELL", "TEL;WORK",
			"TEL;WORK;FAX", "EMAIL;", "URL;WORK", "ADR;WORK",
			"N;CHARSET=utf-8", "FN;CHARSET=utf-8", "ORG;", "TITLE;CHARSET=utf-8"

	};

	/**
	 * Read by index in scanParseVcard with startsWith. Because "N" is also a prefix of "NOTE", the
	 * name test excludes lines containing index 8.
	 */
	private static String[] scanKeys = { "VERSION", "N", "TEL", "EMAIL",
			"ADR", "ORG", "TITLE", "URL", "NOTE"

	};

	/**
	 * Each value is the text after the first colon. A line with no colon yields itself whole,
	 * since indexOf gives -1 and -1 + 1 = 0. Any exception, including one from null input, is
	 * caught and the method returns null.
	 */
	public static Vcard camCardParseVcard(final String vcard) {
		Vcard vc = null;
		try {
			String[] value = vcard.split("\n");
			vc = new Vcard();
			for (String s : value) {
				// VERSION must start the line, while every later key may appear anywhere in it.
				if (s.startsWith(camCardkeys[0])) {
					vc.setVersion(s.substring(s.indexOf(":") + 1));
				} else if (s.contains(camCardkeys[1])) {
					// Each cell line hands the setter a new one-element list, so mobiles are never
					// gathered across lines here.
					ArrayList<String> list = new ArrayList<String>();
					list.add(s.substring(s.indexOf(":") + 1));
					vc.setMobiles(list);
				} else if (s.contains(camCardkeys[2]) && !s.contains(camCardkeys[3])) {
					ArrayList<String> list = new ArrayList<String>();
					list.add(s.substring(s.indexOf(":") + 1));
					vc.setTelePhones(list);
				} else if (s.contains(camCardkeys[3])) {
					vc.setFax(s.substring(s.indexOf(":") + 1));
				} else if (s.contains(camCardkeys[4])) {
					vc.setEmail(s.substring(s.indexOf(":") + 1));
				} else if (s.contains(camCardkeys[5])) {
					vc.setUrl(s.substring(s.indexOf(":") + 1));
				} else if (s.contains(camCardkeys[6])) {
					vc.setAddress(s.substring(s.indexOf(":") + 1));
				} else if (s.contains(camCardkeys[7]) && !s.contains(camCardkeys[8])) {
					vc.setName(s.substring(s.indexOf(":") + 1));
				} else if (s.contains(camCardkeys[8])) {
					vc.setFname(s.substring(s.indexOf(":") + 1));
				} else if (s.contains(camCardkeys[9])) {
					vc.setOrg(s.substring(s.indexOf(":") + 1));
				} else if (s.contains(camCardkeys[10])) {
					vc.setTitle(s.substring(s.indexOf(":") + 1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			vc = null;
		}
		return vc;
	}

	/**
	 * Tests are line prefixes in the scanKeys order, and on any exception the method returns null.
	 */
	public static Vcard scanParseVcard(final String vcard){
		Vcard vc = null;
		try {
			String[] value = vcard.split("\n");
			vc = new Vcard();
			for (String s : value) {
				if (s.startsWith(scanKeys[0])) {
					vc.setVersion(s.substring(s.indexOf(":") + 1));
				}else if(s.startsWith(scanKeys[1]) && !s.contains(scanKeys[8])){
					// Each semicolon becomes two spaces: "N:Lee;Ann;;;" gives "Lee  Ann" followed
					// by six spaces.
					vc.setName(s.substring(s.indexOf(":") + 1).replace(";", "  "));
				}else if (s.startsWith(scanKeys[2])) {
					ArrayList<String> list = new ArrayList<String>();
					list.add(s.substring(s.indexOf(":") + 1));
					vc.setMobiles(list);
				}else if (s.startsWith(scanKeys[3])) {
					vc.setEmail(s.substring(s.indexOf(":") + 1));
				}else if (s.startsWith(scanKeys[4])) {
					vc.setAddress(s.substring(s.indexOf(":") + 1));
				}else if (s.startsWith(scanKeys[5])) {
					vc.setOrg(s.substring(s.indexOf(":") + 1));
				}else if (s.startsWith(scanKeys[6])) {
					vc.setTitle(s.substring(s.indexOf(":") + 1));
				}else if (s.startsWith(scanKeys[7])) {
					vc.setUrl(s.substring(s.indexOf(":") + 1));
				}else if (s.startsWith(scanKeys[8])) {
					vc.setNote(s.substring(s.indexOf(":") + 1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			vc = null;
		}
		return vc;
		
	}
	/**
	 * 先判断VCARD版本，依据不同的版本釆取相应的parse方法
	 * VCARD版本有2.1和3.0
	 * */
	
	public static Vcard getVcardFromVcardFormatterByVersion(String vcard) {
		// Unlike the other vCard parsers, this one never returns null. Failures, including null
		// input, are caught and recorded through setError on the returned object.
		Vcard vc = new Vcard();
		ArrayList<String>telephones = new ArrayList<String>();
		ArrayList<String> mobiles = new ArrayList<String>();
		ArrayList<MemorialDayData> ls = new ArrayList<MemorialDayData>();
		try {
			String[] value = vcard.split("\n");
			String version = "";
			// Only the second line is read for the version. "BEGIN:VCARD\nVERSION:2.1" gives
			// "2.1". If VERSION sits elsewhere, version stays empty and the final else reports an
			// error. Input with a single line throws here and is caught below.
			if (value[1].contains("VERSION:")) {
				
				version = value[1].replace("VERSION:", "");
			}
			
			if (version.contains("2.1")) {
				
				for (int i = 0; i < value.length; i++) {
					// TEL lines with none of CELL, WORK or HOME are dropped silently in this
					// branch.
					if (value[i].contains("TEL;")) {
						// CELL is tested first, so "TEL;WORK;CELL" is treated as a mobile.
						if (value[i].contains("CELL")) {
							mobiles.add(value[i].substring(value[i].indexOf(":") + 1));
						} else if (value[i].contains("WORK")) {
							// A fax is both set on the Vcard and added as an extension entry keyed
							// by the enum name, with its label read from the enum's resource id.
							if (value[i].contains("FAX")) {
								vc.setFax(value[i].substring(value[i].indexOf(":") + 1));
								MemorialDayData countryData=new MemorialDayData();
								countryData.setKey(Type_Contact_Information.contactNumber_fax.name());
								countryData.setDescription(ETeamsApplication.getInstance().getResources().getString(Type_Contact_Information.contactNumber_fax.getDescribe()));
								countryData.setValue(value[i].substring(value[i].indexOf(":") + 1));
								ls.add(countryData);
							} else {
								telephones.add(value[i].substring(value[i].indexOf(":") + 1));
							}
						} else if (value[i].contains("HOME")) {
							if (value[i].contains("FAX")) {
								vc.setFax(value[i].substring(value[i].indexOf(":") + 1));
								MemorialDayData countryData=new MemorialDayData();
								countryData.setKey(Type_Contact_Information.contactNumber_fax.name());
								countryData.setDescription(ETeamsApplication.getInstance().getResources().getString(Type_Contact_Information.contactNumber_fax.getDescribe()));
								countryData.setValue(value[i].substring(value[i].indexOf(":") + 1));
								ls.add(countryData);
							} else {
								telephones.add(value[i].substring(value[i].indexOf(":") + 1));
							}
						}
					} else if (value[i].contains("EMAIL;")) {
						vc.setEmail(value[i].substring(value[i].indexOf(":") + 1));
					} else if (value[i].contains("URL;")) {
						vc.setUrl(value[i].substring(value[i].indexOf(":") + 1));
					} else if (value[i].contains("ADR;")) {
						// str[1] is the first parameter. "ADR;WORK:;;Main St;Springfield" splits
						// into "ADR", "WORK:", and so on, so startsWith("WORK:") catches it. If
						// neither WORK nor HOME matches, the entry is still added, without key or
						// description.
						String[] str = value[i].split(";");
						MemorialDayData countryData=new MemorialDayData();
						if (str[1].equals("WORK") || str[1].startsWith("WORK:")) {
							countryData.setKey(Type_Contact_Address.contactAddress_officeAddress.name());
							countryData.setDescription(ETeamsApplication.getInstance().getResources().getString(Type_Contact_Address.contactAddress_officeAddress.getDescribe()));
						}else if (str[1].equals("HOME") || str[1].startsWith("HOME:")) {
							countryData.setKey(Type_Contact_Address.contactAddress_homeAddress.name());
							countryData.setDescription(ETeamsApplication.getInstance().getResources().getString(Type_Contact_Address.contactAddress_homeAddress.getDescribe()));
						}
						// In standard ADR order, index 2 is the street and index 3 the locality.
						// For ";;Main St;Springfield" the result is "SpringfieldMain St". split
						// drops trailing empty parts, so fewer than four components throws and
						// sends the whole parse to the catch.
						String[] values = value[i].substring(value[i].indexOf(":") + 1).split(";");
						String cityAndCountry=values[3]+values[2];
						vc.setAddress(cityAndCountry);
						countryData.setValue(cityAndCountry);
						ls.add(countryData);
					} else if (value[i].contains("N;") && !value[i].contains("FN;")) {
						String[] nameStr = value[i].substring(value[i].indexOf(":") + 1).split(";");
						vc.setName(nameStr[0] + nameStr[1]);
					} else if (!value[i].contains("FN;")) {
						if (value[i].contains("ORG;")) {
							String[] org = value[i].substring(value[i].indexOf(":") + 1).split(";");
							vc.setOrg(org[0]);
						} else if (value[i].contains("TITLE;")) {
							vc.setTitle(value[i].substring(value[i].indexOf(":") + 1));
						} else if (value[i].contains("X-IS-IM")) {
							vc.setIm(value[i].substring(value[i].indexOf(":") + 1));
							if (value[i].contains("QQ")) {
								MemorialDayData countryData=new MemorialDayData();
								countryData.setKey(Type_Contact_Information.contactNumber_qq.name());
								countryData.setDescription(ETeamsApplication.getInstance().getResources().getString(Type_Contact_Information.contactNumber_qq.getDescribe()));
								countryData.setValue(value[i].substring(value[i].indexOf(":") + 1));
								ls.add(countryData);
							}
							
						}
					}
				}
				// The lists are attached only after the loop. An exception mid-loop therefore
				// leaves them unattached while the error is set.
				vc.setExtendProperties(ls);
				vc.setTelePhones(telephones);
				vc.setMobiles(mobiles);
				
			} else if (version.contains("3.0")) {
				for (int i = 0; i < value.length; i++) {
					// Here the given name comes first: "N:Lee;Ann" gives "AnnLee", the reverse of
					// the 2.1 branch.
					if (value[i].contains("N:") && !value[i].contains("FN:")) {
						String nameStr = value[i]
								.substring(value[i].indexOf(":") + 1);
						if (nameStr.contains(";")) {
							String[] strs = nameStr.split(";");
							vc.setName(strs[1] + strs[0]);
						} else {
							vc.setName(nameStr);
						}
					} else if (value[i].contains("TEL;")) {
						if (value[i].contains("CELL")) {
							mobiles.add(value[i]
									.substring(value[i].indexOf(":") + 1));
						} else if (value[i].contains("WORK")) {
							if (value[i].contains("FAX")) {
								vc.setFax(value[i].substring(value[i]
										.indexOf(":") + 1));
							} else {
								telephones.add(value[i]
										.substring(value[i].indexOf(":") + 1));
							}
						} else if (value[i].contains("HOME")) {
							if (value[i].contains("FAX")) {
								vc.setFax(value[i].substring(value[i]
										.indexOf(":") + 1));
							} else {
								telephones.add(value[i]
										.substring(value[i].indexOf(":") + 1));
							}
						} else {
							vc.setError(ETeamsApplication
									.getInstance()
									.getResources()
									.getString(
											R.string.message_analysis_result_no_definition));
						}
					} else if (value[i].contains("EMAIL;")) {
						vc.setEmail(value[i].substring(value[i]
								.indexOf(":") + 1));
					} else if (value[i].contains("TITLE;")) {
						vc.setTitle(value[i].substring(value[i]
								.indexOf(":") + 1));
					} else if (value[i].contains("URL;")) {
						vc.setUrl(value[i].substring(value[i].indexOf(":") + 1));
					} else if (value[i].contains("ADR;")) {
						// Only component 2, the street, is kept: ";;Main St;Springfield" gives
						// "Main St". Fewer than three leading components throws and is caught.
						String adressStr = value[i]
								.substring(value[i].indexOf(":") + 1);
						if (adressStr.contains(";")) {
							String[] adArr = adressStr.split(";");
							vc.setAddress(adArr[2]);
						} else {
							vc.setAddress(adressStr);
						}

					} else if (value[i].contains("ORG;")) {
						// Keeps the first organization unit: "Sales;East" gives "Sales".
						String org = value[i].substring(value[i].indexOf(":") + 1);
						if (org.contains(";")) {
							String[] orgArr = org.split(";");
							vc.setOrg(orgArr[0]);
						} else {
							vc.setOrg(org);
						}
					}
				}
				// This branch attaches phones and mobiles but no extension entries.
				vc.setTelePhones(telephones);
				vc.setMobiles(mobiles);
			}else {
				vc.setError(ETeamsApplication.getInstance().getResources().getString(R.string.vcard_result_incurrect));
			}
		} catch (Exception e) {
			e.printStackTrace();
			vc.setError(ETeamsApplication.getInstance().getResources().getString(R.string.vcard_result_incurrect));
		}
		return vc;
	}
	/**
	 * One Contact is shared by every BEGIN/END block, and each block calls a setter only for the
	 * patterns it matches. Input with no complete block returns a Contact with nothing set.
	 */
	public static Contact getContactFromVcard(String vcard) {
		Contact contact = new Contact();
		Matcher vcardMatcher = patternVCard.matcher(vcard);
		while (vcardMatcher.find()) {
			String vcardEntry = vcardMatcher.group(0);
			Matcher fullNameMatcher = patternFullName.matcher(vcardEntry);
			// Only the first matching line of each kind per block is used.
			if (fullNameMatcher.find()) { // VCARD中的名称
				contact.setUsername(fullNameMatcher.group(2));
			}

			Matcher cellMatcher = patternCell.matcher(vcardEntry);
			if (cellMatcher.find()) {// 手机
				contact.setMobile(cellMatcher.group(3));
			}

			Matcher officePhoneMatcher = patternOfficePhone
					.matcher(vcardEntry);
			if (officePhoneMatcher.find()) {
				contact.setTelephone(officePhoneMatcher.group(2));
			}
			Matcher emailMatcher = patternEmail.matcher(vcardEntry);
			if (emailMatcher.find()) {
				contact.setEmail(emailMatcher.group(1));
			}
		}
		return contact;
	}



	/**
	 * Parts are gathered into locals and applied after the try, so fields read before an exception
	 * still reach the Contact. Null input is caught and yields an empty Contact.
	 */
	public static Contact getContactMECARD(String vcard){
		Contact contact = new Contact();
		String name = "";
		String mobile = "";
		String email = "";
		String title = "";
		String address = "";
		try {
			String[] arrValue = vcard.split(";");
			for (int i = 0; i < arrValue.length; i++) {
				if (arrValue[i].contains("N:")) {//姓名
					// The +1 keeps the colon, which replace then strips along with any other
					// colons. "MECARD:N:Lee,Ann" becomes "Lee,Ann" and then "AnnLee". "N:Lee,"
					// splits into one part, so strs[1] throws, name stays empty, and later parts
					// go unread.
					String nameStr = arrValue[i].substring(arrValue[i].indexOf("N:") + 1).replace(":", "");
					if (nameStr.contains(",")) {//姓名格式 姓,名
						String[] strs = nameStr.split(",");
						name = strs[1] + strs[0];
					} else {
						name = nameStr;
					}
				} else if (arrValue[i].contains("SOUND:")) {//发音  （暂不做处理）
					String nameStr = arrValue[i].replace("SOUND:", "");
					if (nameStr.contains(",")) {//姓名格式 姓,名
						String[] strs = nameStr.split(",");
						@SuppressWarnings("unused") 
						String sound = strs[1] + strs[0];
					} 
				} else if (arrValue[i].contains("TEL:")) { //普通电话号
					// Each TEL part overwrites the local, so the last one wins. "TEL-AV:" lacks
					// the substring "TEL:" and goes to its own branch.
					mobile = arrValue[i].replace("TEL:", "");
				} else if (arrValue[i].contains("TEL-AV:")) { //（指定媒体类型内存）电话号 （暂不做处理）
					//"TEL-AV:(XX):123456;" (XX)由VIDEO、pref、WORK、HOME、VOICE、FAX、MSG、CELL、PAGER、BBS、MODEM、CAR、ISDN、PCS组成。
					arrValue[i].replace("TEL-AV:", "");
				} else if (arrValue[i].contains("EMAIL:")) {//邮箱
					email = arrValue[i].replace("EMAIL:", "");
				} else if (arrValue[i].contains("NOTE:")) {//备注 (不做处理)
					arrValue[i].replace("NOTE:", "");
				} else if (arrValue[i].contains("BDAY:")) {//生日（不做处理）
					arrValue[i].replace("BDAY:", "");
				} else if (arrValue[i].contains("ADR:")) {//地址
					address = arrValue[i].replace("ADR:", "");
				} else if (arrValue[i].contains("URL:")) {//URL（不做处理）
					arrValue[i].replace("URL:", "");
				} else if (arrValue[i].contains("NICKNAME:")) {//昵称（不做处理）
					arrValue[i].replace("NICKNAME:", "");
				} else if (arrValue[i].contains("ORG:")) {//为工作单位 （不做处理）
					arrValue[i].replace("ORG:", "");
				} else if (arrValue[i].contains("TIL:")) {//职位
					// The title is read from parts tagged "TIL:".
					title = arrValue[i].replace("TIL:", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The empty checks keep absent or blank parts from calling the setters.
		if (!TextUtils.isEmpty(name)) {
			contact.setUsername(name);
		}
		if (!TextUtils.isEmpty(mobile)) {
			contact.setMobile(mobile);
		}
		if (!TextUtils.isEmpty(email)) {
			contact.setEmail(email);
		}
		if (!TextUtils.isEmpty(title)) {
			contact.setTitle(title);
		}
		if (!TextUtils.isEmpty(address)) { // 地址
			// The address becomes a single extension entry keyed by the office-address enum name,
			// with no description set.
			MemorialDayData countryData = new MemorialDayData();
			countryData.setKey(Type_Define_Contact.contactAddress_officeAddress.name());
			countryData.setValue(address);
			ArrayList<MemorialDayData> addressList = new ArrayList<MemorialDayData>();
			addressList.add(countryData);
			contact.setContactExtendProperties(addressList);
		}
		return contact;
	}
}
