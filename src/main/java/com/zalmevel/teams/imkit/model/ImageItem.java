/*
 * Serializable media entry with public fields; equals and compareTo both depend on addTime.
 */
package com.zalmevel.teams.imkit.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ImageItem implements Serializable,Comparable<ImageItem>{
	 
	public String path;
    public String name;
    public long addTime;
    public long size;
    public long duration;
    public boolean image;
    public boolean checked;

    @Override
    public boolean equals(Object o) {
    	if(o instanceof ImageItem) {
    		ImageItem oo=(ImageItem)o;
    		// Paths match ignoring case; a null path on this item throws NullPointerException.
    		return path.equalsIgnoreCase(oo.path)&&addTime==oo.addTime;
    	}
    	return super.equals(o);
    }

	// newest first
	@Override
	public int compareTo(@NonNull ImageItem another) {
		// Example: addTime 200 against 100 returns -1, which puts the 200 item first.
		return addTime>another.addTime?-1:(addTime==another.addTime?0:1);
	}
}
