/*
 * Subclasses JPush's JCommonService and adds nothing, so all behaviour is inherited.
 */
package com.zalmevel.teams.task;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
