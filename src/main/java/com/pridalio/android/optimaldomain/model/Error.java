package com.pridalio.android.optimaldomain.model;

/**
 * 네트워크 테스트 오류 종류 (enum_error 테이블의 행, id는 1부터)
 */
public enum Error {
    NONE,
    TIMEOUT,
    SOCKET_DISCONNECTED;

    public int getId() {
        return ordinal() + 1;
    }

    public String getValue() {
        return name();
    }
}
