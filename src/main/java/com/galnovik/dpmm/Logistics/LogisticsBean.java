/*
 * Response shape for the logistics request: LogisticsModel passes this class to
 * HttpManager.doPost, and the parsed result reaches LogisticsActivity.resultLogistics. The
 * activity reads only name.express_name, name.express and data.Traces. The other fields are held
 * here but are not read by the shown code. Field names are kept exactly as they stand, including
 * the capitalized ones, because renaming them could change how responses map onto them.
 */
package com.galnovik.dpmm.Logistics;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

public class LogisticsBean extends ResponseBean {
    /**
     * Holds the trace list. The activity dereferences it without a null check, so a success
     * response needs this part.
     */
    private DataBean data;

    /**
     * Supplies the header text. The activity dereferences it without a null check before
     * validating its fields.
     */
    private NameBean name;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public NameBean getName() {
        return name;
    }

    public void setName(NameBean name) {
        this.name = name;
    }

    /**
     * express_name and express must both pass validation for the header and the copy button to be
     * set up; express_code is not read by the activity.
     */
    public static class NameBean{
        private String express_name;
        private String express_code;
        private String express;

        public String getExpress() {
            return express;
        }

        public void setExpress(String express) {
            this.express = express;
        }

        public String getExpress_code() {
            return express_code;
        }

        public void setExpress_code(String express_code) {
            this.express_code = express_code;
        }

        public String getExpress_name() {
            return express_name;
        }

        public void setExpress_name(String express_name) {
            this.express_name = express_name;
        }
    }

    public static class DataBean {

        private String EBusinessID;
        private String LogisticCode;
        private String OrderCode;
        private String ShipperCode;
        private String State;
        /**
         * A primitive boolean, so it reads false when the response does not set it.
         */
        private boolean Success;
        /**
         * May be null or empty; the activity treats both cases as "no logistics information".
         */
        private List<TracesBean> Traces;

        public String getLogisticCode() {
            return LogisticCode;
        }

        public void setLogisticCode(String LogisticCode) {
            this.LogisticCode = LogisticCode;
        }

        public String getShipperCode() {
            return ShipperCode;
        }

        public void setShipperCode(String ShipperCode) {
            this.ShipperCode = ShipperCode;
        }

        public String getState() {
            return State;
        }

        public void setState(String State) {
            this.State = State;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getEBusinessID() {
            return EBusinessID;
        }

        public void setEBusinessID(String EBusinessID) {
            this.EBusinessID = EBusinessID;
        }

        public boolean isSuccess() {
            return Success;
        }

        public void setSuccess(boolean Success) {
            this.Success = Success;
        }

        public List<TracesBean> getTraces() {
            return Traces;
        }

        public void setTraces(List<TracesBean> Traces) {
            this.Traces = Traces;
        }

        /**
         * One tracking event. AcceptStation is shown as-is, and AcceptTime must be in yyyy-MM-dd
         * HH:mm:ss form or that row's date and time are left unset.
         */
        public static class TracesBean {

            private String AcceptStation;
            private String AcceptTime;

            public String getAcceptStation() {
                return AcceptStation;
            }

            public void setAcceptStation(String AcceptStation) {
                this.AcceptStation = AcceptStation;
            }

            public String getAcceptTime() {
                return AcceptTime;
            }

            public void setAcceptTime(String AcceptTime) {
                this.AcceptTime = AcceptTime;
            }
        }
    }
}
