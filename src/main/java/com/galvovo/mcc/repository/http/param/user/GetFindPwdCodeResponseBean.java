package com.galvovo.mcc.repository.http.param.user;

/**
 * Answer of the find-password code request (a response, despite the package).
 */
public class GetFindPwdCodeResponseBean {
    private boolean real_verify_status;

    public boolean getReal_verify_status() { return real_verify_status; }
}
