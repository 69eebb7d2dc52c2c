package com.zalmevel.app.schedulelib.domain;

/**
 * 语音语义识别结果：识别出的文本，和创建日程时用的参数（时间、偏移、重复）。
 */
public class SemanticIdentifyResult {

    private String text;
    private Params params;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public static class Params {
        private String startTime;
        private String endTime;
        private String offset;
        private String repeat;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }
    }
}
