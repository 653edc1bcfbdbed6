/*
 * Bridges Unity scripts to the HSP SDK on Android. Unity calls one of the two static entry points
 * with a numeric function id and a packed argument string, which UnityMessage unpacks in order.
 * hspCoreGet answers at once with a string, or with null. hspCoreCall starts an asynchronous SDK
 * request and later replies through a UnityMessage that carries the caller's handle and the SDK
 * result. Function 0 of hspCoreGet is where the SDK instance is created and the global event
 * listeners are registered, and every other case reaches the SDK through HSPCore.getInstance().
 * The listeners push unsolicited events to Unity, such as login changes, messages, push
 * notifications and profile edits.
 */
package com.milevo.hsp.unity;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static dispatch methods and no fields of its own, so the state it relies on lives in
 * the SDK singleton, UnityPlayer.currentActivity, CallbackManager and ObjectManager.
 */
public class HspCore {
    // Core Get
    static public String hspCoreGet(int functionId, String stringParameter) {
        // Synchronous getter dispatch whose result goes straight back to Unity as a string.
        // Numbers become text through String.valueOf, and flags are sent as "true" or "false". A
        // functionId outside 0 to 8 matches no case and returns null.
        String returnValue = null;
        switch (functionId) {
            //Core
            case 0 : // create instance
                // Arguments are read positionally as game number, game id, game version and game
                // object name, so Unity must pack them in exactly that order. For example, values
                // 12, "id", "1.0", "Bridge" give gameNo 12 and gameObject "Bridge".
                UnityMessage parameter = new UnityMessage();
                parameter.setMessage(stringParameter);
                int gameNo = parameter.getIntValue();
                String gameId = parameter.getStringValue();
                String gameVersion = parameter.getStringValue();
                String gameObject = parameter.getStringValue();
                // If the game object name is rejected, "false" is returned without creating the
                // SDK instance or registering any listener.
                if (!HspUnity.setGameObjectName(gameObject)) {
                    returnValue = "false";
                } else {
                    // The current Unity activity serves as the context, and the boolean outcome is
                    // returned as "true" or "false".
                    boolean result = com.ixrorio.hsp.HSPCore.createInstance(
                            UnityPlayer.currentActivity, gameNo, gameId, gameVersion);
                    // Listeners are registered whether createInstance returned true or false, and
                    // this is the only place in the class that registers them.
                    setEventListener();
                    returnValue = String.valueOf(result);
                }
                break;

            case 1 : // state
                // Util maps the SDK state value to the string form Unity reads.
                Util util = new Util();
                returnValue = util.convertHSPStateToString(HSPCore.getInstance().getState());
                break;

            case 2 : // OAuth access token
                returnValue = HSPCore.getInstance().getOAuthAccessToken();
                break;

            // HSPServiceProperties
            case 3 : // web URL
                parameter = new UnityMessage();
                parameter.setMessage(stringParameter);
                // The only argument is the key handed to getWebURL, and whatever the SDK returns
                // is passed back unchanged.
                String lncKey = parameter.getStringValue();
                returnValue = HSPCore.getInstance().getServiceProperties().getWebURL(lncKey);
                break;
            case 4 : // server address
                parameter = new UnityMessage();
                parameter.setMessage(stringParameter);
                util = new Util();
                // Unity sends a numeric server code, not a name, and Util maps it to an
                // HSPServerName before the address lookup.
                HSPServiceProperties.HSPServerName serverNmae
                        = util.convertToServerName(parameter.getIntValue());
                returnValue = HSPCore.getInstance().getServiceProperties().getServerAddress(serverNmae);
                break;
            case 5 : // launching state
                util = new Util();
                // The launching state is converted to text by Util, just as case 1 converts the
                // core state.
                returnValue = util.convertLncStateToString(
                        HSPCore.getInstance().getServiceProperties().getLaunchingState());
                break;
            case 6 : // max ranking size
                // Example: a maximum ranking size of 100 reaches Unity as the string "100".
                returnValue = String.valueOf(
                        HSPCore.getInstance().getServiceProperties().getMaxRankingSize());
                break;
            case 7 : // whether service properties are loaded
                HSPServiceProperties hspServiceProperties = HSPCore.getInstance()
                        .getServiceProperties();
                // This tests only whether the properties map exists, not whether it holds entries,
                // so an empty map still gives "true".
                returnValue = hspServiceProperties.getServicePropertiesMap() == null
                              ? "false" : "true";
                break;
            case 8 : // all service properties
                hspServiceProperties = HSPCore.getInstance().getServiceProperties();
                // Returns the map's toString form, such as {key=value, other=value2}. It returns
                // null when either the properties or their map is missing, so Unity must handle a
                // null result.
                if (hspServiceProperties != null
                        && hspServiceProperties.getServicePropertiesMap() != null) {
                    returnValue = hspServiceProperties.getServicePropertiesMap().toString();
                }
                break;
        }

        return returnValue;
    }

