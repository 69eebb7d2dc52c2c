/*
 * Holds a UIMessage together with a ChatTarget as two public fields.
 */
package com.zalmevel.teams.domain;

public class CombineForwardResult {

    public UIMessage message;
    public ChatTarget chatTarget;

}
