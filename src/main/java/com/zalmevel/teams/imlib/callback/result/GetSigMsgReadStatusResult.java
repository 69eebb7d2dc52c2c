package com.zalmevel.teams.imlib.callback.result;

import java.util.List;

/**
 * Read status of own messages in a single chat (datas), and received messages still unread
 * (recv_msgids).
 */
public class GetSigMsgReadStatusResult {

    private List<ReadStatus> datas;
    private List<String> recv_msgids;

    public List<ReadStatus> getDatas() {
        return datas;
    }

    public void setDatas(List<ReadStatus> datas) {
        this.datas = datas;
    }

    public List<String> getRecv_msgids() {
        return recv_msgids;
    }

    public void setRecv_msgids(List<String> recv_msgids) {
        this.recv_msgids = recv_msgids;
    }

    /**
     * Read status of one message: status 1 means read.
     */
    public static class ReadStatus {
        private String msgid;
        private int status;

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