    // Core Call
    static public void hspCoreCall(int functionId, final int handle, String stringParameter) {
        // The argument string is parsed once before the switch, and cases that take no arguments
        // never read from it. The handle is declared final because the anonymous callbacks capture
        // it. It goes back with each reply so Unity can match the reply to its request.
        UnityMessage parameter = new UnityMessage();
        parameter.setMessage(stringParameter);
        switch (functionId) {
            //Core
            case 0 : // login, optionally manual
                boolean useManualLogin = parameter.getBoolValue();
                HSPCore.getInstance().login(
                    UnityPlayer.currentActivity, useManualLogin, new HSPCore.HSPLoginCB() {

                    public void onLogin(HSPResult result, boolean isPlayable) {
                        // Login-style replies in this method share one layout: isPlayable, the
                        // login type as an int, member number, then ticket. These values are read
                        // from the singleton when the callback runs, so they reflect the state
                        // after the login finished.
                        UnityMessage message = new UnityMessage("onLogin");
                        message.addBoolValue(isPlayable);
                        message.addIntValue(Util.convertLoginTypeToInt(
                                HSPCore.getInstance().loginType()));
                        message.addLongValue(HSPCore.getInstance().getMemberNo());
                        message.addStringValue(HSPCore.getInstance().getTicket());
                        // Login replies use sendInstantMessage, while most other replies in this
                        // method use sendMessage.
                        message.sendInstantMessage(handle, result);
                    }
                });
                break;

            case 1 : // login with OAuth provider
                Util util = new Util();
                // Util turns the Unity integer into an HSPOAuthProvider. An instance is needed
                // because convertToProviderType is called through an object, unlike the static
                // convertLoginTypeToInt.
                HSPOAuthProvider type
                        = util.convertToProviderType(parameter.getIntValue());
                HSPCore.getInstance().login(
                    UnityPlayer.currentActivity, type, new HSPCore.HSPLoginCB() {

                    public void onLogin(HSPResult result, boolean isPlayable) {
                        UnityMessage message = new UnityMessage("onLogin");
                        message.addBoolValue(isPlayable);
                        message.addIntValue(
                                Util.convertLoginTypeToInt(
                                        HSPCore.getInstance().loginType()));
                        message.addLongValue(HSPCore.getInstance().getMemberNo());
                        message.addStringValue(HSPCore.getInstance().getTicket());
                        message.sendInstantMessage(handle, result);
                    }
                });
                break;

            case 2 : // logout
                HSPCore.getInstance().logout(new HSPCore.HSPLogoutCB() {

                    public void onLogout(HSPResult result) {
                        UnityMessage message = new UnityMessage("onLogout");
                        // The reply carries only the handle and the result, with no payload
                        // values.
                        message.sendInstantMessage(handle, result);
                    }
                });
                break;

            case 3 : // suspend
                HSPCore.getInstance().suspend(new HSPCore.HSPSuspendCB() {

                    public void onSuspend(HSPResult result) {
                        UnityMessage message = new UnityMessage("onSuspend");
                        // Suspend, reset and withdraw replies carry only the handle and the
                        // result.
                        message.sendMessage(handle, result);
                    }
                });
                break;

            case 4 : // reset account
                HSPCore.getInstance().resetAccount(new HSPCore.HSPResetAccountCB() {

                    public void onAccountReset(HSPResult result) {
                        UnityMessage message = new UnityMessage("onAccountReset");
                        message.sendMessage(handle, result);
                    }
                });
                break;

            case 5 : // withdraw account
                HSPCore.getInstance().withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {

                    public void onAccountWithdraw(HSPResult result) {
                        UnityMessage message = new UnityMessage("onAccountWithdraw");
                        message.sendMessage(handle, result);
                    }
                });
                break;

            case 6 : // mapping to account
                HSPCore.getInstance().requestMappingToAccount(
                    new HSPCore.HSPRequestMappingToAccountCB() {

                    public void onIdpIDMap(HSPResult result) {
                        // Sends login type, member number and ticket, without an isPlayable flag.
                        // This reply is named "onMappingToAccount", while the typed variant below
                        // uses "onAccountMapping", so Unity must listen for both names.
                        UnityMessage message = new UnityMessage("onMappingToAccount");
                        message.addIntValue(Util.convertLoginTypeToInt(
                                HSPCore.getInstance().loginType()));
                        message.addLongValue(HSPCore.getInstance().getMemberNo());
                        message.addStringValue(HSPCore.getInstance().getTicket());
                        message.sendMessage(handle, result);
                    }
                });
                break;

            case 7 : // mapping to account with mapping type
                util = new Util();
                // The integer argument picks the mapping type through Util before the request is
                // made.
                HSPMappingType mappingType
                        = util.convertToMappingType(parameter.getIntValue());
                HSPCore.getInstance().requestMappingToAccount(
                    mappingType, new HSPCore.HSPRequestMappingToAccountCB() {
                        public void onIdpIDMap(HSPResult result) {
                            UnityMessage message = new UnityMessage("onAccountMapping");
                            message.addIntValue(Util.convertLoginTypeToInt(
                                    HSPCore.getInstance().loginType()));
                            message.addLongValue(HSPCore.getInstance().getMemberNo());
                            message.addStringValue(HSPCore.getInstance().getTicket());
                            message.sendMessage(handle, result);
                        }
                    });
                break;

            case 8 : // remapping with mapping type
                util = new Util();
                // The mapping type is read first and the overwrite flag second, so Unity must pack
                // them in that order.
                mappingType = util.convertToMappingType(parameter.getIntValue());
                boolean isOverwrite = parameter.getBoolValue();
                HSPCore.getInstance().requestMappingToAccount(
                    mappingType, isOverwrite,
                    new HSPCore.HSPReMappingAndMemberNoCB() {
                        public void onIdpIDMap(HSPResult result, long prevMemberNo) {
                            UnityMessage message = new UnityMessage("onAccountRemapping");
                            // Remapping replies put the previous member number first, then login
                            // type, new member number and ticket. A reader of these four values
                            // can therefore compare the old and new member numbers.
                            message.addLongValue(prevMemberNo);
                            message.addIntValue(
                                    Util.convertLoginTypeToInt(
                                            HSPCore.getInstance().loginType()));
                            message.addLongValue(HSPCore.getInstance().getMemberNo());
                            message.addStringValue(HSPCore.getInstance().getTicket());
                            message.sendMessage(handle, result);
                        }
                    });
                break;

            case 9 : // server UTC
                HSPCore.getInstance().requestServerUTC(new HSPCore.HSPRequestServerUTCCB() {

                    @Override
                    public void onServerUTCReceive(Date serverTime, HSPResult result) {
                        // An empty string is sent when the SDK supplies no time, so Unity always
                        // receives exactly one string value.
                        String svrTime = "";

                        if (serverTime != null) {
                            // Formats the time as 14 digits on a 24-hour clock, from the year down
                            // to the seconds. SimpleDateFormat uses the device's default time zone
                            // because none is set. A time of 9:05:07 in the evening ends in
                            // "210507".
                            svrTime = new SimpleDateFormat(
                                    "yyyyMMddHHmmss", Locale.getDefault()).format(serverTime);
                        }

                        UnityMessage message = new UnityMessage("onServerUtcReceive");
                        message.addStringValue(svrTime);
                        message.sendMessage(handle, result);
                    }
                });
                break;

            case 10 : // change guest member number
                HSPCore.getInstance().requestChangeGuestMemberNo(
                    new HSPCore.HSPRequestChangeGuestMemberNoCB() {

                    @Override
                    public void onChangeGuestMemberNo(HSPResult result) {
                        // The member number and ticket are read back after the change, so Unity
                        // receives the guest's new identity.
                        UnityMessage message = new UnityMessage("onGuestMemberNoChange");
                        message.addLongValue(HSPCore.getInstance().getMemberNo());
                        message.addStringValue(HSPCore.getInstance().getTicket());
                        message.sendMessage(handle, result);
                    }
                });
                break;

            case 11 : // short term ticket
                HSPCore.getInstance().getShortTermTicket(new HSPCore.HSPShortTermTicketCB() {

                    @Override
                    public void onReturnResult(
                            HSPResult result, String stt, String errorToStr) {
                        UnityMessage message = new UnityMessage("onShortTermTicketLoad");
                        // Only the ticket string is forwarded. The SDK's error text is not passed
                        // on, so Unity must rely on the result for failure details.
                        message.addStringValue(stt);
                        message.sendMessage(handle, result);
                    }
                });
                break;

            case 12 : // transfer key
                HSPCore.getInstance().getTransferkey(new HSPCore.HSPTransferkeyCB() {

                    @Override
                    public void onTransferkeyResult(
                            HSPResult result, String transferkey) {
                        UnityMessage message = new UnityMessage("onTransferKey");
                        // The transfer key is forwarded as the only payload value.
                        message.addStringValue(transferkey);
                        message.sendMessage(handle, result);
                    }
                });
                break;

            case 13 : // transfer account
                // The string argument is read after the callback object is built and is passed to
                // the SDK as its second parameter. The callback ignores the key it receives and
                // reports only completion, through "onCompleted".
                HSPCore.getInstance().transferAccount(new HSPCore.HSPTransferkeyCB() {

                    @Override
                    public void onTransferkeyResult(HSPResult result, String transferkey) {
                        UnityMessage message = new UnityMessage("onCompleted");
                        message.sendMessage(handle, result);
                    }
                }, parameter.getStringValue());
                break;

            case 14 : // load service properties
                // The reply carries no payload. Once loaded, the properties map is what hspCoreGet
                // cases 7 and 8 read.
                HSPServiceProperties hspServiceProperties =
                        HSPCore.getInstance().getServiceProperties();
                hspServiceProperties.loadServiceProperties(
                    new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                        @Override
                        public void onServicePropertiesLoad(HSPResult result) {
                            UnityMessage message =
                                    new UnityMessage("onServicePropertiesLoad");
                            message.sendMessage(handle, result);
                        }
                    });
                break;

