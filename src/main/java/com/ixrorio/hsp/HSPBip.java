/*
 * A static facade that sends game analytics and stability or user logs. reportGameLogData adds the
 * payment sequence keys, stored earlier through setPaySeq and setPaytrPaySeq, plus the OS version
 * to the caller's map, then passes it to HSPBIPService. The three callback reporters wrap an
 * optional callback in an HSPUiHttpResHandler that forwards only the HSPResult. The log reporters
 * read the configured log type: "logncrash" routes to TLogService and any other value to
 * NeloService. Sending is gated by configuration flags, a domain permission, or a level threshold
 * from isSendLogFromLogLevel, and the convertLoglevel overloads translate between the enum and
 * uppercase level strings.
 */
package com.ixrorio.hsp;

import android.os.Build;

import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.nelo.NeloService;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.tlog.TLogService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * 게임정보에 대해서 BI로그를 저장하는 기능을 제공하는 클래스입니다.
 */
public final class HSPBip {
    private static final String TAG = "HSPBip";
    /**
     * Compared against getLogType() in every level-routing method; an exact match selects
     * TLogService, and any other value, including a different case, selects NeloService.
     */
    private static final String LOGTYPE_TLOG = "logncrash";
    private static final String LOGTYPE_NELO = "nelo";

    /**
     * The empty default means no payment keys are attached. Once set, the value stays until
     * overwritten, so every later "payment" log reuses it.
     */
    private static String mPaymentSeq = "";
    /**
     * Attached only when mPaymentSeq is non-empty; its own emptiness is never checked, so it can
     * be sent as "".
     */
    private static String mPaytrPaySeq = "";

    /**
     * The private constructor blocks instantiation; the class is used only through static members.
     */
    private HSPBip() {
    }

    /**
     * 결제 seq 설정<br>
     * BI로그에 결제 로그를 전송할때 로그를 구분하기위한 키
     *
     * @param paySeq 결제 고유번호
     */
    public static void setPaySeq(String paySeq) {
        // Passing "" stops payment keys from being attached. A null here makes the equals call in
        // reportGameLogData throw for "payment" logs.
        mPaymentSeq = paySeq;
    }

    /**
     * PaytrPaySeq 설정<br>
     * BI로그에 결제 로그를 전송할때 로그를 구분하기위한 키
     *
     * @param paytrPaySeq PG사 결제 고유번호
     */
    public static void setPaytrPaySeq(String paytrPaySeq) {
        // Set independently of paySeq, but reportGameLogData reads it only together with
        // mPaymentSeq.
        mPaytrPaySeq = paytrPaySeq;
    }

    /**
     * 게임로그데이터 전송<br>
     * <p>
     * : 단말 정보, 게임플레이 정보, 결제 정보, 네트웍 정보, 모드 정보, 캐릭터 정보등 게임정보를 전송.
     * </p>
     *
     * @param logType BI로그타입
     * @param logData 전송로그값들
     */
    public static void reportGameLogData(String logType, Map<String, String> logData) {
        // Logs the map before enrichment, so the added keys do not appear in this line.
        Log.i(TAG, "reportGameLogData(logType=" + logType + ", logData=" + logData + ")");

        // The "payment" match is case-sensitive. For example, after setPaySeq("A1"), logType
        // "payment" gains paySeq=A1, while "Payment" gains nothing.
        if (logType.equals("payment") && !mPaymentSeq.equals("")) {
            // The caller's map is changed in place, so it must be mutable, and any existing paySeq
            // or paytrPaySeq entries are overwritten.
            logData.put("paySeq", mPaymentSeq);
            logData.put("paytrPaySeq", mPaytrPaySeq);
        }
        // Added for every log type and overwrites any caller value, giving for example
        // "Android_13".
        logData.put("osVer", "Android_" + Build.VERSION.RELEASE);

        // Fire-and-forget: no handler is passed, so the caller gets no result for game log data.
        HSPBIPService.requestGameLogData(logType, logData);
    }

    /**
     * Callback for {@code reportGameMetaInfo()}
     */
    public static interface HSPReportGameMetaInfoCB {
        void onGameMetaInfoReport(HSPResult result);
    }

