package com.zalmevel.app.imkit.event;

/**
 * Tells the expression screens that the user's collected expressions changed.
 */
public class NotifyUserCollectEvent {
}
