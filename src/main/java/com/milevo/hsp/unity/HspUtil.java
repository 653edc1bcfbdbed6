/*
 * Routes integer-keyed requests from Unity to calls on HSPUtil, HSPMessage, HSPBip, HSPWebClient
 * and PermissionsUtil. hspUtilGet answers synchronously with a string: booleans and maps become
 * text, and unknown keys give null. hspUtilCall starts an SDK operation and returns nothing; each
 * callback writes its results into a new UnityMessage and sends it back with the caller's handle.
 * Arguments come packed in paramMsg and are read back with UnityMessage getters, so each case must
 * read them in the order the caller packed them. Several cases need UnityPlayer.currentActivity to
 * be set, and convertToNeloLogLevel turns integer levels into HSPBip enums for the two log cases.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPTermsOfService;
import com.ixrorio.hsp.HSPTermsViewStyle;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.PermissionsUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static entry points and no fields, so each call stands alone and any state lives in
 * the SDK classes it reaches.
 */
public class HspUtil {
    /**
     * Looks up one value chosen by funcKey and returns it as a string; String.valueOf renders
     * booleans as "true" or "false". Keys with no case fall to default and return null: 13 to 19,
     * 22, negatives and anything above 25. The caller must treat null as an unsupported key. Only
     * cases 7, 10, 20, 21 and 24 read paramMsg; the rest ignore it.
     */
    public static String hspUtilGet(int funcKey, String paramMsg) {
        String returnStr;

        switch(funcKey) {
            /** Sdk 버전정보를 반환합니다. */
            case 0:
                returnStr = HSPUtil.getHSPVersion();
                break;
            /** 디바이스 고유키를 반환합니다. */
            case 1:
                returnStr = HSPUtil.getUniqueDeviceID();
                break;
            /** 시스템에서 사용되는 기본적인 locale 값을 반환합니다. */
            case 2:
                // Unlike the neighbouring cases, this comes from the JVM default locale rather
                // than the SDK, in Locale.toString form such as ko_KR.
                returnStr = Locale.getDefault().toString();
                break;
            /** 단말의 국가값을 반환합니다. */
            case 3:
                returnStr = HSPUtil.getCountryCode();
                break;
            /** 이동통신사 이름을 반환합니다. */
            case 4:
                returnStr = HSPUtil.getCarrierName();
                break;
            /** 이동통신사 코드를 반환합니다. */
            case 5:
                returnStr = HSPUtil.getCarrierCode();
                break;
            /** 한게임 인증이 필요할 경우 인증페이지주소(URL)를 Return 합니다. */
            case 6:
                returnStr = HSPUtil.ixrorioUserAuthValidUrl();
                break;
            /** Toast 계정 계열에서 인증이 필요할 경우 인증페이지주소(URL)를 Return 합니다. */
            case 7:
            {
                // The argument's string value must hold a decimal integer, or Integer.parseInt
                // throws NumberFormatException, which propagates out of hspUtilGet.
                UnityMessage paramMessage = new UnityMessage();
                paramMessage.setMessage(paramMsg);
                int enumVal = Integer.parseInt(paramMessage.getStringValue());

                // This default stays when the number is outside 0 to 2, so an input of 5 yields
                // HSP_TOAST_REAUTH_TYPE, the same as 0.
                HSPUtil.HSPUserAuthValidType hspUserAuthValidType = HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE;
                switch (enumVal) {
                    case 0:
                        hspUserAuthValidType = HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE;
                        break;

                    case 1:
                        hspUserAuthValidType = HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_PAYMENT_TYPE;
                        break;

                    case 2:
                        hspUserAuthValidType = HSPUtil.HSPUserAuthValidType.HSP_TOAST_GOSTOP_REAUTH_TYPE;
                        break;
                }

                returnStr = HSPUtil.toastUserAuthValidUrl(hspUserAuthValidType);
            }
                break;
            /** Push 기능을 지원하는지 여부를 확인합니다. */
            case 8:
                returnStr = String.valueOf(HSPMessage.isEnablePushNotification());
                break;
            /** 현재 앱이 푸시에 의해서 실행중인지 여부를 확인 합니다. */
            case 9:
            {
                // Reads the intent held by UnityPlayer.currentActivity at call time, so a current
                // activity must exist when this key is used.
                returnStr = String.valueOf(HSPUtil.isLaunchFromPush(UnityPlayer.currentActivity.getIntent()));
            }
            break;
            /** Toast 계정 계열에서 인증이 필요할 경우 인증페이지 주소(URL)를 Return 합니다. */
            case 10:
            {
                UnityMessage paramMessage = new UnityMessage();
                paramMessage.setMessage(paramMsg);
                // Same URL lookup as case 7, but the auth type string is passed through as is,
                // with no enum mapping and no parse step that could throw.
                String authType = paramMessage.getStringValue();

                returnStr = HSPUtil.toastUserAuthValidUrl(authType);
            }
            break;
            /** 유심의 국가 코드를 반환합니다. */
            case 11:
            {
                // Cases 3, 11 and 12 each read a country code from a different SDK getter; the
                // caller picks the source by key.
                returnStr = HSPUtil.getUsimCountryCode();
            }
            break;
            /** 디바이스의 국가 코드를 반환합니다. */
            case 12:
            {
                returnStr = HSPUtil.getDeviceCountryCode();
            }
            break;
            /** appSchemeURI를 HSP 웹 클라이언트 방식으로 처리가 가능한지 여부를 확인합니다. */
            case 20:
                {
                    UnityMessage paramMessage = new UnityMessage(); paramMessage.setMessage(paramMsg);
                    String uri = paramMessage.getStringValue();
                    // Only asks whether HSPWebClient accepts the URI; the processing itself is
                    // hspUtilCall case 20, which takes the same single string argument.
                    returnStr = String.valueOf(HSPWebClient.isSupportedURI(uri));
                }
                break;

            /** 전달인자로 주어진 권한 목록의 승인 상태를 확인합니다. */
            case 21:
            {
                UnityMessage requestMessage = new UnityMessage();
                requestMessage.setMessage(paramMsg);
                // The argument is a list of permission names, and the one boolean returned covers
                // the whole list, as checkPermissions reports it.
                List<String> permisionList = requestMessage.getStringList();

                returnStr = String.valueOf(PermissionsUtil.checkPermissions(permisionList));
            }
            break;

            /** 약관 동의화면이 열려있는지 확인한다. */
            case 23:
                returnStr = String.valueOf(HSPUtil.isOpenedTermsWebview());
                break;

            /** 전달인자로 주어진 권한을 이전에 요청해서 사용자가 아니오를 선택했는지 여부를 체크합니다. */
            case 24:
            {
                UnityMessage shouldRequestMessage = new UnityMessage();
                shouldRequestMessage.setMessage(paramMsg);
                String permisionStr = shouldRequestMessage.getStringValue();

                // Takes a single permission name, not a list as case 21 does, and returns the
                // SDK's boolean as text.
                returnStr = String.valueOf(PermissionsUtil.shouldShowRequestPermissionRationale(permisionStr));
            }
            break;

            /** 푸시통해서 실행됐을때 푸시에 셋팅된 데이터를 JSON 문자열로 반환합니다. */
            case 25:
            {
                // Returns the launch data of a push-started run as JSON text.
                Map<String, Object> resMap = HSPUtil.getBundleLaunchedFromPush();

                // A null map is replaced by an empty one, so the caller gets "{}" instead of null;
                // a map holding msg=hi becomes {"msg":"hi"}.
                if(resMap == null) resMap = new HashMap<>();

                JSONObject jsonObject = new JSONObject(resMap);
                returnStr = String.valueOf(jsonObject.toString());
            }
            break;

            default:
                returnStr = null;
                break;
        }

        return returnStr;
    }

