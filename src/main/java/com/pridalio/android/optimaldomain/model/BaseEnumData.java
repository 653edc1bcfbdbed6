package com.pridalio.android.optimaldomain.model;

/**
 * 열거형 테이블(enum_*)의 한 행
 */
public class BaseEnumData {
    private int id;
    private String value;

    public BaseEnumData(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "(id=" + id + ", value=" + value + ")";
    }
}
