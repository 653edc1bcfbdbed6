package com.pridalio.android.optimaldomain.model;

public class AnalyzedData {
    public long date;                   // 분석 일시
    public int domain_group_id;         // 그룹 ID
    public int target_domain_id;        // 분석하려는 도메인 ID
    public int group_id;                // 그룹 ID
    public int db_type_id;              // DB 종류 ID

    // Raw data
    public int response_time_ms;        // 응답 시간 단위 (ms)
    public float timeout_ratio;         // 타임아웃 비율
    public boolean latest_timeout;      // 가장 최근 타임아웃 여부
    public float standard_deviation;    // 응답 시간의 표준 편차
    // Analyzed data
    public float result;                // 평가 결과
    public float response_time_ms_pos;  // 응답 시간 순위
    public float timeout_ratio_pos;     // 타임아웃 비율 순위
    public float standard_deviation_pos;    // 표준편차 순위

    public String domain_value;

    @Override
    public String toString() {
        String result = "(" +
                "target_domain_value=" + domain_value + ", " +
                "date=" + date + ", " +
                "domain_group_id=" + domain_group_id + ", " +
                "target_domain_id=" + target_domain_id + ", " +
                "group_id=" + group_id + ", " +
                "db_type_id=" + db_type_id + ", " +
                "response_time_ms=" + response_time_ms + ", " +
                "timeout_ratio=" + timeout_ratio + ", " +
                "latest_timeout=" + latest_timeout + ", " +
                "standard_deviation=" + standard_deviation + ", " +
                "result=" + this.result + ", " +
                "response_time_ms_pos=" + response_time_ms_pos + ", " +
                "timeout_ratio_pos=" + timeout_ratio_pos + ", " +
                "standard_deviation_pos=" + standard_deviation_pos + ")";
        return result;
    }

}
