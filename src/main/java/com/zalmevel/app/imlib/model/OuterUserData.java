package com.zalmevel.app.imlib.model;

/**
 * Details of users outside the team as the engine returns them. Its callers only hand it on.
 */
public class OuterUserData {
}
