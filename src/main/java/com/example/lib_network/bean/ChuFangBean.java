/*
 * The outer class holds no data; each prescription row is an InnerData whose private fields are
 * read through getters only, with no setters or constructors. Approval, deploy and check each pair
 * a status with the name of the user who set it.
 */
package com.example.lib_network.bean;

/**
 * Prescriptions; InnerData is one prescription row.
 */
public class ChuFangBean {

    public static class InnerData {
        private String id;
        private String storeName;
        private String patientName;
        /**
         * Age is text as sent, so parse it before any arithmetic.
         */
        private String patientAge;
        private String conclusion;
        private String applyDoctorName;
        private String applyDoctorHospitalName;
        private String prescriptionNum;
        /** Review, dispense and check states: "1" pending, "2" passed, "3" rejected */
        private String approvalStatus;
        private String approvalUserName;
        private String deployStatus;
        private String deployUserName;
        private String checkStatus;
        private String checkUserName;
        private String prescriptionStatusName;
        private String detailUrl;
        private int scene;
        private int storeType;
        /** 0 unknown, 1 male, 2 female */
        private int patientSex;
        private int prescriptionStatus;
        /** Seconds since the epoch */
        private long addtime;

        /**
         * id is a String here, unlike the long id in MessageFilterBean.Msg.
         */
        public String getId() {
            return id;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getPatientAge() {
            return patientAge;
        }

        public String getConclusion() {
            return conclusion;
        }

        public String getApplyDoctorName() {
            return applyDoctorName;
        }

        public String getApplyDoctorHospitalName() {
            return applyDoctorHospitalName;
        }

        public String getPrescriptionNum() {
            return prescriptionNum;
        }

        /**
         * The code is a String, so compare with "1".equals(...), not ==, which tests identity.
         */
        public String getApprovalStatus() {
            return approvalStatus;
        }

        public String getApprovalUserName() {
            return approvalUserName;
        }

        public String getDeployStatus() {
            return deployStatus;
        }

        public String getDeployUserName() {
            return deployUserName;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public String getCheckUserName() {
            return checkUserName;
        }

        /**
         * Text sent beside the numeric prescriptionStatus; nothing here keeps the two in step.
         */
        public String getPrescriptionStatusName() {
            return prescriptionStatusName;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public int getScene() {
            return scene;
        }

        public int getStoreType() {
            return storeType;
        }

        /**
         * Returns the raw code; primitive fields start at 0, so a row without a sex value reads as
         * unknown.
         */
        public int getPatientSex() {
            return patientSex;
        }

        public int getPrescriptionStatus() {
            return prescriptionStatus;
        }

        /**
         * Seconds, so multiply by 1000 before building a Date, e.g. 90 becomes 90 000 ms.
         */
        public long getAddtime() {
            return addtime;
        }
    }
}
