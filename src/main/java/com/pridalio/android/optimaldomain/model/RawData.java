/*
 * Mutable record of one measurement attempt with public fields. The no-arg constructor leaves
 * every field at its Java default (0 or null), and the copy constructor duplicates each field, so
 * a filled-in template can be cloned and then changed.
 */
package com.pridalio.android.optimaldomain.model;

public class RawData {
    public int domain_group_id;         // 그룹 ID
    public String target_domain_value;  // 분석하려는 도메인 주소
    /**
     * Held as long, like the INTEGER start_date and finish_date columns of tbl_raw_data, where
     * start_date is the primary key.
     */
    public long start_date;             // 시작 일시
    public long finish_date;            // 완료 일시
    public int error_id;                // 에러 ID
    public String usim_country_code;    // 심데이터 국가코드
    public String locale_code;          // 로케일 코드
    public String carrier_code;         // 통신사별코드
    public String os_type;              // OS 종류

    public RawData() {
    }

    /**
     * Field-by-field shallow copy where strings are shared references, which String immutability
     * makes harmless; a null argument throws NullPointerException on the first read.
     */
    public RawData(RawData rawData) {
        this.domain_group_id = rawData.domain_group_id;
        this.target_domain_value = rawData.target_domain_value;
        this.start_date = rawData.start_date;
        this.finish_date = rawData.finish_date;
        this.error_id = rawData.error_id;
        this.usim_country_code = rawData.usim_country_code;
        this.locale_code = rawData.locale_code;
        this.carrier_code = rawData.carrier_code;
        this.os_type = rawData.os_type;
    }

    @Override
    public String toString() {
        String result = "(" +
                "domain_group_id=" + domain_group_id + ", " +
                "target_domain_value=" + target_domain_value + ", " +
                "start_date=" + start_date + ", " +
                "finish_date=" + finish_date + ", " +
                "error_id=" + error_id + ", " +
                "usim_country_code=" + usim_country_code + ", " +
                "locale_code=" + locale_code + ", " +
                "carrier_code=" + carrier_code + ", " +
                "os_type=" + os_type + ")";
        return result;
    }
}
