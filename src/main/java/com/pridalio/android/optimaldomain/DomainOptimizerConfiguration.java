package com.pridalio.android.optimaldomain;

import android.support.annotation.NonNull;

import com.pridalio.android.optimaldomain.util.Logger;

public class DomainOptimizerConfiguration
{
    private static final String TAG = DomainOptimizerConfiguration.class.getSimpleName();

    private String mDBName;
    private boolean mDebugMode;

    private long mSchedulingCoolTimeMs;
    private long mNetworkTestLoopIntervalMs;

    private int mRawDataDurationDay;
    private int mSampleCountDeviation;
    private int mSampleCountRecent;

    private float mWeight_StandardDeviation;
    private float mWeight_ResponseTime;
    private float mWeight_Timeout;

    private DomainOptimizerConfiguration(Builder builder)
    {
        mDBName = builder.mDBName;
        mDebugMode = builder.mDebugMode;

        mSchedulingCoolTimeMs = builder.mSchedulingCoolTimeMs;
        mNetworkTestLoopIntervalMs = builder.mNetworkTestLoopIntervalMs;
        mRawDataDurationDay = builder.mRawDataDurationDay;
        mSampleCountDeviation = builder.mSampleCountDeviation;
        mSampleCountRecent = builder.mSampleCountRecent;
        mWeight_StandardDeviation = builder.mWeight_StandardDeviation;
        mWeight_ResponseTime = builder.mWeight_ResponseTime;
        mWeight_Timeout = builder.mWeight_Timeout;
    }

    public String getDBName()
    {
        return mDBName;
    }

    public boolean isDebugMode()
    {
        return mDebugMode;
    }

    public long getSchedulingCoolTimeMs()
    {
        return mSchedulingCoolTimeMs;
    }

    public long getNetworkTestLoopIntervalMs()
    {
        return mNetworkTestLoopIntervalMs;
    }

    public int getRawDataDurationDay()
    {
        return mRawDataDurationDay;
    }

    public int getSampleCountDeviation()
    {
        return mSampleCountDeviation;
    }

    public int getSampleCountRecent()
    {
        return mSampleCountRecent;
    }

    public float getWeightStandardDeviation()
    {
        return mWeight_StandardDeviation;
    }

    public float getWeightResponseTime()
    {
        return mWeight_ResponseTime;
    }

    public float getWeightTimeout()
    {
        return mWeight_Timeout;
    }


    public static class TableData
    {
        private String mGroup;
        private String mDBType;
        private String mTargetDomain;

        public String getGroup()
        {
            return mGroup;
        }

        public String getDBType()
        {
            return mDBType;
        }

        public String getTargetDomain()
        {
            return mTargetDomain;
        }

        private TableData(@NonNull String group, @NonNull String dbType, @NonNull String targetDomain)
        {
            mGroup = group;
            mDBType = dbType;
            mTargetDomain = targetDomain;
        }
    }

    /**
     * Optimal Domain 설정
     * 설정 미입력시 기본 설정값이 적용된다. 기본 설정값 참조
     */
    public static class Builder {
        // default values
        private String mDBName = DomainOptimizerConstants.DB_NAME;
        private boolean mDebugMode = false;

        private long mSchedulingCoolTimeMs = 1_000 * 60 * 60 * 12; // 12 hour
        private long mNetworkTestLoopIntervalMs = 10_000; // 10 sec

        private int mRawDataDurationDay = 30; // 30 day
        private int mSampleCountDeviation = 100;
        private int mSampleCountRecent = 10;


        private float mWeight_StandardDeviation = 0.3f; // 30%
        private float mWeight_ResponseTime = 0.1f; // 10%
        private float mWeight_Timeout = 0.6f; // 60%

        /**
         * Optimal Domain 설정의 빌더 생성
         */
        public Builder()
        {
        }

