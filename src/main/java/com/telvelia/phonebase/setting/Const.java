/*
 * Holds the app's shared constants: key strings for stored settings, numeric codes for approval
 * roles and statuses, handler message types and keys, and picture size limits. Several groups
 * reuse the same numbers, so a code has meaning only together with the group it was read from.
 */
package com.telvelia.phonebase.setting;

import com.telvelia.phonebase.library.Util;

public final class Const {
    /**
     * Set from Util.getPackageName() when the class is first loaded. Unlike the other keys it is
     * not final, so code may replace it at run time.
     */
    public static String SHARED_PREFERENCES = Util.getPackageName();

    public static final String SHARED_WH_ID = "WH_POSITION";
    public static final String SHARED_USER_ID = "SHARED_USER_ID";
    public static final String SHARED_USER_FULLNAME = "SHARED_USER_FULLNAME";
    public static final String SHARED_URL_API = "URL_API_ADDRESS";
    public static final String SHARED_URL_API_DEV = "URL_API_ADDRESS_DEV";
    public static final String SHARED_TOKEN_APP = "TOKEN_APP";
    public static final String SHARED_USER_LEVEL = "SHARED_USER_LEVEL";
    public static final String SHARED_USER_DEPT = "SHARED_USER_DEPT";
    public static final String SHARES_IS_SALES = "SHARES_IS_SALES";

    public static final String langExceptions = "java.lang.Exception: ";

    // App Approval ROLES
    public static final int DIREKTUR = 1;
    public static final int GENERAL_MANAGER = 2;
    public static final int MANAGER = 3;
    public static final int SUPERVISOR = 4;
    public static final int GROUP_LEADER = 5;
    public static final int STAF = 6;
    public static final int OPERATOR = 7;

    // Approval STATUS
    public static final int NEW = -1;
    public static final int WAITING_APPROVAL = 0;
    /**
     * Holds the nine values 1 through 9, none of which collide with NEW (-1) or WAITING_APPROVAL
     * (0). REA_APPROVED and REIMBURSEMENT_APPROVED repeat the same range.
     */
    public static final int[] APPROVED = new int[]{1,2,3,4,5,6,7,8,9};

    // App Global STATUS
    public static final int STT_ERROR = 0;
    public static final int STT_OK = 1;
    public static final int STT_TOKEN_EXPIRED = 210;

    // Handler message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Handler message key names
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Picture Quality
    public static final int PP_WIDTH = 640;
    /**
     * Together with PP_WIDTH this gives a 640 by 480 frame, a 4:3 ratio.
     */
    public static final int PP_HEIGHT = 480;
    public static final int MAX_REQUEST = 2000000;

    // REA
    public static final int REA_NEW = 0;
    public static final int[] REA_APPROVED = new int[]{1,2,3,4,5,6,7,8,9};

    /**
     * Statuses past the 1–9 approved range start at 10, so they never fall inside REA_APPROVED.
     */
    public static final int REA_REPORTED = 10;
    public static final int REA_ACCEPTED = 11;
    public static final int REA_CLOSED = 12;
    public static final int REA_REJECT = 13;
    public static final int REJECT = 14;

    //RECEIVED
    public static final int ACCEPTED = 10;
    public static final int RECEIVED = 11;
    public static final int REPORTED = 12;
    public static final int CLOSED = 13;

    //REIMBURSEMENT
    public static final int REIMBURSEMENT_NEW = 0;
    public static final int REIMBURSEMENT_NOTA = 1;
    /**
     * Shares the value 0 with REIMBURSEMENT_NEW, so a zero cannot tell the two apart without
     * knowing which field it came from.
     */
    public static final int REIMBURSEMENT_TRANSPORT = 0;
    public static final int[] REIMBURSEMENT_APPROVED = new int[]{1,2,3,4,5,6,7,8,9};

    public static final int REIMBURSEMENT_REPORTED = 10;
    public static final int REIMBURSEMENT_ACCEPTED = 11;
    public static final int REIMBURSEMENT_CLOSED = 12;
    public static final int REIMBURSEMENT_REJECT = 13;

}
