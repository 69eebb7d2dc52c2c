package com.zalmevel.app.schedulelib.utils;

import java.io.Serializable;

/**
 * gen id
 *
 */
public interface IdGenerator<ID extends Serializable> {
    /**
     * generate a new id
     *
     * @return id
     */
    ID generate();
}
