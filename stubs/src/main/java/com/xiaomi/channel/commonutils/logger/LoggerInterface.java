// Stand-in for Xiaomi MiPush (com.xiaomi.*, no served artifact): the SDK's log sink.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
