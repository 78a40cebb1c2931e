package com.fenmerex.navi.model;

/**
 * The journey-history service's answer (status 0: done, else the message says why not), and
 * the record it keeps (DataBeanX).
 */
public class JourneyHistoryModel {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** One record: its kind (200 favourite, 400 user camera, 500 vehicle), id, time changed, content. */
    public static class DataBeanX {
        private int historyType;
        private int hash;
        private long datetime;
        private Object data;

        public void setHistoryType(int historyType) {
            this.historyType = historyType;
        }

        public void setHash(int hash) {
            this.hash = hash;
        }

        public void setDatetime(long datetime) {
            this.datetime = datetime;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
