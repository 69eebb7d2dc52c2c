package com.zalmevel.teams.util;

import java.io.Serializable;

/**
 * ID生成器
 */
public interface IdGenerator<ID extends Serializable> {
    /**
     * 生成一个ID
     * @return 生成的ID
     */
    ID generate();
}
