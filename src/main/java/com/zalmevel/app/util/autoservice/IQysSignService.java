package com.zalmevel.app.util.autoservice;

/**
 * Provided by the e-signature module, which the web view settings load.
 */
public interface IQysSignService {
}
