/*
 * Public holder for a named image bucket; count starts at zero and is set apart from the list.
 */
package com.zalmevel.teams.multipimage;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public String bucketId;
	public List<ImageItem> imageList;
}
