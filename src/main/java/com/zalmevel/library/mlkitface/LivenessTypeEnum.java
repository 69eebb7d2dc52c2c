package com.zalmevel.library.mlkitface;

/**
 * The actions that a liveness check asks the user to do, None when no action is asked.
 */
public enum LivenessTypeEnum {
    None,
    Eye,
    Mouth,
    HeadLeft,
    HeadRight,
    HeadUp,
    HeadDown
}
