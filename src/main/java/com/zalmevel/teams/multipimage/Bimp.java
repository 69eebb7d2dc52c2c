package com.zalmevel.teams.multipimage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked across the album screens, and the path of the last one taken out.
 */
public class Bimp {

	public static List<ImageItem> drr = new ArrayList<ImageItem>();

	public static String removePath;
}
