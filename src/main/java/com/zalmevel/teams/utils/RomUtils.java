package com.zalmevel.teams.utils;

/**
 * The vendor system as the IM login names it: "miui", "EMUI", "vivo", "coloros", "Flyme", or the
 * manufacturer (from com.zalmevel.teams.util.RomUtils).
 */
public class RomUtils {

	public static String getRomInfo() {
		String rom = com.zalmevel.teams.util.RomUtils.getRomInfo();
		if ("emui".equals(rom)) {
			return "EMUI";
		} else if ("funtouch".equals(rom)) {
			return "vivo";
		}
		return rom;
	}
}