            case 15 : // login with auth type and data
                // Reads the auth type string, then a map of string pairs, and passes both to the
                // SDK login together with the current activity.
                String authType = parameter.getStringValue();
                Map<String, String> datas = parameter.getMap();

                if (datas.containsKey("accessToken")) {
                    datas.put("accessToken", datas.get("accessToken"));
                } else if (datas.containsKey("code")) {
                    datas.put("code", datas.get("code"));
                }

                HSPCore.getInstance().login(
                    UnityPlayer.currentActivity, authType, datas, new HSPCore.HSPLoginCB() {
                        public void onLogin(HSPResult result, boolean isPlayable) {
                            UnityMessage message = new UnityMessage("onLogin");

                            message.addBoolValue(isPlayable);
                            message.addIntValue(
                                    Util.convertLoginTypeToInt(
                                            HSPCore.getInstance().loginType()));
                            message.addLongValue(HSPCore.getInstance().getMemberNo());
                            message.addStringValue(HSPCore.getInstance().getTicket());

                            message.sendInstantMessage(handle, result);
                        }
                });
                break;

            case 16 : // remapping with auth type and data
                // Reads the auth type as a string, then the overwrite flag, then the map, so Unity
                // must pack them in that order.
                authType = parameter.getStringValue();
                isOverwrite = parameter.getBoolValue();
                datas = parameter.getMap();

