package com.zalmevel.teams.imlib;

/**
 * A piece of work that WeaverIMClient runs on its worker thread once the service is bound.
 */
public interface Executable {

    void run() throws Exception;
}
