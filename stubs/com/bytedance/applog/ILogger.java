// Stand-in for ByteDance's AppLog SDK: the host's log sink.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
