package com.zalmevel.app.imlib.model;

import java.util.Map;

/**
 * Data bound to a formatted message: values by key, their colours (bkc) and their users (skv).
 */
public class MsgExtendInfo {

    public Map<String, String> kvs;
    public Map<String, BKCInfo> bkc;
    public Map<String, ExtendSKV> skv;
}