        @NonNull
        public DomainOptimizerConfiguration build()
        {
            final float weightSum = mWeight_StandardDeviation + mWeight_ResponseTime + mWeight_Timeout;
            if(weightSum - DomainOptimizerConstants.EPSILON > 1.0f ||
                    weightSum + DomainOptimizerConstants.EPSILON < 1.0f)
            {
                // If the weighted sum is not 1f
                Logger.e(TAG, "The weighted sum is not 1f. Set the weights again.");
            }

            return new DomainOptimizerConfiguration(this);
        }

        /**
         * 사용할 DB명
         * @param dbName DB명
         * @return Builder
         */
        @NonNull
        public Builder setDBName(@NonNull String dbName)
        {
            mDBName = dbName;
            return this;
        }

        /**
         * 디버깅 모드
         * 디버깅시에만 true로 설정하기 바람
         * @param debugMode 디버그 모드
         * @return Builder
         */
        @NonNull
        public Builder setDebugMode(boolean debugMode)
        {
            mDebugMode = debugMode;
            return this;
        }

        /**
         * 스케줄링 재시작 쿨타임 시간
         * 일정좌간(기본 쿨타임 : 12시간)이 지나지 않으면 스케줄링을 하지 않는다(기초 데이터가 몇일 수집되지 않아도, 안정적인 작동).
         * start함수는 하루에 몇번 호출되더라도 안정성을 유지하기 위해서 설계됨.
         * @param schedulingCoolTimeMs 스케줄 쿨타임시간(1/1000초)
         * @return Builder
         */
        @NonNull
        public Builder setSchedulingCoolTimeMs(long schedulingCoolTimeMs)
        {
            mSchedulingCoolTimeMs = schedulingCoolTimeMs;
            return this;
        }

        /**
         * 루프 테스트 호출 간격 시간
         * 도메인 테스트 사이의 간격시간(기본 10초)
         * !!주의 !! 스케일링을 진행한느 시간이 N개의 도메인이있을 때 (N*루프 테스트 호출 간격 시간) 이상이 되어야 안정적 작동이 보장된다.
         * @param networkTestLoopIntervalMs 루프 테스트 호출 간격 시간(1/1000초)
         * @return Builder
         */
        @NonNull
        public Builder setNetworkTestLoopIntervalMs(long networkTestLoopIntervalMs)
        {
            mNetworkTestLoopIntervalMs = networkTestLoopIntervalMs;
            return this;
        }

        /** Default 30일
        Row 테스트 데이터를 보관하는 기간(일수)
         */
        public void setRawDataDurationDay(int rawDataDurationDay)
        {
            mRawDataDurationDay = rawDataDurationDay;
        }

        /** Default 100개
         표준편차에 사용할 샘플 수
         */
        public void setSampleCountDeviation(int sampleCountDeviation)
        {
            mSampleCountDeviation = sampleCountDeviation;
        }

        /** Default 10개
         응답시간에 사용할 샘플 수(최신(Recent) 데이터 순으로)
         */
        public void setSampleCountRecent(int sampleCountRecent)
        {
            mSampleCountRecent = sampleCountRecent;
        }

        /** Default 0.3(30%)
         표준편차 가중치 설정
         */
        @NonNull
        public Builder setWeightStandardDeviation(float weightStandardDeviation)
        {
            mWeight_StandardDeviation = weightStandardDeviation;
            return this;
        }

        /** Default 0.1(10%)
         * 응답시간 가중치 설정
         * 3개의 가중치 합은 1이 되어야 한다
         * @param weightResponseTime 응답시간 가중치
         */
        @NonNull
        public Builder setWeightResponseTime(float weightResponseTime)
        {
            mWeight_ResponseTime = weightResponseTime;
            return this;
        }

        /** Default 0.6(60%)
        Timeout 가중치 설정
         3개의 가중치 합은 1이 되어야 한다
         @param weightTimeout Timeout 가중치
         */
        public Builder setWeightTimeout(float weightTimeout)
        {
            mWeight_Timeout = weightTimeout;
            return this;
        }
    }
}
