package com.mividex.esbtscanner;

/**
 * The authentication that a scanned key asks for; Unknown when its advertisement doesn't say.
 */
public enum AuthType {
    Unknown,
    None,
    V4,
    V5
}