                if (datas.containsKey("accessToken")) {
                    datas.put("accessToken", datas.get("accessToken"));
                } else if (datas.containsKey("code")) {
                    datas.put("code", datas.get("code"));
                }

                HSPCore.getInstance().requestMappingToAccount(
                    authType, isOverwrite, datas, new HSPCore.HSPReMappingAndMemberNoCB() {
                        public void onIdpIDMap(HSPResult result, long prevMemberNo) {
                            UnityMessage message = new UnityMessage("onAccountRemapping");
                            message.addLongValue(prevMemberNo);
                            message.addIntValue(Util.convertLoginTypeToInt(
                                    HSPCore.getInstance().loginType()));
                            message.addLongValue(HSPCore.getInstance().getMemberNo());
                            message.addStringValue(HSPCore.getInstance().getTicket());
                            message.sendMessage(handle, result);
                        }
                    });
                break;

            case 17 : // resume
                // Resume replies with the same "onLogin" layout as a login, so one Unity reader
                // handles both.
                HSPCore.getInstance().resume(
                        UnityPlayer.currentActivity, new HSPCore.HSPResumeCB() {

                        @Override
                        public void onLogin(HSPResult result, boolean isPlayable) {
                            UnityMessage message = new UnityMessage("onLogin");
                            message.addBoolValue(isPlayable);
                            message.addIntValue(Util.convertLoginTypeToInt(
                                    HSPCore.getInstance().loginType()));
                            message.addLongValue(HSPCore.getInstance().getMemberNo());
                            message.addStringValue(HSPCore.getInstance().getTicket());
                            message.sendInstantMessage(handle, result);
                        }
                    });
                break;

