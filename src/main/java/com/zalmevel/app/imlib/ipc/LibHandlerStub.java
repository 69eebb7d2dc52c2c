package com.zalmevel.app.imlib.ipc;

import com.zalmevel.app.imlib.INoticeHandler;

/**
 * Service-side end of the app version's IM library: it holds the client's notice handler, to
 * which the engine's notices are passed. Until the client sets one, notices go to a handler that
 * drops them.
 */
public class LibHandlerStub {

    private static final LibHandlerStub INSTANCE = new LibHandlerStub();

    private volatile INoticeHandler noticeHandler;

    public static LibHandlerStub getInstance() {
        return INSTANCE;
    }

    public void setNoticeHandler(INoticeHandler handler) {
        noticeHandler = handler;
    }

    public INoticeHandler getNoticeHandler() {
        INoticeHandler handler = noticeHandler;
        return handler != null ? handler : new INoticeHandler.Default();
    }
}
