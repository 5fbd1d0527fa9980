package com.mirovex.nextep.backend.bone;

/**
 * Maps numeric result codes to named errors. Negative codes cover client-side failures, and
 * SERVER_EXCEPTION stands for codes sent by the server. find looks a code up among the constants
 * and falls back by the sign of the code.
 */
public enum Err {
    SERVER_EXCEPTION(0),
    
    EXCEPTION(-101),
    UNEXPECTED(-102),
    LOGIN_FAIL(-103),
    CANCELLED(-104),
    LOGIC_FAULT(-105),
    ACTION_IN_PROGRESS(-106),
    NO_NETWORK_CONNECTION(-107),
    
    DOWNLOAD_FAIL(-200),
    VERIFY_FAIL(-201),
    VERIFY_UPDRAGE(-202),
    DOWNLOAD_FLOW_FULL(-210),
    RESTORE_FAIL(-211),
    SDCARD_NOSPACE(-212),
    
    UPLOAD_FAIL(-220),
    MAX_ATTEMPT_REACHED(-221),
    BACKUP_FAIL(-222),
    UPLOAD_FLOW_FULL(-223),
	BACKUP_NOT_VERIFIED(-224),
    
    SKU_NOT_IN_LIST(-300),
    SUBS_NOT_SUPPORTED(-301),
    PURCHASE_FAIL(-302),
    CONSUME_FAIL(-303),
    IABHELPER_IS_NULL(-304),
	ITEM_ALREADY_OWNED(-305);

    private int code;

    private Err(int code) {
        this.code = code;
    }

    public long code() {
        return (long) this.code;
    }

    private void setCode(int code) {
        this.code = code;
    }

    public static Err find(int code) {
        for (Err err : Err.values()) {
            if (code == err.code()) {
                return err;
            }
        }
        // An unlisted non-negative code is stored on the single shared SERVER_EXCEPTION constant,
        // so its code() then reports that value to every holder. An unlisted negative code becomes
        // UNEXPECTED. For example, find(404) returns SERVER_EXCEPTION with code() equal to 404.
        if (code >=0) {
            SERVER_EXCEPTION.setCode(code);
            return SERVER_EXCEPTION;
        } else {
            return UNEXPECTED;
        }
    }

    public static Err find(long code) {
        for (Err err : Err.values()) {
            if (code == err.code()) {
                return err;
            }
        }
        if (code >=0L) {
            SERVER_EXCEPTION.setCode((int)code);
            return SERVER_EXCEPTION;
        } else {
            return UNEXPECTED;
        }
    }
}
