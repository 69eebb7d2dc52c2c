package com.zalmevel.maplocation.location;

/**
 * What a location is asked for, which tunes the client.
 */
public enum MapLocationPurpose {
    SignIn,
    Transport,
    Sport
}
