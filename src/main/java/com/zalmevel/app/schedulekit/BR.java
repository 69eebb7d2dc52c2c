package com.zalmevel.app.schedulekit;

/**
 * Binding variable ids of this module: the same table as the app's BR
 * (com.zalmevel.emobile10.BR), which DataBinderMapperImpl.InnerBrLookup matches.
 */
public class BR extends com.zalmevel.emobile10.BR {
}
