package com.zalmevel.app.util.jsapi.bean;

/**
 * The parameters that a native page hands to the web page it opens (by router): the page type and
 * its data.
 */
public class RouterParamData {

    public String router;
    public String pageType;
    public String data;

    public RouterParamData(String router, String pageType, String data) {
        this.router = router;
        this.pageType = pageType;
        this.data = data;
    }
}