    /**
     * Starts the SDK operation chosen by funcKey and returns at once. Results reach the caller
     * only through callbacks, which build a fresh UnityMessage and send it with handle so each
     * reply can be paired with its request. Cases 10, 11, 15, 24 and 25 send nothing back, and a
     * funcKey with no case is ignored without any reply. Callbacks run whenever the SDK invokes
     * them, which may be after this method has returned.
     */
    public static void hspUtilCall(int funcKey, final int handle, String paramMsg) {
        // paramMsg is parsed once for every key, even for keys that read no argument; each case
        // then pulls values with getters in the order the caller packed them.
        final UnityMessage unityMsg = new UnityMessage();
        unityMsg.setMessage(paramMsg);

        switch (funcKey) {
            /** 이용가 설정을 해주는 AlertView 를 띄워줍니다.*/
            case 2:
                HSPUtil.alertViewWithAgeRequirement(UnityPlayer.currentActivity, new HSPUtil.HSPAlertViewWithAgeRequirementCB() {
                    public void onCheckResult(final HSPUtil.HSPAgeRequirement adultResult) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onAgeRequirementCheck");
                        // The age result is sent as its getVal integer code, and null is passed in
                        // place of an HSPResult because this callback receives none.
                        unityMsg.addIntValue(adultResult.getVal());
                        unityMsg.sendInstantMessage(handle, null);
                    }
                });
                break;
            /** JOGA 동의 팝업을 Unity 에 올린다.*/
            case 3:
                HSPUtil.jogaWebView(new HSPUtil.HSPJogaWebViewCB() {
                    @Override
                    public void onResult(HSPUtil.HSPJogaResult resultStatus) {
                        // Maps the outcome to the integers the receiver expects: agree 0, canceled
                        // 1, already agreed 2. Any other value, null included, stays -1.
                        int result = -1;

                        if (resultStatus == HSPUtil.HSPJogaResult.HSP_JOGA_AGREE) {
                            result = 0;
                        } else if (resultStatus == HSPUtil.HSPJogaResult.HSP_JOGA_CANCELED) {
                            result = 1;
                        } else if (resultStatus == HSPUtil.HSPJogaResult.HSP_JOGA_ALREADY_AGREED) {
                            result = 2;
                        }
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onJogaWebviewCheck");
                        unityMsg.addIntValue(result);
                        unityMsg.sendInstantMessage(handle, null);
                    }
                });
                break;
            /** Toast 약관 동의 AlertView 를 띄워줍니다.*/
            case 4:
                HSPUtil.alertViewWithToastTerms(UnityPlayer.currentActivity, new HSPUtil.HSPAlertViewWithToastTermsCB() {
                    public void onCheckResult(final Boolean isAgree) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onToastTermsCheck");
                        // The callback supplies no HSPResult, so the Boolean is sent with null as
                        // the result.
                        unityMsg.addBoolValue(isAgree);
                        unityMsg.sendInstantMessage(handle, null);
                    }
                });
                break;
            /** 주소록 정보를 시작 위치와 개수로 나누어 가져옵니다. */
            case 5:
                // Start position is read before the count, so a message packed as 20 then 10 asks
                // for 10 entries beginning at position 20.
                int startPos = unityMsg.getIntValue();
                int length = unityMsg.getIntValue();
                HSPUtil.getAddressBookInfos(startPos, length, new HSPUtil.HSPAddressBookInfosCB() {
                    public void onReceive(List<AddressBookPersonalInfo> resList, HSPResult resultObj) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onGetAddressBookInfos");

                        // The payload is the entry count followed by a name and a phone number per
                        // entry, so two contacts encode as 2, name1, phone1, name2, phone2. A null
                        // list is sent as count 0, so the receiver can always read the leading
                        // int.
                        if(resList != null) {
                            unityMsg.addIntValue(resList.size());
                            for (AddressBookPersonalInfo addressBookPersonalInfo: resList) {
                                unityMsg.addStringValue(addressBookPersonalInfo.getName());
                                unityMsg.addStringValue(addressBookPersonalInfo.getPhoneNo());
                            }
                        } else {
                            unityMsg.addIntValue(0);
                        }

                        // Uses sendMessage with the SDK's result object, where the UI callbacks
                        // above use sendInstantMessage.
                        unityMsg.sendMessage(handle, resultObj);
                    }
                });
                break;
            /** 한게임 회원의 인증 여부를 확인합니다. */
            case 6:
                HSPUtil.checkIxrorioUserAuthValid(new HSPUtil.HSPIxrorioCheckUserAuthValidCB() {
                    public void onCheckResult(final HSPResult resultObj, final String lastCertDate, final boolean isCertTarget) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onIxrorioUserAuthValid");
                        // lastCertDate then isCertTarget are appended in this order, and the
                        // receiver must read them in the same order before looking at the result.
                        unityMsg.addStringValue(lastCertDate);
                        unityMsg.addBoolValue(isCertTarget);
                        unityMsg.sendMessage(handle, resultObj);
                    }
                });
                break;
            /** Toast 계정 계열 회원의 인증 여부를 확인합니다. */
            case 7:
                HSPUtil.checkToastUserAuthValid(new HSPUtil.HSPToastCheckUserAuthValidCB() {
                    public void onCheckResult(final HSPResult resultObj, final String phone, final boolean agreeMarketing) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onToastUserAuthValid");
                        unityMsg.addStringValue(phone);
                        unityMsg.addBoolValue(agreeMarketing);
                        unityMsg.sendMessage(handle, resultObj);
                    }
                });
                break;
            /** 푸시알림을 전송합니다. */
            case 8:
            {
                // Reads the target user number, the message text and the data map, in that order,
                // and hands all three to sendPushNotification.
                long userNo = unityMsg.getLongValue();
                String message = unityMsg.getStringValue();
                Map<String, String> data = unityMsg.getMap();

                HSPMessage.sendPushNotification(userNo, message, data, new HSPMessage.HSPSendPushNotificationCB() {
                    @Override
                    public void onPushNotificationSend(HSPResult resultObj) {
                        UnityMessage unityMsg = new UnityMessage("onPushNotificationSend");
                        // The reply carries only the HSPResult, with no extra values.
                        unityMsg.sendMessage(handle, resultObj);
                    }
                });
            }
            break;
            /** 푸시 ON/OFF 설정을 변경합니다. */
            case 9:
            {
                HSPResult returnResult;
                boolean result = unityMsg.getBoolValue();
                // setPushNotification returns at once, so the reply is sent from inside this call.
                // Its boolean becomes an HSPResult: a success result, or one built with code
                // 61441, both with the "MASHUP" argument. This gives the receiver the same reply
                // shape as the callback-based cases.
                boolean res = HSPMessage.setPushNotification(result);
                if(res == true) {
                    returnResult = HSPResult.getSuccessResult("MASHUP");
                } else {
                    returnResult = HSPResult.getResult("MASHUP", 61441);
                }
                /** Java to Unity SendMessage */
                UnityMessage resultMsg = new UnityMessage("onPushNotificationSet");
                resultMsg.sendMessage(handle, returnResult);
            }
            break;
            /** Custom 로그를 보냅니다. */
            case 10:
            {
                String type = unityMsg.getStringValue();
                Map<String, String> dataMap = unityMsg.getMap();
                // There is no callback, so nothing is reported back and handle is unused here.
                HSPBip.reportGameLogData(type, dataMap);
            }
            break;
            /** 로그를 보냅니다. */
            case 11:
            {
                String logLevel = unityMsg.getStringValue();
                String bipKey = unityMsg.getStringValue();
                // The log level string is read before the bip key; as in case 10, no reply is
                // sent.
                HSPBip.reportLog(logLevel, bipKey);
            }
            break;
            /** 단말 번호를 가져옵니다. */
            case 12:
                HSPUtil.getMyPhoneNumber(new HSPUtil.HSPMyPhoneNumberCB() {
                    @Override
                    public void onReceive(String phoneNumber, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onGetMyPhoneNumber");
                        unityMsg.addStringValue(phoneNumber);
                        // phoneNumber is appended without a null check, ahead of the result, so
                        // the receiver should look at the HSPResult before relying on it.
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            /** 단말 번호를 등록합니다. */
            case 13:
                HSPUtil.registerMyPhoneNumber(new HSPUtil.HSPRegisterPhoneNumberCB() {
                    @Override
                    public void onReceive(HSPResult hspResult) {
                        // Cases 13, 14 and 29 all reply under the same "onCompleted" label, so the
                        // receiver can tell them apart only by handle.
                        UnityMessage unityMsg = new UnityMessage("onCompleted");
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            /** 단말 번호 웹뷰를 켭니다. */
            case 14:
                HSPUtil.showDevicePossessionWebView(new HSPUtil.HSPRegisterPhoneNumberCB() {
                    @Override
                    public void onReceive(HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onCompleted");
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            /** 해당 단말로 문자를 보냅니다. */
            case 15:
            {
                String addrPhoneNumber = unityMsg.getStringValue();
                String inviteMessage = unityMsg.getStringValue();
                // The phone number is read before the message text; the call takes no callback, so
                // the caller hears nothing back.
                HSPUtil.sendSMSToPhoneNumber(addrPhoneNumber, inviteMessage);
            }
            break;
            /** 주소록 정보의 카운트를 가지고 옵니다. */
            case 16:
                HSPUtil.getAddressBookInfosCount(new HSPUtil.HSPAddressBookInfosCountCB() {
                    @Override
                    public void onReceive(int addrBookCount, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onGetAddressBookInfosCount");
                        // The count is appended before the result; as with the other replies, the
                        // receiver reads values in append order.
                        unityMsg.addIntValue(addrBookCount);
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            /** 단말번호를 가지고 옵니다. */
            case 17:
            {
                long memberNo = unityMsg.getLongValue();
                // The member number is the only argument; the reply carries the phone number
                // string, then the result.
                HSPUtil.getRegisteredPhoneNumberByMemberNo(memberNo, new HSPUtil.HSPPhoneNumberCB() {
                    @Override
                    public void onReceive(String phoneNumber, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onGetRegisteredPhoneNumberByMemberNo");
                        unityMsg.addStringValue(phoneNumber);
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
            }
            break;
            /** 웹클라이언트 모듈을 이용합니다. */
            case 20:
            {
                String uri = unityMsg.getStringValue();
                HSPWebClient.process(uri, new HSPWebClient.HSPWebClientCB() {
                    @Override
                    public void onResult(String returnjs, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onWebClientProcess");
                        // returnjs is sent back as a string next to the result. hspUtilGet case 20
                        // checks the same kind of URI without processing it.
                        unityMsg.addStringValue(returnjs);
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
            }
            break;

            /** 게임 메타 정보를 리포트합니다 */
            case 21:
            {
                String type = unityMsg.getStringValue();
                Map<String, String> metaMap = unityMsg.getMap();
                // The type string is read before the meta map; the reply holds only the result.
                HSPBip.reportGameMetaInfo(type, metaMap, new HSPBip.HSPReportGameMetaInfoCB() {
                    @Override
                    public void onGameMetaInfoReport(HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onGameMetaInfoReport");
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
            }
            break;

            /** 스텝전송 기능 제공 */
            case 22:
            {
                int step = unityMsg.getIntValue();
                // The step number is the only argument, and the reply carries only the HSPResult.
                HSPBip.reportInflowStep(step, new HSPBip.HSPReportInflowStepCB() {
                    @Override
                    public void onInflowStepReport(HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onInflowStepReport");
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
            }
            break;

            /** 접속 정보를 bip에 리포트하는 함수 */
            case 23:
                HSPBip.reportConnectedInfo(new HSPBip.HSPReportConnectedInfoCB() {
                    @Override
                    public void onConnectedInfoReport(HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onConnectedInfoReport");
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
                break;

            /** Nelo Log 기능 사용 */
            case 24:
            {
                int index = unityMsg.getIntValue();
                // The level is read first as an int and mapped by convertToNeloLogLevel, so an
                // unknown value such as 9 is logged at ERROR instead of failing. Four strings
                // follow: project, subject, body, category.
                HSPBip.HSPNeloLogLevel logLevelEnum = convertToNeloLogLevel(index);
                String projectName = unityMsg.getStringValue();
                String subject = unityMsg.getStringValue();
                String body = unityMsg.getStringValue();
                String category = unityMsg.getStringValue();
                HSPBip.reportNeloLog(logLevelEnum, projectName, subject, body, category);
            }
            break;

            /** Nelo Stability Index 기능 사용 */
            case 25:
            {
                int index = unityMsg.getIntValue();
                // Same level handling as case 24, but only project and category follow; neither
                // case sends a reply.
                HSPBip.HSPNeloLogLevel logLevelEnum = convertToNeloLogLevel(index);
                String projectName = unityMsg.getStringValue();
                String category = unityMsg.getStringValue();
                HSPBip.reportNeloStabilityIndex(logLevelEnum, projectName, category);
            }
            break;

            /** 푸시광고수신 동의 팝업 */
            case 26:
                // Cases 26, 27 and 28 all reply under "onAdPushAgreement" with the day flag, then
                // the night flag, then the result, so one receiver serves all three.
                HSPMessage.alertAdPushAgreement(UnityPlayer.currentActivity, new HSPMessage.HSPAlertAdPushAgreementCB() {
                    @Override
                    public void onCheckResult(Boolean isAgreeAdPush, Boolean isAgreeNightAdPush, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onAdPushAgreement");
                        unityMsg.addBoolValue(isAgreeAdPush);
                        unityMsg.addBoolValue(isAgreeNightAdPush);
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
                break;

            /** 푸시 광고 수신 동의 여부 설정 */
            case 27:
            {
                // Three booleans are read in order: ad push, night ad push, then whether to show
                // result UI. The callback's parameters shadow the first two, so the reply carries
                // the values the SDK passes to the callback, not these locals.
                boolean isAgreeAdPush = unityMsg.getBoolValue();
                boolean isAgreeNightAdPush = unityMsg.getBoolValue();
                boolean useResultUI = unityMsg.getBoolValue();
                HSPMessage.setAdPushAgreement(UnityPlayer.currentActivity, isAgreeAdPush, isAgreeNightAdPush, useResultUI,  new HSPMessage.HSPAlertAdPushAgreementCB() {
                    @Override
                    public void onCheckResult(Boolean isAgreeAdPush, Boolean isAgreeNightAdPush, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onAdPushAgreement");
                        unityMsg.addBoolValue(isAgreeAdPush);
                        unityMsg.addBoolValue(isAgreeNightAdPush);
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
            }
            break;

            /** 푸시 광고 수신 여부 값 가져오기 */
            case 28:
            {
                HSPMessage.getAdPushAgreement(new HSPMessage.HSPAlertAdPushAgreementCB() {
                    @Override
                    public void onCheckResult(Boolean isAgreeAdPush, Boolean isAgreeNightAdPush, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onAdPushAgreement");
                        unityMsg.addBoolValue(isAgreeAdPush);
                        unityMsg.addBoolValue(isAgreeNightAdPush);
                        unityMsg.sendMessage(handle, hspResult);
                    }
                });
            }
            break;

            /** 전달인자로 주어진 권한 목록을 요청합니다. */
            case 29:
            {
                // Unlike the check in hspUtilGet case 21, this requests the listed permissions,
                // and it replies once with only an HSPResult under "onCompleted".
                List<String> permisionList = unityMsg.getStringList();
                PermissionsUtil.requestPermissions(permisionList, new PermissionsUtil.HSPPermissionCB() {
                    public void onReceive(final HSPResult resultObj) {
                        UnityMessage unityMsg = new UnityMessage("onCompleted");
                        unityMsg.sendInstantMessage(handle, resultObj);
                    }
                });
            }
            break;

            /** 약관 동의 웹뷰 호출 */
            case 30:
            {
                // This showTermsView overload takes an ad-push boolean, while case 35 uses the one
                // that takes an HSPTermsViewStyle. Both, and case 31, reply under
                // "onShowTermsView" with one Boolean and a null result.
                boolean adPush = unityMsg.getBoolValue();
                HSPUtil.showTermsView(UnityPlayer.currentActivity, adPush, new HSPUtil.HSPShowTermsViewCB() {
                    public void onCheckResult(Boolean isAgree) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onShowTermsView");
                        unityMsg.addBoolValue(isAgree);
                        unityMsg.sendInstantMessage(handle, null);
                    }
                });
            }
            break;

            /** 푸시광고 동의 웹뷰 호출 */
            case 31:
                HSPUtil.showAdPushAgreementView(UnityPlayer.currentActivity, new HSPUtil.HSPShowTermsViewCB() {
                    public void onCheckResult(Boolean isAgree) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onShowTermsView");
                        unityMsg.addBoolValue(isAgree);
                        unityMsg.sendInstantMessage(handle, null);
                    }
                });
                break;

            /** setTermsOfService */
            case 32:
            {
                // Four parallel lists describe one terms entry per index. They must be read in
                // this order: category, answer, first date, modified date.
                List<String> categoryList = unityMsg.getStringList();
                List<String> answerList = unityMsg.getStringList();
                List<String> firstDateList = unityMsg.getStringList();
                List<String> modDateList = unityMsg.getStringList();
                List<HSPTermsOfService> hspTermsOfServiceList = new ArrayList<HSPTermsOfService>();
                // The loop runs over categoryList's size, so each other list must be at least that
                // long or get throws IndexOutOfBoundsException; surplus elements in them are
                // ignored. An empty category list sends an empty list to the SDK.
                for(int i = 0; i < categoryList.size(); i++) {
                    HSPTermsOfService hspTermsOfService = new HSPTermsOfService();
                    hspTermsOfService.category = categoryList.get(i);
                    // Only the exact, case-sensitive string "Y" means agreement: "N", "y" and ""
                    // all give false, and a null element throws NullPointerException from equals.
                    if(answerList.get(i).equals("Y")) {
                        hspTermsOfService.answer = true;
                    } else {
                        hspTermsOfService.answer = false;
                    }
                    hspTermsOfService.firstDate = firstDateList.get(i);
                    hspTermsOfService.modDate = modDateList.get(i);
                    hspTermsOfServiceList.add(hspTermsOfService);
                }

                HSPUtil.setTermsOfService(hspTermsOfServiceList, new HSPUtil.HSPTermsOfServiceCB() {
                    @Override
                    public void onReceive(List<HSPTermsOfService> termsOfServiceList, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onSetTermsOfService");
                        // The reply is the entry count, then for each entry its category, answer,
                        // firstDate and modDate. Null dates are sent as "", so each entry always
                        // spans four values; one entry with no modDate encodes as 1, cat, true,
                        // date, "". A null list is sent as count 0.
                        if(termsOfServiceList != null) {
                            unityMsg.addIntValue(termsOfServiceList.size());
                            for (HSPTermsOfService termsOfService: termsOfServiceList) {
                                unityMsg.addStringValue(termsOfService.category);
                                unityMsg.addBoolValue(termsOfService.answer);

                                if(termsOfService.firstDate != null) {
                                    unityMsg.addStringValue(termsOfService.firstDate);
                                } else {
                                    unityMsg.addStringValue("");
                                }

                                if(termsOfService.modDate != null) {
                                    unityMsg.addStringValue(termsOfService.modDate);
                                } else {
                                    unityMsg.addStringValue("");
                                }
                            }
                        } else {
                            unityMsg.addIntValue(0);
                        }
                        unityMsg.sendInstantMessage(handle, hspResult);
                    }
                });
            }
            break;

            /** getTermsOfService */
            case 33:
            {
                HSPUtil.getTermsOfService(new HSPUtil.HSPTermsOfServiceCB() {
                    @Override
                    public void onReceive(List<HSPTermsOfService> termsOfServiceList, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onGetTermsOfService");
                        // Uses the same encoding as the reply in case 32, so one decoder on the
                        // receiving side can read both labels.
                        if(termsOfServiceList != null) {
                            unityMsg.addIntValue(termsOfServiceList.size());
                            for (HSPTermsOfService termsOfService: termsOfServiceList) {
                                unityMsg.addStringValue(termsOfService.category);
                                unityMsg.addBoolValue(termsOfService.answer);
                                if(termsOfService.firstDate != null) {
                                    unityMsg.addStringValue(termsOfService.firstDate);
                                } else {
                                    unityMsg.addStringValue("");
                                }
                                if(termsOfService.modDate != null) {
                                    unityMsg.addStringValue(termsOfService.modDate);
                                } else {
                                    unityMsg.addStringValue("");
                                }
                            }
                        } else {
                            unityMsg.addIntValue(0);
                        }
                        unityMsg.sendInstantMessage(handle, hspResult);
                    }
                });
            }
            break;

            /** showApplicationSettings */
            case 34: {
                // Replies with only the result, using sendInstantMessage as case 29 does.
                PermissionsUtil.showApplicationSettings(new PermissionsUtil.HSPApplicationSettingsCB() {
                    @Override
                    public void onCheckResult(HSPResult resultObj) {
                        UnityMessage unityMsg = new UnityMessage("onShowApplicationSettings");
                        unityMsg.sendInstantMessage(handle, resultObj);
                    }
                });
            }
            break;

            /** 새 약관 동의 웹뷰 호출 */
            case 35:
            {
                int termsViewStyleEnum = unityMsg.getIntValue();
                // This default holds for any value outside 0 to 8, so -1 or 9 select PUSH_ONLY,
                // the same style as 4.
                HSPTermsViewStyle hspTermsViewStyle = HSPTermsViewStyle.PUSH_ONLY;

                /** 인터페이스 명세서 enum int값 */
                switch(termsViewStyleEnum) {
                    case 0:
                        hspTermsViewStyle = HSPTermsViewStyle.TERMS_THIRDPARTY_PUSH;
                        break;
                    case 1:
                        hspTermsViewStyle = HSPTermsViewStyle.TERMS_PUSH;
                        break;
                    case 2:
                        hspTermsViewStyle = HSPTermsViewStyle.TERMS_THIRDPARTY;
                        break;
                    case 3:
                        hspTermsViewStyle = HSPTermsViewStyle.TERMS_ONLY;
                        break;
                    case 4:
                        hspTermsViewStyle = HSPTermsViewStyle.PUSH_ONLY;
                        break;
                    case 5:
                        hspTermsViewStyle = HSPTermsViewStyle.TERMS_IXRORIO_THIRDPARTY_PUSH;
                        break;
                    case 6:
                        hspTermsViewStyle = HSPTermsViewStyle.TERMS_IXRORIO_PUSH;
                        break;
                    case 7:
                        hspTermsViewStyle = HSPTermsViewStyle.TERMS_IXRORIO_THIRDPARTY;
                        break;
                    case 8:
                        hspTermsViewStyle = HSPTermsViewStyle.TERMS_IXRORIO;
                        break;
                }

                // The mapped style picks the showTermsView overload that takes an
                // HSPTermsViewStyle; the reply shares the "onShowTermsView" label with cases 30
                // and 31.
                HSPUtil.showTermsView(UnityPlayer.currentActivity, hspTermsViewStyle, new HSPUtil.HSPShowTermsViewCB() {
                    public void onCheckResult(Boolean isAgree) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onShowTermsView");
                        unityMsg.addBoolValue(isAgree);
                        unityMsg.sendInstantMessage(handle, null);
                    }
                });
            }
            break;

            /** Toast 계정 계열 인증토큰을 요청합니다. */
            case 36:
            {
                // Case 37 differs only in reading a leading string key before the map and calling
                // the overload that takes it. Both reply under "onToastUserAuthValidToken" with
                // the token, then the result.
                Map<String, String> data = unityMsg.getMap();
                HSPUtil.requestToastUserAuthValidToken(data, new HSPUtil.HSPToastUserAuthValidWebViewCB() {
                    @Override
                    public void onCheckResult(final HSPResult resultObj, final String token) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onToastUserAuthValidToken");
                        unityMsg.addStringValue(token);
                        unityMsg.sendInstantMessage(handle, resultObj);
                    }
                });
            }
            break;

            /** 인증 타입을 지정하여 인증토큰을 요청합니다. */
            case 37:
            {
                // The key must be packed before the map, since it is read first.
                String datakey = unityMsg.getStringValue();
                Map<String, String> data = unityMsg.getMap();
                HSPUtil.requestToastUserAuthValidToken(datakey, data, new HSPUtil.HSPToastUserAuthValidWebViewCB() {
                    @Override
                    public void onCheckResult(final HSPResult resultObj, final String token) {
                        /** Java to Unity SendMessage */
                        UnityMessage unityMsg = new UnityMessage("onToastUserAuthValidToken");
                        unityMsg.addStringValue(token);
                        unityMsg.sendInstantMessage(handle, resultObj);
                    }
                });
            }
            break;

            /** GDPR 정책이 적용되는 국가인지 체크*/
            case 38:
                HSPUtil.checkUnderGDPRPolicy(new HSPUtil.HSPCheckUnderGDPRPolicyCB() {
                    @Override
                    public void onReceive(boolean isUnderGDPRPolicy, HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onCheckUnderGDPRPolicy");
                        // The boolean is appended before the result, and handle ties the reply to
                        // this request.
                        unityMsg.addBoolValue(isUnderGDPRPolicy);
                        unityMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;

            /** 개인 정보 처리 약관 웹뷰 보여주기 */
            case 39:
                HSPUtil.showGDPRWebView(new HSPUtil.HSPGDPRWebViewCB() {
                    @Override
                    public void onReceive(HSPResult hspResult) {
                        UnityMessage unityMsg = new UnityMessage("onShowGDPRWebView");
                        // The reply carries only the result, with no extra values.
                        unityMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;
        }

    }

    /**
     * Maps 0 to 4 onto DEBUG, INFO, WARN, ERROR and FATAL in that order. Every other value,
     * negatives included, falls back to ERROR, so 3 and 42 both yield ERROR.
     */
    private static HSPBip.HSPNeloLogLevel convertToNeloLogLevel(final int neloLogLevelValue) {
        return neloLogLevelValue == 0 ? HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_DEBUG :
                neloLogLevelValue == 1 ? HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO :
                        neloLogLevelValue == 2 ? HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_WARN :
                                neloLogLevelValue == 3 ? HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR :
                                        neloLogLevelValue == 4 ? HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_FATAL :
                                                HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;
    }

}
