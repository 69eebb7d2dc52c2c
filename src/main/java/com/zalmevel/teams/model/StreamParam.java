/*
 * Serializable wrapper that carries one StreamVo as the stream filter and has no logic of its own.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class StreamParam implements Serializable{

    private StreamVo streamFilter;
    public StreamVo getStreamFilter() {
        return streamFilter;
    }

    public void setStreamFilter(StreamVo streamFilter) {
        this.streamFilter = streamFilter;
    }
	
}