            case 18 : // logout, optionally showing the logout view
                // The single boolean decides whether the SDK shows its logout view, and the reply
                // matches case 2.
                boolean openLogoutView = parameter.getBoolValue();
                HSPCore.getInstance().logout(openLogoutView,
                        new HSPCore.HSPLogoutCB() {

                            @Override
                            public void onLogout(HSPResult result) {
                                UnityMessage message = new UnityMessage("onLogout");
                                message.sendInstantMessage(handle, result);
                            }
                        });

                break;

            case 19 : // guest login
                // Guest login reads no arguments and replies with the standard "onLogin" layout.
                HSPCore.getInstance().loginByGuest(
                        UnityPlayer.currentActivity, new HSPCore.HSPLoginCB() {

                            public void onLogin(HSPResult result, boolean isPlayable) {
                                UnityMessage message = new UnityMessage("onLogin");
                                message.addBoolValue(isPlayable);
                                message.addIntValue(Util.convertLoginTypeToInt(
                                        HSPCore.getInstance().loginType()));
                                message.addLongValue(HSPCore.getInstance().getMemberNo());
                                message.addStringValue(HSPCore.getInstance().getTicket());
                                message.sendInstantMessage(handle, result);
                            }
                        });
                break;
        }
    }

    // Private function
    private static void setEventListener() {
        // HSPCore
        // Login
        HSPCore.getInstance().addAfterLoginListener(
                new HSPCore.HSPAfterLoginListener() {

                    // Listeners registered here send messages with no handle and no result,
                    // because they report SDK events rather than answer a Unity request.
                    @Override
                    public void onAfterLogin() {
                        // Callbacks waiting in CallbackManager are triggered first, and only then
                        // is "onAfterLogin" sent to Unity.
                        CallbackManager.getInstance().callWaitingCallbacks();
                        UnityMessage message = new UnityMessage("onAfterLogin");
                        message.sendMessage();
                    }

                });

        // Logout
        HSPCore.getInstance().addAfterLogoutListener(
                new HSPCore.HSPAfterLogoutListener() {

                    @Override
                    public void onAfterLogout() {
                        // The logout, reset and mapping after-events carry no payload, only their
                        // event name.
                        UnityMessage message = new UnityMessage("onAfterLogout");
                        message.sendMessage();
                    }

                });

        // RestAccount
        HSPCore.getInstance().addAfterResetAccountListener(
                new HSPCore.HSPAfterResetAccountListener() {

                    @Override
                    public void onAfterResetAccount() {
                        UnityMessage message = new UnityMessage("onAfterResetAccount");
                        message.sendMessage();
                    }

                });

        // MappingToAccount
        HSPCore.getInstance().addAfterMappingToAccountListener(
                new HSPCore.HSPAfterMappingToAccountListener() {

                    @Override
                    public void onAfterMappingToAccount() {
                        UnityMessage message = new UnityMessage("onAfterMappingToAccount");
                        message.sendMessage();
                    }

                });

        // BeforeLogin Event
        HSPCore.getInstance().addBeforeLoginListener(
                new HSPCore.HSPBeforeLoginListener() {

                    @Override
                    public void onBeforeLogin() {
                        // The before-events for login, logout, reset and mapping mirror the
                        // after-events and also send no values.
                        UnityMessage message = new UnityMessage("onBeforeLogin");
                        message.sendMessage();
                    }

                });

        // BeforeLogout Event
        HSPCore.getInstance().addBeforeLogoutListener(
                new HSPCore.HSPBeforeLogoutListener() {

                    @Override
                    public void onBeforeLogout() {
                        UnityMessage message = new UnityMessage("onBeforeLogout");
                        message.sendMessage();
                    }

                });

        // BeforeRestAccount Event
        HSPCore.getInstance().addBeforeResetAccountListener(
                new HSPCore.HSPBeforeResetAccountListener() {

                    @Override
                    public void onBeforeResetAccount() {
                        UnityMessage message = new UnityMessage("onBeforeResetAccount");
                        message.sendMessage();
                    }

                });

        // BeforeMappingToAccount Event
        HSPCore.getInstance().addBeforeMappingToAccountListener(
                new HSPCore.HSPBeforeMappingToAccountListener() {

                    @Override
                    public void onBeforeMappingToAccount() {
                        UnityMessage message = new UnityMessage("onBeforeMappingToAccount");
                        message.sendMessage();
                    }

                });

        // HSPMessage
        HSPMessage.addMessageReceiveListener(
            new HSPMessage.HSPReceiveMessageListener() {
                @Override
                public void onMessageReceive(HSPMessage message) {
                    // The message object stays on the Java side in ObjectManager, and only the
                    // integer id it returns is sent. Unity refers to the message by that number.
                    int messageNum = ObjectManager.addObject(message);

                    UnityMessage unityMessage = new UnityMessage("onMessageReceive");
                    unityMessage.addIntValue(messageNum);
                    unityMessage.sendMessage();
                }
            });

        HSPMessage.addPacketReceiveListener(
            new HSPMessage.HSPReceivePacketListener() {
                @Override
                public void onPacketReceive(
                        int gameNo, int type, long senderMemberNo, byte[] data) {
                    UnityMessage message = new UnityMessage("onPacketReceive");
                    message.addIntValue(gameNo);
                    message.addIntValue(type);
                    message.addLongValue(senderMemberNo);
                    // The raw bytes travel as Base64 text. With Base64.DEFAULT, Android wraps the
                    // output every 76 characters and adds a trailing newline, so the Unity-side
                    // decoder must accept line breaks.
                    message.addStringValue(Base64.encodeToString(data, Base64.DEFAULT));
                    message.sendMessage();
                }
            });

        HSPMessage.addPushNotificationReceiveListener(
            new HSPMessage.HSPReceivePushNotificationListener() {
                @Override
                public void onPushNotificationReceive(Map<String, Object> pushData) {
                    UnityMessage message = new UnityMessage("onPushNotificationReceive");

                    // only string values are forwarded
                    int pushDataSize = 0;
                    // The first pass applies the same String test as the second, so the leading
                    // count always equals the number of key/value pairs that follow. For example,
                    // {a="x", b=5, c="y"} gives a count of 2, then a, x, c, y.
                    for (Map.Entry<String, Object> entry : pushData.entrySet()) {
                        if (entry.getValue() != null
                                && entry.getValue() instanceof String) {
                            pushDataSize++;
                        }
                    }
                    // The count goes before the pairs so the reader knows how many pairs to
                    // consume.
                    message.addIntValue(pushDataSize);

                    for (Map.Entry<String, Object> entry : pushData.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (value != null && value instanceof String) {
                            message.addStringValue(key);
                            message.addStringValue((String) value);
                        }
                    }

                    message.sendMessage();
                }
            });

        // HSPMyProfileMessage
        com.ixrorio.hsp.HSPMyProfile.addMyProfileChangeListener(
            new HSPMyProfile.HSPChangeMyProfileListener() {
                @Override
                public void onMyProfileAllPropertiesChange() {
                    // Each profile change becomes its own Unity event, carrying the new value when
                    // the SDK supplies one. The all-properties event carries nothing.
                    UnityMessage message = new UnityMessage("onMyProfileAllPropertiesChange");
                    message.sendMessage();
                }

                @Override
                public void onMyProfileBirthDateChange(int age) {
                    UnityMessage message = new UnityMessage("onMyProfileBirthDateChange");
                    // The age is forwarded as the only value, not the birth date itself.
                    message.addIntValue(age);
                    message.sendMessage();
                }

                @Override
                public void onMyProfileExposeAgeChange(boolean expose) {
                    UnityMessage message = new UnityMessage(
                            "onMyProfileExposeAgeChange");
                    message.addBoolValue(expose);
                    message.sendMessage();
                }

                @Override
                public void onMyProfileExposeGenderChange(boolean expose) {
                    UnityMessage message = new UnityMessage(
                            "onMyProfileExposeGenderChange");
                    message.addBoolValue(expose);
                    message.sendMessage();
                }

                @Override
                public void onMyProfileExposeIdpIDChange() {
                    // Both IdP id events, exposure here and the change below, send only their
                    // name.
                    UnityMessage message = new UnityMessage(
                            "onMyProfileExposeIdpIdChange");
                    message.sendMessage();
                }

                @Override
                public void onMyProfileExposeOnlineChange(boolean expose) {
                    UnityMessage message = new UnityMessage(
                            "onMyProfileExposeOnlineChange");
                    message.addBoolValue(expose);
                    message.sendMessage();
                }

                @Override
                public void onMyProfileGameUserDataChange(String gameUserData) {
                    UnityMessage message = new UnityMessage("onMyProfileGameUserDataChange");
                    message.addStringValue(gameUserData);
                    message.sendMessage();
                }

                @Override
                public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender) {
                    // Gender is sent as an int: male 1, female 2, and 0 for any other value, null
                    // included.
                    int genderType = 0;
                    if (gender == HSPDetailedProfile.HSPGender.HSP_GENDER_MALE) {
                        genderType = 1;
                    } else if (gender == HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE) {
                        genderType = 2;
                    }
                    UnityMessage message = new UnityMessage("onMyProfileGenderChange");
                    message.addIntValue(genderType);
                    message.sendMessage();
                }

                @Override
                public void onMyProfileIdpIDChange() {
                    UnityMessage message = new UnityMessage("onMyProfileIdpIdChange");
                    message.sendMessage();
                }

                @Override
                public void onMyProfileImageChange(Bitmap image) {
                    // Only the event name is sent, and the new bitmap stays on the Java side.
                    UnityMessage message = new UnityMessage("onMyProfileImageChange");
                    message.sendMessage();
                }

                @Override
                public void onMyProfileNicknameChange(String nickname) {
                    UnityMessage message = new UnityMessage("onMyProfileNicknameChange");
                    message.addStringValue(nickname);
                    message.sendMessage();
                }

                @Override
                public void onMyProfilePhoneNoChange(String phoneNo) {
                    UnityMessage message = new UnityMessage("onMyProfilePhoneNoChange");
                    message.addStringValue(phoneNo);
                    message.sendMessage();
                }

                @Override
                public void onMyProfileTodayWordsChange(String todayWords) {
                    UnityMessage message = new UnityMessage("onMyProfileTodayWordsChange");
                    message.addStringValue(todayWords);
                    message.sendMessage();
                }

                @Override
                public void onMyProfileUseAddressBookChange(boolean use) {
                    UnityMessage message = new UnityMessage("onMyProfileUseAddressBookChange");
                    message.addBoolValue(use);
                    message.sendMessage();
                }
        });

        // UI
        com.ixrorio.hsp.ui.HSPUiLauncher.getInstance().addUiEventListener(
            new HSPUiLauncher.HSPUiEventListener() {

                @Override
                public void onShow() {
                    // Show, hide and close each become a separate Unity event with no payload.
                    UnityMessage message = new UnityMessage("onUiShow");
                    message.sendMessage();
                }

                @Override
                public void onHide() {
                    UnityMessage message = new UnityMessage("onUiHide");
                    message.sendMessage();
                }

                @Override
                public void onClose() {
                    UnityMessage message = new UnityMessage("onUiClose");
                    message.sendMessage();
                }

                // User interaction and rotation callbacks are received but send nothing to Unity.
                @Override
                public void onUserInteraction() {
                }

                @Override
                public void onRotate(int phoneRotation) {
                }
        });

    }
}