    /**
     * 게임Meta 정보 수집전송<br>
     *
     * @param type     게임Meta 정보 수집타입
     * @param data     게임Meta 정보 수집데이터
     * @param callback 게임Meta 정보 수집결과 콜백
     */
    public static void reportGameMetaInfo(String type, Map<String, String> data, final HSPReportGameMetaInfoCB callback) {
        Log.i(TAG, "reportGameMetaInfo(type=" + type + ",data=" + data + ")");

        // Only result is forwarded; statusCode and obj are ignored. A null callback still sends
        // the request but drops the result.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object callBackArg, HSPResult result,
                                  int statusCode, Object obj) {
                if (callback != null) {
                    callback.onGameMetaInfoReport(result);
                }
            }
        };

        // Type and data go to the service unchanged; unlike reportGameLogData, no osVer or payment
        // keys are added.
        HSPBIPService.requestGameMetaInfo(type, data, resHandler);
    }

    /**
     * Callback for {@code reportInflowStep()}
     */
    public static interface HSPReportInflowStepCB {
        void onInflowStepReport(HSPResult result);
    }

    /**
     * 인플로우 stepBegin, stepEnd 정보 수집전송<br>
     *
     * @param step     stepBegin, stepEnd 정보
     * @param callback 인플로우 stepBegin, stepEnd 결과 콜백
     */
    public static void reportInflowStep(int step, final HSPReportInflowStepCB callback) {
        Log.i(TAG, "reportInflowStep(step=" + step + ")");

        // Same forwarding pattern as reportGameMetaInfo, delivering the result to
        // onInflowStepReport.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object callBackArg, HSPResult result,
                                  int statusCode, Object obj) {
                if (callback != null) {
                    callback.onInflowStepReport(result);
                }
            }
        };

        // The step integer is passed through unvalidated.
        HSPBIPService.requestStabilityInfo(step, resHandler);
    }

    /**
     * Callback for {@code reportConnectedInfo()}
     */
    public static interface HSPReportConnectedInfoCB {
        void onConnectedInfoReport(HSPResult result);
    }

    /**
     * 응답시간, 접속정보 & 테스트 정보 수집전송<br>
     *
     * @param callback 응답시간, 접속정보 & 테스트 결과 콜백
     */
    public static void reportConnectedInfo(final HSPReportConnectedInfoCB callback) {
        Log.i(TAG, "reportConnectedInfo()");

        // Same forwarding pattern, delivering the result to onConnectedInfoReport.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object callBackArg, HSPResult result,
                                  int statusCode, Object obj) {
                if (callback != null) {
                    callback.onConnectedInfoReport(result);
                }
            }
        };

        // No payload is supplied; the service builds the request itself.
        HSPBIPService.requestRTAInfo(resHandler);
    }

    /**
     * 로그 전송시 사용되는 로그레벨
     */
    public static enum HSPNeloLogLevel {
        /**
         * The declaration order DEBUG to FATAL matches ranks 1 to 5 in isSendLogFromLogLevel, but
         * that method compares strings, not ordinals.
         */
        HSP_NELOLOGLEVEL_DEBUG, HSP_NELOLOGLEVEL_INFO, HSP_NELOLOGLEVEL_WARN, HSP_NELOLOGLEVEL_ERROR, HSP_NELOLOGLEVEL_FATAL,
    }

    /**
     * 안정성 문제영역일 경우 로그전송함수<br>
     *
     * @param neloLogLevel 로그레벨
     * @param contentKey   중복값
     * @param logName      중복값
     * @param stabilityCode 안장성 코드
     * @param logString    포커스 로그포인트
     */
    @Deprecated
    public static void reportNeloLog(HSPNeloLogLevel neloLogLevel,
                                     String contentKey,
                                     String logName,
                                     String stabilityCode,
                                     String logString) {
        // Only the configuration flag or the domain permission is checked, not the level. This
        // overload has no TLog branch, so it goes to Nelo whatever the log type.
        if (HSPCore.getInstance().getConfiguration().isNeloHspLogUse()
                || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
            Log.d(TAG, "reportNeloLog : " + neloLogLevel.toString() + ":" + contentKey + ":" + logName + ":" + stabilityCode + ":" + logString);
            NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(neloLogLevel, contentKey, logName, stabilityCode, logString);
        }
    }

    /**
     * 게임에서 주요한 문제가 발생할 경우 로그전송함수<br>
     *
     * @param neloLogLevel 로그레벨
     * @param contentKey   중복값
     * @param stabilityCode 안장성 코드
     */
    @Deprecated
    public static void reportNeloStabilityIndex(HSPNeloLogLevel neloLogLevel,
                                                String contentKey,
                                                String stabilityCode) {
        // In the TLog branch the only gate is isTLogHspLog; neither the level threshold nor the
        // domain permission applies.
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)) {
            if (HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
                // TLogService takes a string level, so the enum is mapped to its uppercase name
                // first.
                String logLevel = convertLoglevel(neloLogLevel);
                Log.d(TAG, "reportStabilityIndex : " + logLevel.toString() + ":" + contentKey + ":" + stabilityCode);
                // contentKey fills both the second and third arguments, and the last argument is
                // empty.
                TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, contentKey, contentKey, stabilityCode, "");
            }
        } else {
            if (HSPCore.getInstance().getConfiguration().isNeloHspLogUse()
                    || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                Log.d(TAG, "reportNeloStabilityIndex : " + neloLogLevel.toString() + ":" + contentKey + ":" + stabilityCode);
                NeloService.getInstance(ResourceUtil.getContext())
                        .reportNeloLog(neloLogLevel, contentKey, contentKey, stabilityCode, "");
            }
        }
    }

    /**
     * 게임에서 주요한 문제가 발생할 경우 로그전송함수<br>
     *
     * @param neloLogLevel 로그레벨
     * @param contentKey   중복값
     * @param stabilityCode 안장성 코드
     * @param message 안장성 메세지 내용
     */
    @Deprecated
    public static void reportNeloStabilityIndex(HSPNeloLogLevel neloLogLevel,
                                                String contentKey,
                                                String stabilityCode,
                                                String message) {
        // In the TLog branch of this overload the message argument is not passed on, so it behaves
        // like the three-argument overload.
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)) {
            if (HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
                String logLevel = convertLoglevel(neloLogLevel);
                Log.d(TAG, "reportStabilityIndex : " + logLevel.toString() + ":" + contentKey + ":" + stabilityCode);
                TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, contentKey, contentKey, stabilityCode, "");
            }
        } else {
            if (HSPCore.getInstance().getConfiguration().isNeloHspLogUse()
                    || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                Log.d(TAG, "reportNeloStabilityIndex : " + neloLogLevel.toString() + ":" + contentKey + ":" + stabilityCode + ":" + message);
                // Here message takes the third position, where the three-argument overload repeats
                // contentKey.
                NeloService.getInstance(ResourceUtil.getContext())
                        .reportNeloLog(neloLogLevel, contentKey, message, stabilityCode, "");
            }
        }
    }

    /**
     * 게임에서 주요한 문제가 발생할 경우 로그전송함수<br>
     *
     * @param logLevel 로그레벨
     * @param contentKey   중복값
     * @param stabilityCode 안장성 코드
     */
    public static void reportStabilityIndex(String logLevel,
                                                String contentKey,
                                                String stabilityCode) {
        // The caller's string goes to TLog as given, without case normalisation, so "warn" is sent
        // as "warn".
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)) {
            if (HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
                Log.d(TAG, "reportStabilityIndex : " + logLevel.toString() + ":" + contentKey + ":" + stabilityCode);
                TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, contentKey, contentKey, stabilityCode, "");
            }
        } else {
            if (HSPCore.getInstance().getConfiguration().isNeloHspLogUse()
                    || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                // Nelo needs the enum. Unrecognised strings such as "TRACE" become DEBUG.
                HSPNeloLogLevel neloLogLevel = convertLoglevel(logLevel);
                Log.d(TAG, "reportStabilityIndex : " + neloLogLevel.toString() + ":" + contentKey + ":" + stabilityCode);
                NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(neloLogLevel, contentKey, contentKey, stabilityCode, "");
            }
        }
    }

    /**
     * 게임에서 주요한 문제가 발생할 경우 로그전송함수<br>
     *
     * @param logLevel 로그레벨
     * @param contentKey   중복값
     * @param stabilityCode 안장성 코드
     * @param message 안장성 메세지 내용
     */
    public static void reportStabilityIndex(String logLevel,
                                                String contentKey,
                                                String stabilityCode,
                                                String message) {
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)) {
            if (HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
                Log.d(TAG, "reportStabilityIndex : " + logLevel.toString() + ":" + contentKey + ":" + stabilityCode);
                // Unlike the deprecated enum overload, the TLog path here carries message in the
                // third position.
                TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, contentKey, message, stabilityCode, "");
            }
        } else {
            if (HSPCore.getInstance().getConfiguration().isNeloHspLogUse()
                    || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                HSPNeloLogLevel neloLogLevel = convertLoglevel(logLevel);
                Log.d(TAG, "reportStabilityIndex : " + neloLogLevel.toString() + ":" + contentKey + ":" + stabilityCode + ":" + message);
                NeloService.getInstance(ResourceUtil.getContext())
                        .reportNeloLog(neloLogLevel, contentKey, message, stabilityCode, "");
            }
        }
    }

    /**
     * 주요 안정성 문제가 아닌 단순한 사용자 로그이벤트일 경우 로그전송함수<br>
     *
     * @param neloLogLevel 로그레벨
     * @param logString    사용자에 따라 내용이 변경되는 문자열
     */
    @Deprecated
    public static void reportNeloLog(HSPNeloLogLevel neloLogLevel,
                                     String logString) {
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)) {
            // Converted before the flag check, so a null level throws even when TLog logging is
            // off.
            String logLevel = convertLoglevel(neloLogLevel);
            if (HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
                Log.d(TAG, "reportNeloLog : " + logLevel.toString() + ":" + logString);
                // An empty content key with stability code "0" marks a plain user log rather than
                // a stability event.
                TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, "", logString, "0", "");
            }
        } else {
            // Threshold example: WARN against a configured INFO gives 3 >= 2 and is sent; DEBUG
            // against INFO gives 1 >= 2 and is sent only if the domain permission allows.
            if (isSendLogFromLogLevel(convertLoglevel(neloLogLevel),
                    HSPCore.getInstance().getConfiguration().getNeloLogLvl())
                    || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                Log.d(TAG, "reportNeloLog : " + neloLogLevel.toString() + ":" + logString);
                NeloService.getInstance(ResourceUtil.getContext()).
                        reportNeloLog(neloLogLevel, "", logString, "0", "");
            }
        }
    }

    /**
     * 주요 안정성 문제가 아닌 단순한 사용자 로그이벤트일 경우 로그전송함수<br>
     *
     * @param logLevel  로그레벨
     * @param logString 사용자에 따라 내용이 변경되는 문자열
     */
    public static void reportLog(String logLevel,
                                     String logString) {
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)) {
            // Uses the separate TLog level setting, and there is no domain-permission override in
            // this branch.
            if (isSendLogFromLogLevel(logLevel,
                    HSPCore.getInstance().getConfiguration().getTLogLevel())) {
                Log.d(TAG, "reportLogLevel : " + logLevel.toString() + ":" + logString);
                TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, "", logString, "0", "");
            }
        } else {
            if (isSendLogFromLogLevel(logLevel,
                    HSPCore.getInstance().getConfiguration().getNeloLogLvl())
                    || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                Log.d(TAG, "reportLogLevel : " + logLevel.toString() + ":" + logString);
                // The string is converted to the enum only once the log will actually be sent.
                NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(
                        convertLoglevel(logLevel), "", logString, "0", "");
            }
        }
    }

    /**
     * 로그 레벨
     *
     * @param neloLogLevel 로그레벨
     * @return String LogLevel
     */
    public static String convertLoglevel(HSPNeloLogLevel neloLogLevel) {
        String logLevel;
        // Switching on a null enum throws NullPointerException; each constant maps to its
        // uppercase name.
        switch (neloLogLevel) {
            case HSP_NELOLOGLEVEL_DEBUG:
                logLevel = "DEBUG";
                break;
            case HSP_NELOLOGLEVEL_INFO:
                logLevel = "INFO";
                break;
            case HSP_NELOLOGLEVEL_WARN:
                logLevel = "WARN";
                break;
            case HSP_NELOLOGLEVEL_ERROR:
                logLevel = "ERROR";
                break;
            case HSP_NELOLOGLEVEL_FATAL:
                logLevel = "FATAL";
                break;
            default:
                logLevel = "DEBUG";
                break;
        }

        return logLevel;
    }

    /**
     * 로그 레벨
     *
     * @param logLevel 로그레벨
     * @return HSPNeloLogLevel LogLevel
     */
    public static HSPNeloLogLevel convertLoglevel(String logLevel) {
        HSPNeloLogLevel neloLogLevel;
        // Matching ignores case, so "warn" gives WARN. A null logLevel throws because
        // equalsIgnoreCase is called on it.
        if (logLevel.equalsIgnoreCase("DEBUG")) {
            neloLogLevel = HSPNeloLogLevel.HSP_NELOLOGLEVEL_DEBUG;
        } else if (logLevel.equalsIgnoreCase("INFO")) {
            neloLogLevel = HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO;
        } else if (logLevel.equalsIgnoreCase("WARN")) {
            neloLogLevel = HSPNeloLogLevel.HSP_NELOLOGLEVEL_WARN;
        } else if (logLevel.equalsIgnoreCase("ERROR")) {
            neloLogLevel = HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;
        } else if (logLevel.equalsIgnoreCase("FATAL")) {
            neloLogLevel = HSPNeloLogLevel.HSP_NELOLOGLEVEL_FATAL;
        } else {
            // Any other string, including "", falls back to DEBUG instead of failing.
            neloLogLevel = HSPNeloLogLevel.HSP_NELOLOGLEVEL_DEBUG;
        }

        return neloLogLevel;
    }

    /**
     * 로그 레벨 비교
     *
     * @param sendLogLv 전송 로그레벨
     * @param reqLevString   기준 로그레벨
     * @return boolean 전송여부
     */
    public static boolean isSendLogFromLogLevel(String sendLogLv, String reqLevString) {
        // Rank 0 means the sent level was not recognised.
        int logLev = 0;
        if (sendLogLv.equalsIgnoreCase("DEBUG")) {
            logLev = 1;
        } else if (sendLogLv.equalsIgnoreCase("INFO")) {
            logLev = 2;
        } else if (sendLogLv.equalsIgnoreCase("WARN")) {
            logLev = 3;
        } else if (sendLogLv.equalsIgnoreCase("ERROR")) {
            logLev = 4;
        } else if (sendLogLv.equalsIgnoreCase("FATAL")) {
            logLev = 5;
        }
        // Rank 0 means the configured level is null or unrecognised, so every sent level passes,
        // including unrecognised ones (0 >= 0).
        int reqLev = 0;
        // Calling on the constant tolerates a null configured level; a null sendLogLv would
        // already have thrown above.
        if ("DEBUG".equalsIgnoreCase(reqLevString)) {
            reqLev = 1;
        } else if ("INFO".equalsIgnoreCase(reqLevString)) {
            reqLev = 2;
        } else if ("WARN".equalsIgnoreCase(reqLevString)) {
            reqLev = 3;
        } else if ("ERROR".equalsIgnoreCase(reqLevString)) {
            reqLev = 4;
        } else if ("FATAL".equalsIgnoreCase(reqLevString)) {
            reqLev = 5;
        } else if ("NONE".equalsIgnoreCase(reqLevString)) {
            // NONE ranks 9, above every real level, so nothing passes; the Nelo callers can still
            // send through the domain permission.
            reqLev = 9;
        }
        // Example: ERROR (4) against a WARN threshold (3) returns true, and INFO (2) against ERROR
        // (4) returns false.
        return logLev >= reqLev;
    }

}
