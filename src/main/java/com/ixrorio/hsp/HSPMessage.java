package com.ixrorio.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.push.PushBroker;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.server.HSPNoticeService;
import com.ixrorio.hsp.serverpush.ServerPushMsgHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushPacketHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link HSPMessage}는 멤버 사이의 메시지 송수신 기능을 정의한다.<br/>
 * 멤버는 {@link #sendTextMessage(long, String, HSPSendTextMessageCB)},
 * {@link #sendImageMessage(long, Bitmap, HSPSendImageMessageCB)} 메소드를
 * 사용하여 다른 멤버에게 텍스트 또는 이미지 메시지를 보내거나, {@link #sendPacket(long, int, byte[], HSPSendPacketCB)}
 * 메소드를 사용하여 게임 패킷을 다른 멤버에게 보낸다. 그리고
 * {@link #sendPushNotification(long, String, Map, HSPSendPushNotificationCB)}
 * 메소드를 사용하여 상대방에게 message, data를 전달할 수 있다.<br/>
 * 메시지를 받으려면 {@link #addMessageReceiveListener(HSPReceiveMessageListener)}
 * 메소드를 호출하여 {@link HSPReceiveMessageListener} 인터페이스의
 * {@link HSPReceiveMessageListener#onMessageReceive(HSPMessage)}
 * 메소드를 구현한 콜백 객체를 등록해야 한다. {@link #removeMessageReceiveListener(HSPReceiveMessageListener)}
 * 메소드를 호출하여 등록된 콜백 객체를 해제하면 더 이상 메시지를 받을 수 없다.
 * 게임 패킷을 받으려면 {@link #addPacketReceiveListener(HSPReceivePacketListener)}
 * 메소드를 호출하여 {@link HSPReceivePacketListener} 인터페이스의
 * {@link HSPReceivePacketListener#onPacketReceive(int, int, long, byte[])}
 * 메소드를 구현한 콜백 객체를 등록해야 한다. {@link #removePacketReceiveListener(HSPReceivePacketListener)}
 * 메소드를 호출하여 등록된 콜백 객체를 해제하면 더 이상 패킷을 받을 수 없다.
 * PUSH message를 받으려면{@link #addPushNotificationReceiveListener(HSPReceivePushNotificationListener)}
 * 메소드를 호출하여 {@link HSPReceivePushNotificationListener} 인터페이스의
 * {@link HSPReceivePushNotificationListener#onPushNotificationReceive(Map)}
 * 메소드를 구현한 콜백 객체를 등록해야 한다. {@link #removePushNotificationReceiveListener(HSPReceivePushNotificationListener)}
 * 메소드를 호출하여 등록된 콜백 객체를 해제하면 더 이상 push notification을 받을 수 없다.
 * @see HSPMessage.HSPReceiveMessageListener
 * @see HSPMessage.HSPReceivePacketListener
 * @see HSPMessage.HSPReceivePushNotificationListener
 */
public final class HSPMessage {

    private static final String TAG = HSPMessage.class.getSimpleName();

    /**
     * LinkedHashSet keeps registration order for dispatch and ignores a second add of the same
     * listener. All access locks on the set itself.
     */
    private static final Set<HSPReceiveMessageListener> sReceiveMessageListenerSet =
            new LinkedHashSet<HSPMessage.HSPReceiveMessageListener>();
    /**
     * Same ordering, duplicate and locking rules as the message listener set, applied to packet
     * listeners.
     */
    private static final Set<HSPReceivePacketListener> sReceivePacketListenerSet = new LinkedHashSet<HSPMessage.HSPReceivePacketListener>();

    /**
     * 메시지 콘텐츠 타입
     */
    public enum HSPMessageContentType {
        /**
         * 메시지 콘텐츠가 텍스트인 경우
         */
        HSP_MESSAGECONTENTTYPE_TEXT((byte) 1),

        /**
         * 메시지 콘텐츠가 이미지 URL인 경우
         */
        HSP_MESSAGECONTENTTYPE_IMAGE((byte) 2);

        /**
         * This byte is what goes on the wire as messageContentType and what incoming messages are
         * compared against.
         */
        private byte value;

        byte getValue() {
            return value;
        }

        HSPMessageContentType(byte value) {
            this.value = value;
        }
    }

    /**
     * 메시지 수신 이벤트에 대한 콜백 인터페이스.
     *
     * @see HSPMessage#addMessageReceiveListener(HSPReceiveMessageListener)
     * @see HSPMessage#removeMessageReceiveListener(HSPReceiveMessageListener)
     */
    public interface HSPReceiveMessageListener {
        /**
         * 메시지가 수신되었을 때 호출되는 콜백 메소드.
         *
         * @param message 수신된 메시지
         */
        void onMessageReceive(HSPMessage message);
    }

    /**
     * push message 수신 이벤트에 대한 콜백 인터페이스.
     *
     * @see HSPMessage#addPushNotificationReceiveListener(HSPReceivePushNotificationListener)
     * @see HSPMessage#removePushNotificationReceiveListener(HSPReceivePushNotificationListener)
     */
    public interface HSPReceivePushNotificationListener {
        /**
         * push 수신 event가 발생 되었을 때 호출되는 콜백 메소드.
         * 수신된 정보들이 map 형태로 전달된다.
         */
        void onPushNotificationReceive(Map<String, Object> data);
    }

    /**
     * 메시지 전송 콜백 인터페이스.
     *
     * @see HSPMessage#sendTextMessage(long, String, HSPSendTextMessageCB)
     */
    public interface HSPSendTextMessageCB {
        /**
         * 메시지 전송 처리 결과를 통보한다. 메시지 전송이 성공하면 전송된
         * 메시지를 인자로 전달한다.
         *
         * @param message 전송한 메시지. 전송에 실패하면 null.
         * @param result  메시지 전송 처리 결과
         */
        void onMessageSend(HSPMessage message, HSPResult result);
    }

    /**
     * push notification 전송 콜백 인터페이스.
     *
     * @see HSPMessage#sendPushNotification(long, String, Map, HSPSendPushNotificationCB)
     */
    public interface HSPSendPushNotificationCB {
        /**
         * push notification 전송 처리 결과를 통보한다.
         *
         * @param result push notification 전송 처리 결과
         */
        void onPushNotificationSend(HSPResult result);
    }

    /**
     * 메시지 수신 콜백 인터페이스.
     *
     * @see HSPMessage#loadMessagesFromMessageNo(long, int, HSPLoadMessagesCB)
     */
    public interface HSPLoadMessagesCB {
        /**
         * 메시지 수신 처리 결과를 통보한다. 메시지 수신이 성공하면 수신된
         * 메시지 목록을 인자로 전달한다.
         *
         * @param messages 수신한 메시지 목록. 수신을 실패하면 null.
         * @param result   메시지 수신 처리 결과
         */
        void onMessagesLoad(List<HSPMessage> messages, HSPResult result);
    }

    /**
     * 새로운 메시지가 있는지 확인하는 콜백 인터페이스.
     *
     * @see HSPMessage#queryNewMessageCount(HSPQueryNewMessageCountCB)
     */
    public interface HSPQueryNewMessageCountCB {
        /**
         * 새로운 메세지 확인 처리 결과를 통보한다. 새로운 메세지 확인이 성공하면
         * 새로운 메세지 개수를 인자로 전달한다.
         *
         * @param messageCount 새로운 메세지 개수
         * @param result       새로운 메세지 확인 처리 결과
         */
        void onNewMessageCountReceive(int messageCount, HSPResult result);
    }

    /**
     * 새로운 공지가 있는지 확인하는 콜백 인터페이스.
     *
     * @see HSPMessage#queryNewNoticeCount(HSPQueryNewNoticeCountCB)
     */
    public interface HSPQueryNewNoticeCountCB {
        /**
         * 새로운 공지 확인 처리 결과를 통보한다. 새로운 공지 확인이 성공하면
         * 새로운 공지 개수를 인자로 전달한다.
         *
         * @param noticeCount 새로운 공지 개수
         * @param result      새로운 공지 확인 처리 결과
         */
        void onNewNoticeCountReceive(int noticeCount, HSPResult result);
    }

    /**
     * 이미지 메시지 전송 콜백 인터페이스.
     *
     * @see HSPMessage#sendImageMessage(long, Bitmap, HSPSendImageMessageCB)
     */
    public interface HSPSendImageMessageCB {
        /**
         * 이미지 메시지 전송 처리 결과를 통보한다. 이미지 메시지 전송이 성공하면 전송된
         * 이미지 메시지를 인자로 전달한다.
         *
         * @param message 전송한 이미지 메시지. 전송에 실패하면 null.
         * @param result  이미지 메시지 전송 처리 결과
         */
        void onMessageSend(HSPMessage message, HSPResult result);
    }

    /**
     * 사용자 정의 패킷 수신 이벤트에 대한 콜백 인터페이스.
     *
     * @see HSPMessage#addPacketReceiveListener(HSPReceivePacketListener)
     * @see HSPMessage#removePacketReceiveListener(HSPReceivePacketListener)
     * @see HSPMessage#sendPacket(long, int, byte[], HSPSendPacketCB)
     */
    public interface HSPReceivePacketListener {
        /**
         * 사용자 정의 패킷이 수신되었을 때 호출되는 콜백 메소드.
         *
         * @param gameNo         게임 번호
         * @param type           패킷 타입
         * @param sourceMemberNo 패킷을 전송한 멤버 번호
         * @param packetData     패킷 데이터
         */
        void onPacketReceive(int gameNo, int type, long sourceMemberNo,
                             byte[] packetData);
    }

    /**
     * 사용자 정의 패킷 전송 콜백 인터페이스.
     *
     * @see HSPMessage#sendPacket(long, int, byte[], HSPSendPacketCB)
     */
    public interface HSPSendPacketCB {
        /**
         * 사용자 정의 패킷 전송 처리 결과를 통보한다.
         *
         * @param result 사용자 정의 패킷 전송 처리 결과
         */
        void onPacketSend(HSPResult result);
    }

    /**
     * push alert ad push agreement 콜백 인터페이스.
     *
     * @see HSPMessage#alertAdPushAgreement(Activity, HSPAlertAdPushAgreementCB)
     */
    public interface HSPAlertAdPushAgreementCB {
        /**
         * 동의창에 대한 처리 결과를 통보한다.
         *
         * @param result push alert ad push agreement 처리 결과
         */
        void onCheckResult(Boolean isPushAgree, Boolean isNightPushAgree, HSPResult result);
    }

    /**
     * 이미지 다운로드 콜백 인터페이스.
     *
     * @see HSPMessage#downloadImage(HSPDownloadImageCB)
     */
    public interface HSPDownloadImageCB {
        /**
         * 이미지 다운로드 처리 결과를 통보한다. 이미지 다운로드가 성공하면 다운로드 된
         * 이미지를 인자로 전달한다.
         *
         * @param image 다운로드된 이미지. 다운로드에 실패하면 null.
         * @param result 이미지 다운로드 처리 결과
         */
        void onImageDownload(Bitmap image, HSPResult result);
    }

    /**
     * 리사이즈된 이미지 다운로드 콜백 인터페이스.
     *
     * @see HSPMessage#downloadResizedImage(int, int, HSPDownloadResizedImageCB)
     */
    public interface HSPDownloadResizedImageCB {
        /**
         * 리사이즈된 이미지 다운로드 처리 결과를 통보한다.
         * 이미지 다운로드가 성공하면 다운로드 된 이미지를 인자로 전달한다.
         *
         * @param image 다운로드된 이미지. 다운로드에 실패하면 null.
         * @param result 이미지 다운로드 처리 결과
         */
        void onImageDownload(Bitmap image, HSPResult result);
    }

    // member data
    private long mMessageNo;
    private long mSenderMemberNo;
    private long mReceiverMemberNo;
    private HSPMessageContentType mContentType;
    private String mContent;
    private Date mSendedDate;
    private boolean mIsSenderAdmin;
    private boolean mIsReceiverAdmin;

    // empty private constructor
    private HSPMessage() {
    }

    /**
     * 메시지 번호를 반환한다.
     *
     * @return 메시지 번호
     */
    public long getMessageNo() {
        return mMessageNo;
    }

    /**
     * 보낸 멤버의 멤버 번호를 반환한다.
     *
     * @return 보낸 멤버의 멤버 번호
     */
    public long getSenderMemberNo() {
        return mSenderMemberNo;
    }

    /**
     * 받은 멤버의 멤버 번호를 반환한다.
     *
     * @return 받은 멤버의 멤버 번호
     */
    public long getReceiverMemberNo() {
        return mReceiverMemberNo;
    }

    /**
     * 메시지 콘텐츠의 타입을 반환한다.
     *
     * @return 메시지 콘텐츠의 타입
     */
    public HSPMessageContentType getContentType() {
        return mContentType;
    }

    /**
     * 메시지 콘텐츠를 반환한다.
     *
     * @return 메시지 콘텐츠
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 메시지를 보낸 날짜와 시간을 반환한다.
     *
     * @return 메시지를 보낸 날짜와 시간
     */
    public Date getSendedDate() {
        return mSendedDate;
    }

    /**
     * 보낸 멤버의 게임 관리자 여부를 반환한다.
     *
     * @return 보낸 멤버의 게임 관리자 여부
     */
    public boolean isSenderAdmin() {
        return mIsSenderAdmin;
    }

    /**
     * 받은 멤버의 게임 관리자 여부를 반환한다.
     *
     * @return 받은 멤버의 게임 관리자 여부
     */
    public boolean isReceiverAdmin() {
        return mIsReceiverAdmin;
    }

    /**
     * 로그인 사용자에게 보내진 메시지를 메시지 번호를 기준으로 수신한다.
     *
     * @param messageNo     기준 메시지 번호
     * @param count         한 번에 받을 메시지 개수
     * @param callback      메시지 수신 콜백 메소드
     * @see HSPMessage.HSPReceiveMessageListener
     */
    public static void loadMessagesFromMessageNo(long messageNo, int count,
                                                 final HSPLoadMessagesCB callback) {
        Log.i(TAG, "loadMessagesFromMessageNo(messageNo=" + messageNo
                + ",count=" + count + ")");

        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result,
                                  byte[] resData) {

                // With a null callback the reply is not decoded at all, but the request below is
                // still sent.
                if (callback != null) {
                    // handle result
                    if (result.isSuccess()) {
                        AnsGetReceivedMsgs ansMsg = new AnsGetReceivedMsgs();
                        MashupMessageUtil.load(ansMsg, resData);

                        // Two levels of failure: a transport failure arrives as an unsuccessful
                        // result, and a decoded reply can still carry a nonzero header status. The
                        // nonzero status is reported under the MASHUP category with that status as
                        // its code.
                        if (ansMsg.header.status == 0) {
                            List<HSPMessage> messageArray = new ArrayList<HSPMessage>();

                            for (Object msgObject : ansMsg.msgList) {
                                MsgInfo msgInfo = (MsgInfo) msgObject;
                                HSPMessage message = new HSPMessage();
                                message.mMessageNo = msgInfo.messageNo;
                                message.mSenderMemberNo = msgInfo.sender.memberNo;
                                message.mReceiverMemberNo = msgInfo.receiver.memberNo;
                                // Same mapping as for pushed messages: only the text byte (1)
                                // yields TEXT, and every other value yields IMAGE.
                                message.mContentType = msgInfo.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue() ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                                message.mContent = msgInfo.messageContent;
                                // The server timestamp is a 14-character string converted to a
                                // Date.
                                message.mSendedDate = CalendarUtil.convertString14ToDate(msgInfo.timestamp);
                                // A sender counts as admin when its admin game number is nonzero.
                                // For example, 0 gives false and 1001 gives true.
                                message.mIsSenderAdmin = msgInfo.senderAdminGameNo != 0;
                                message.mIsReceiverAdmin = msgInfo.receiverAdminGameNo != 0;
                                messageArray.add(message);
                            }

                            callback.onMessagesLoad(messageArray, result);

                        } else {
                            callback.onMessagesLoad(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }

                    } else {
                        callback.onMessagesLoad(null, result);
                    }
                }
            }
        };

        ReqGetReceivedMsgs reqMsg = new ReqGetReceivedMsgs();
        MashupMessageUtil.makeHeader(reqMsg.header);
        // Messages are always loaded for the logged-in member. messageNo is only the starting
        // point and count is the page size passed to the server.
        reqMsg.receiverMemberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.beginMessageNo = messageNo;
        reqMsg.count = count;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * 새로운 메시지가 있는지 비동기로 확인한다. 확인된 새로운 메세지의 개수와 처리 결과는
     * 콜백 메소드의 인자로 전달된다.
     *
     * @param callback 새로운 메세지 확인 처리의 콜백 메소드
     */
    public static void queryNewMessageCount(final HSPQueryNewMessageCountCB callback) {
        Log.i(TAG, "queryNewMessageCount()");

        HSPResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result,
                                  byte[] resData) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        AnsGetNewMsg ansMsg = new AnsGetNewMsg();
                        MashupMessageUtil.load(ansMsg, resData);

                        if (ansMsg.header.status == 0) {
                            callback.onNewMessageCountReceive(ansMsg.msgCount, result);

                        } else {
                            callback.onNewMessageCountReceive(0, HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }

                    } else {
                        callback.onNewMessageCountReceive(0, result);
                    }
                }
            }
        };

        ReqGetNewMsg reqMsg = new ReqGetNewMsg();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * 새로운 공지가 있는지 비동기로 확인한다. 확인된 새로운 공지의 개수와 처리 결과는
     * 콜백 메소드의 인자로 전달된다.
     *
     * @param callback 새로운 공지에 대한 콜백 메소드
     */
    public static void queryNewNoticeCount(final HSPQueryNewNoticeCountCB callback) {
        Log.i(TAG, "queryNewNoticeCount()");

        // notice는 국가 코드가 korea 또는 GLOBAL 경우에만 사용할 수 있다.
        if (HSPLocaleUtil.isKorea() || HSPLocaleUtil.isGlobal()) {
            HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result,
                                      int statusCode, Object param) {
                    if (callback != null) {
                        if (result.isSuccess()) {
                            try {
                                // When the body is not a String, no callback is made for this
                                // reply.
                                if (param instanceof String) {
                                    String res = (String) param;
                                    // Newlines are removed and whitespace trimmed before parsing.
                                    // For example, "3\n" gives 3, and an empty body gives 0.
                                    res = res.replace("\n", "").trim();

                                    int noticeCount = 0;
                                    if (res.length() > 0)
                                        noticeCount = Integer.parseInt(res);

                                    callback.onNewNoticeCountReceive(noticeCount, result);
                                }

                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                                // A count that fails to parse is logged and reported as 0 with a
                                // success result under NOTICESERVICE.
                                callback.onNewNoticeCountReceive(0, HSPResult.getSuccessResult("NOTICESERVICE"));
                            }

                        } else {
                            // A failure keeps the original code but reports it under the
                            // NOTICESERVICE category.
                            callback.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE", result.getCode()));
                        }
                    }
                }
            };

            HSPNoticeService.requestNewNoticeCount(resHandler);

        } else {
            // do not send http request to Notice service for unsupported region.
            callback.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE", 0));
        }
    }

    /**
     * 다른 멤버에게 텍스트 메시지를 비동기로 보낸다. 메시지 전송의 처리 결과는
     * 콜백 메소드의 인자로 전달된다.
     *
     * @param memberNo 받는 멤버의 멤버 번호
     * @param text     메시지 문자열
     * @param callback 메시지 전송 콜백 메소드
     */
    public static void sendTextMessage(long memberNo, String text,
                                       final HSPSendTextMessageCB callback) {
        Log.i(TAG, "sendTextMessage(memberNo=" + memberNo + ",text=" + text
                + ")");

        // 전송 메시지의 응답 핸들러
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result,
                                  byte[] resData) {

                if (callback != null) {
                    // handle result
                    if (result.isSuccess()) {
                        AnsSendMsg ansMsg = new AnsSendMsg();
                        MashupMessageUtil.load(ansMsg, resData);

                        if (ansMsg.header.status == 0) {
                            HSPMessage message = new HSPMessage();
                            message.mMessageNo = ansMsg.msg.messageNo;
                            message.mSenderMemberNo = ansMsg.msg.sender.memberNo;
                            message.mReceiverMemberNo = ansMsg.msg.receiver.memberNo;
                            message.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT;
                            message.mContent = ansMsg.msg.messageContent;
                            message.mSendedDate = CalendarUtil.convertString14ToDate(ansMsg.msg.timestamp);
                            message.mIsSenderAdmin = ansMsg.msg.senderAdminGameNo != 0;
                            message.mIsReceiverAdmin = ansMsg.msg.receiverAdminGameNo != 0;

                            // The callback runs before the BIP report. The report goes out only on
                            // success, and only when a callback was supplied, because it sits
                            // inside the callback null check.
                            callback.onMessageSend(message, result);

                            // send bip for the sent message
                            sendBipForSendingMessage();

                        } else {
                            callback.onMessageSend(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }

                    } else {
                        callback.onMessageSend(null, result);
                    }
                }
            }
        };

        ReqSendMsg reqMsg = new ReqSendMsg();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.receiverMemberNo = memberNo;
        // The text type goes on the wire as its byte value 1.
        reqMsg.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue();
        reqMsg.messageContent = text;
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * 다른 멤버에게 이미지 메시지를 비동기로 보낸다. 메시지 전송의 처리 결과는
     * 콜백 메소드의 인자로 전달된다.
     *
     * @param memberNo 받는 멤버의 멤버 번호
     * @param image    전송할 이미지
     * @param callback 이미지 메시지 전송 콜백 메소드
     */
    public static void sendImageMessage(final long memberNo,
                                        final Bitmap image, final HSPSendImageMessageCB callback) {
        Log.i(TAG, "sendImageMessage(memberNo=" + memberNo + ")");

        // 전송 메시지의 응답 핸들러
        final HSPResHandler resSendImageMessageHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {

                if (callback != null) {
                    // handle result
                    if (result.isSuccess()) {
                        AnsSendMsg ansMsg = new AnsSendMsg();
                        MashupMessageUtil.load(ansMsg, resData);

                        if (ansMsg.header.status == 0) {
                            HSPMessage message = new HSPMessage();
                            message.mMessageNo = ansMsg.msg.messageNo;
                            message.mSenderMemberNo = ansMsg.msg.sender.memberNo;
                            message.mReceiverMemberNo = ansMsg.msg.receiver.memberNo;
                            message.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                            message.mContent = ansMsg.msg.messageContent;
                            message.mSendedDate = CalendarUtil.convertString14ToDate(ansMsg.msg.timestamp);
                            message.mIsSenderAdmin = ansMsg.msg.senderAdminGameNo != 0;
                            message.mIsReceiverAdmin = ansMsg.msg.receiverAdminGameNo != 0;

                            callback.onMessageSend(message, result);

                            // send bip for the sent message
                            sendBipForSendingMessage();

                        } else {
                            callback.onMessageSend(null, HSPResult.getResult("MASHUP",ansMsg.header.status));
                        }

                    } else {
                        callback.onMessageSend(null, result);
                    }
                }
            }
        };

        // 이미지 업로드의 응답 핸들러
        // hsp image service api는 http 형태로 되어 있음
        final HSPHttpResHandler resUploadImageHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        // A successful result alone is not enough. Any HTTP status other than 200
                        // is reported as a PHOTOSERVICE failure with no message.
                        if (statusCode == 200) {
                            try {
                                if (param instanceof String) {
                                    String objTmp = (String) param;
                                    JSONObject jsonObject = new JSONObject(objTmp);

                                    // 응답 json의 downUrl을 메시지 콘텐츠로 사용한다.
                                    String downloadUrl = jsonObject.getString("downUrl");

                                    ReqSendMsg reqMsg = new ReqSendMsg();
                                    MashupMessageUtil.makeHeader(reqMsg.header);
                                    reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
                                    reqMsg.receiverMemberNo = memberNo;
                                    reqMsg.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE.getValue();
                                    reqMsg.messageContent = downloadUrl;
                                    // The second step reuses resSendImageMessageHandler, so the
                                    // caller's callback fires once, after the message request,
                                    // with the IMAGE message built from the server reply.
                                    MashupMessageUtil.request(reqMsg, resSendImageMessageHandler);
                                } else {
                                    // An upload reply that is not a String cannot hold the
                                    // download URL, so it fails the same way as an unexpected
                                    // exception.
                                    callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 61440));
                                }
                            } catch (JSONException je) {
                                // JSONException must stay ahead of the general Exception catch
                                // because it is a subclass. A body that is not JSON, or that has
                                // no downUrl, gets its own code here.
                                callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 4103));
                            } catch (Exception e) {
                                callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 61440));
                            }

                        } else {
                            callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE", 61440));
                        }

                    } else {
                        callback.onMessageSend(null, result);
                    }
                }
            }
        };

        // Image messages take two steps. The bitmap is uploaded first, and only a successful
        // upload sends the message request that uses the returned download URL as content.
        HSPImageService.sendImageMessage(memberNo, image, resUploadImageHandler);
    }

    /**
     * 다른 멤버에게 사용자 정의 패킷을 비동기로 보낸다. 패킷 전송의 처리 결과는
     * 콜백 메소드의 인자로 전달된다.
     *
     * @param memberNo 받는 멤버의 멤버 번호
     * @param type     패킷 타입
     * @param data     전송할 패킷 데이터
     * @param callback 사용자 정의 패킷 전송 콜백 메소드
     */
    public static void sendPacket(long memberNo, int type, byte[] data,
                                  final HSPSendPacketCB callback) {
        Log.i(TAG, "sendPacket(memberNo=" + memberNo + ",type=" + type + ")");

        // 패킷 전송의 응답 핸들러
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result, byte[] resData) {
                if (callback != null) {
                    // handle result
                    if (result.isSuccess()) {
                        AnsSendPacket ansMsg = new AnsSendPacket();
                        MashupMessageUtil.load(ansMsg, resData);

                        if (ansMsg.header.status == 0) {
                            callback.onPacketSend(result);

                        } else {
                            callback.onPacketSend(HSPResult.getResult("MASHUP", ansMsg.header.status));
                        }

                    } else {
                        callback.onPacketSend(result);
                    }
                }
            }
        };

        // 패킷 전송 요청
        ReqSendPacket reqMsg = new ReqSendPacket();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.receiverMemberNo = memberNo;
        // The game number comes from HSPCore, not from the caller. Receivers see it as gameNo in
        // onPacketReceive.
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.type = type;
        // Each byte is copied into the request's packet list. data must not be null, and an empty
        // array sends an empty packet.
        for (int i = 0; i < data.length; i++) {
            reqMsg.packet.add(data[i]);
        }
        MashupMessageUtil.request(reqMsg, resHandler);
    }

    /**
     * 다른 멤버에게 push message를 비동기로 보낸다. msg 전송의 처리 결과는 콜백 메소드의 인자로
     * 전달된다.
     *
     * @param memberNo 받는 멤버의 멤버 번호
     * @param message  PUSH message
     * @param params     상대방에게 전달하고자 하는 etc 정보
     * @param callback push notification 전송 콜백 메소드
     */
    public static void sendPushNotification(final long memberNo,
                                            final String message, final Map<String, String> params,
                                            final HSPSendPushNotificationCB callback) {
        Log.i(TAG, "sendPushNotification(memberNo=" + memberNo + ",message="
                + message + ",data" + params.toString() + ")");

        // A push is sent only for a member number of at least 1 and only when params has no
        // "content" key. Otherwise the callback gets a PUSH error at once and no request is made.
        if (memberNo >= 1 && !params.containsKey("content") ){

            // 전송 message의 응답 핸들러
            HSPResHandler resHandler = new HSPUiResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result,
                                      byte[] resData) {

                    if (callback != null) {
                        // handle result
                        if (result.isSuccess()) {
                            AnsSendPushMsg ansMsg = new AnsSendPushMsg();
                            MashupMessageUtil.load(ansMsg, resData);

                            if (ansMsg.header.status == 0) {
                                callback.onPushNotificationSend(result);

                            } else {
                                callback.onPushNotificationSend(HSPResult.getResult("MASHUP", ansMsg.header.status));
                            }

                        } else {
                            callback.onPushNotificationSend(result);
                        }
                    }
                }
            };

            ReqSendPushMsg reqMsg = new ReqSendPushMsg();
            MashupMessageUtil.makeHeader(reqMsg.header);
            reqMsg.memberNo = memberNo;
            reqMsg.gameNo = HSPCore.getInstance().getGameNo();
            reqMsg.osNo = 0;
            reqMsg.message = message;
            // All caller params are copied into the request alongside message. This is why the
            // reserved "content" key is rejected above.
            reqMsg.param.putAll(params);
            MashupMessageUtil.request(reqMsg, resHandler);
        } else {
            callback.onPushNotificationSend(HSPResult.getResult("PUSH", 4099));
        }
    }

    /**
     * 이미지 메시지에 대한 원본 이미지를 비동기로 다운로드한다. 이미지 다운로드의
     * 처리 결과는 콜백 메소드의 인자로 전달된다.
     *
     * @param callback 이미지 다운로드 콜백 메소드
     */
    public void downloadImage(final HSPDownloadImageCB callback) {
        Log.i(TAG, "downloadImage()");

        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result,
                                  int statusCode, Object param) {

                if (callback != null) {
                    if (result.isSuccess()) {
                        // On success the HTTP param is cast to Bitmap. The result is replaced with
                        // a plain ICONSERVICE success.
                        callback.onImageDownload((Bitmap) param, HSPResult.getSuccessResult("ICONSERVICE"));

                    } else {
                        callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
                    }
                }
            }
        };

        // Only image messages have a URL in mContent. Other messages get a failure routed through
        // resHandler, whose failure branch keeps the code but reports it under ICONSERVICE.
        if (mContentType != HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
            // not an image message
            HSPResult result = HSPResult.getResult("ETC",
                    4099);
            HandlerDelegator.delegateEventHolder(resHandler, null, result);

        } else {
            HSPImageService.downloadImage(mContent, resHandler);
        }
    }

    /**
     * 이미지 메시지에 대한 리사이즈된 이미지를 비동기로 다운로드한다. 이미지 다운로드의
     * 처리 결과는 콜백 메소드의 인자로 전달된다.
     *
     * @param width    리사이즈 이미지의 가로 크기
     * @param height   리사이즈 이미지의 세로 크기
     * @param callback 리사이즈 이미지 다운로드 콜백 메소드
     */
    public void downloadResizedImage(final int width, final int height,
                                     final HSPDownloadResizedImageCB callback) {
        Log.i(TAG, "downloadResizedImage()");

        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {

            @Override
            public void onReceive(Object context, HSPResult result,
                                  int statusCode, Object param) {

                if (callback != null) {

                    if (result.isSuccess()) {
                        callback.onImageDownload((Bitmap) param, HSPResult.getSuccessResult("PHOTOSERVICE"));

                    } else {
                        callback.onImageDownload(null, HSPResult.getResult("PHOTOSERVICE", result.getCode()));
                    }
                }
            }
        };

        // Same guard as downloadImage, but the failure branch of this handler reports the code
        // under PHOTOSERVICE.
        if (mContentType != HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
            // not an image message
            HSPResult result = HSPResult.getResult("ETC",
                    4099);
            HandlerDelegator.delegateEventHolder(resHandler, null, result);

        } else {
            // mContent holds the download URL stored when the image message was sent, and width
            // and height are passed to the image service as given.
            HSPImageService.downloadResizeImageMessage(mContent, width, height, resHandler);
        }
    }

    /**
     * 메시지 수신 콜백 메소드를 등록한다.
     *
     * @param listener 메시지 수신 콜백 메소드
     */
    public static void addMessageReceiveListener(HSPReceiveMessageListener listener) {
        Log.i(TAG, "addMessageReceiveListener()");

        // A null listener is logged and ignored. Adding one that is already registered has no
        // effect.
        if (listener == null) {
            Log.w(TAG, "listener is null");

        } else {
            synchronized (sReceiveMessageListenerSet) {
                sReceiveMessageListenerSet.add(listener);
            }
        }
    }

    /**
     * 등록된 메시지 수신 콜백 메소드를 해제한다.
     * <p>
     * {@link #addMessageReceiveListener(HSPReceiveMessageListener)}
     * 메소드를 통해 등록된 콜백 객체만 해제할 수 있다.
     *
     * @param listener 메시지 수신 콜백 메소드
     */
    public static void removeMessageReceiveListener(HSPReceiveMessageListener listener) {
        Log.i(TAG, "removeMessageReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");

        } else {
            synchronized (sReceiveMessageListenerSet) {
                // Removing a listener that was never added has no effect.
                sReceiveMessageListenerSet.remove(listener);
            }
        }
    }

    /**
     * 사용자 정의 패킷 수신 콜백 메소드를 등록한다.
     *
     * @param listener 사용자 정의 패킷 수신 콜백 메소드
     */
    public static void addPacketReceiveListener(HSPReceivePacketListener listener) {
        Log.i(TAG, "addPacketReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");

        } else {
            synchronized (sReceivePacketListenerSet) {
                sReceivePacketListenerSet.add(listener);
            }
        }
    }

    /**
     * 등록된 사용자 정의 패킷 수신 콜백 메소드를 해제한다.
     * {@link #addPacketReceiveListener(HSPReceivePacketListener)}
     * 메소드를 통해 등록된 콜백 객체만 해제할 수 있다.
     *
     * @param listener 사용자 정의 패킷 수신 콜백 메소드
     */
    public static void removePacketReceiveListener(HSPReceivePacketListener listener) {
        Log.i(TAG, "removePacketReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");

        } else {
            synchronized (sReceivePacketListenerSet) {
                sReceivePacketListenerSet.remove(listener);
            }
        }
    }

    /**
     * push notification 수신 콜백 메소드를 등록한다.
     *
     * @param listener push notification 수신 콜백 메소드
     */
    public static void addPushNotificationReceiveListener(HSPReceivePushNotificationListener listener) {
        Log.i(TAG, "addPushNotificationReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");

        } else {
            // Push notification listeners are kept by HSPPushManager, not in the sets of this
            // class.
            HSPPushManager.getInstance().addPushNotificationReceiveListener(listener);
        }
    }

    /**
     * 등록된 push notification 수신 콜백 메소드를 해제한다.
     * {@link #addPushNotificationReceiveListener(HSPReceivePushNotificationListener)}
     * 메소드를 통해 등록된 콜백 객체만 해제할 수 있다.
     *
     * @param listener push notification 수신 콜백 메소드
     */
    public static void removePushNotificationReceiveListener(HSPReceivePushNotificationListener listener) {
        Log.i(TAG, "removePushNotificationReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");

        } else {
            HSPPushManager.getInstance().removePushNotificationReceiveListener(listener);
        }
    }
    
    /**
     * push 기능 사용 여부를 설정한다.
     * 
     * @param enable enable == true 일 경우 push 사용여부 설정
     * @return 설정이 저장되었으면 true
     */
    public static boolean setPushNotification(boolean enable){
        boolean result = false;
        // The preference is written only when the configuration allows push. Otherwise nothing is
        // stored and the method returns false.
        if(HSPCore.getInstance().getConfiguration().isUsePush()){
            SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                // This is the key that isEnablePushNotification reads.
                editor.putBoolean("usePush", enable);
                // commit writes synchronously, so the value is stored by the time true is
                // returned.
                editor.commit();
                Log.i(TAG, "enable push push notification:" + enable);
                result = true;
            }
            else{
                Log.w(TAG, "SharedPreferences editer is null");
            }
        }
        else{
            Log.w(TAG, "Configuration usePush is FALSE");
        }
        
        return result;
    }
    
    /**
     * push alert 창 호출 후 동의여부를 확인한다.
     *
     * @param activity 현재 activity
     * @param callback 콜백 함수 구현
     */
    public static void alertAdPushAgreement (Activity activity, final HSPAlertAdPushAgreementCB callback) {
        Log.i(TAG, "alertAdPushAgreement() : " +LocaleUtil.getLanguage());
        
        // A null callback means nothing is shown and nothing is reported, apart from the log line.
        if(callback == null) {
            Log.d(TAG,"callback should not be null");
        } else {
            long memberNo = HSPCore.getInstance().getMemberNo();
            
            // The checks run in a fixed order: login, then country, then whether the alert was
            // already shown, then token registration. The first one that fails decides the result,
            // and each early exit returns the stored agreement values.
            if(memberNo <= 0) {
                Log.i(TAG, "User not login");
                
                // The booleans passed on every early exit are read from package preferences, so
                // the caller always gets the last stored agreement along with the error.
                callback.onCheckResult(
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                        HSPResult.getResult("PUSH", 4105, "you should login with HSP")
                        );
                
            } else if(HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
                callback.onCheckResult(
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                        HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function.")
                        );
                
            } else if (PreferenceUtil.getBooleanValPreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT) == true) {
                callback.onCheckResult(
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                        HSPResult.getResult("PUSH", 8200, "already you call alert")
                        );
                
            } else {
                
                SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
                
                // Only an explicitly stored false for CHECK_REGISTER blocks the dialog. A missing
                // key lets the flow continue.
                if (pref.contains(CHECK_REGISTER) == true && pref.getBoolean(CHECK_REGISTER,false) == false) {
                    callback.onCheckResult(
                            PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                            PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                            HSPResult.getResult("PUSH", 8200, "you don't register push token")
                            );
                    
                } else {// finish checking checkRegister
                    
                    // The activity is kept in a static field and stays referenced after the dialog
                    // closes.
                    mActivityForPush = activity;
                    
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builderTmp;
                            // On HONEYCOMB and later the dialog uses the device default dark
                            // theme. Older versions use the default builder.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                builderTmp = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                            } else {
                                builderTmp = new AlertDialog.Builder(activity);
                            }
                            
                            final AlertDialog.Builder builder = builderTmp;
                            
                            // Because the dialog is not cancelable, the back key and outside
                            // touches do not dismiss it. The user must pick a button.
                            builder.setCancelable(false);
                            
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    Log.d(TAG, "setAdPushAgreement() dismiss : " + callback);
                                    
                                    callback.onCheckResult(
                                            PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                                            PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                                            HSPResult.getResult("PUSH", 16389, "user cancel")
                                            );
                                }
                            });
                            
                            DialogManager.showAlertDialogWithTwoButtonWithBuilder(builder, null,
                                    ResourceUtil.getString("hsp.push.ui.alert.msg.adpush"),
                                    ResourceUtil.getString("hsp.push.last.alert.msg.agree"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d(TAG,"alertAdPushAgreement() : user agree ad push");
                                            // The same builder shows the second dialog. Night push
                                            // is asked only after ad push is agreed.
                                            DialogManager.showAlertDialogWithTwoButtonWithBuilder(builder, null,
                                                    ResourceUtil.getString("hsp.push.ui.alert.msg.nightpush"),
                                                    ResourceUtil.getString("hsp.push.last.alert.msg.agree"),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Log.d(TAG,"alertAdPushAgreement() : user agree night push");
                                                            // The shown flag is saved before the agreement is
                                                            // sent, so the alert is not offered again even if
                                                            // the server call fails.
                                                            PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
                                                            // The callback is also kept in a static field before
                                                            // the agreement is sent.
                                                            mAdPushAgreementCB = callback;
                                                            // Agreeing to both sends true for ad push and true
                                                            // for night push, with the result UI on.
                                                            setAdPushAgreement(activity, true, true, true, callback);

                                                        }
                                                    },ResourceUtil.getString("hsp.push.ui.alert.msg.disagree"),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Log.d(TAG,"alertAdPushAgreement() : user don't agree night push");
                                                            PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
                                                            mAdPushAgreementCB = callback;
                                                            // Agreeing to ad push but not night push sends true
                                                            // and false.
                                                            setAdPushAgreement(activity, true, false, true, callback);
                                                        }
                                                    });

                                        }
                                    },ResourceUtil.getString("hsp.push.ui.alert.msg.disagree"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d(TAG,"alertAdPushAgreement() : user don't agree ad push");
                                            PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
                                            mAdPushAgreementCB = callback;
                                            // Declining ad push skips the night question and sends
                                            // false for both.
                                            setAdPushAgreement(activity, false, false, true, callback);
                                        }
                                    });

                        }});
                }
            }
        }
    }

    /**
     * Alert 창 없이 push 동의 서버에 등록한다.
     * 광고 push false 설정의 경우에는,  night push는 반드시 false로 설정되는것을 명심한다.
     *
     * @param isAcceptAdPush 광고성 push 동의 설정
     * @param isAcceptAdNightPush 광고성 밤 시간대 push 동의 설정
     * @param useResultUI alert창 사용유무
     * @param callback 콜백 함수 구현
     */
    public static void setAdPushAgreement (Activity activity, boolean isAcceptAdPush, boolean isAcceptAdNightPush, final boolean useResultUI, final HSPAlertAdPushAgreementCB callback) {
        
        if(callback == null) {
            Log.d(TAG,"setAdPushAgreement : Game don't call api related to ad push : useResultUI : " +useResultUI);
            Log.d(TAG,"callback should not be null");
        } else {
            Log.d(TAG,"setAdPushAgreement : Game call api : useResultUI : " + useResultUI);
            long memberNo = HSPCore.getInstance().getMemberNo();
            
            // Login is checked before country here, while getAdPushAgreement checks country first.
            // When both fail, the two methods report different codes.
            if(memberNo <= 0) {
                Log.i(TAG, "User not login");
                
                callback.onCheckResult(
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                        HSPResult.getResult("PUSH", 4105, "you should login with HSP")
                        );
                
            } else if(HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
                callback.onCheckResult(
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                        HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function.")
                        );
                
            } else {
                
                // Night push is forced to false whenever ad push is false, whatever the caller
                // passed.
                if(isAcceptAdPush == false) {
                    Log.d(TAG,"if you select false of ad push, then you should select false of night push");
                    isAcceptAdNightPush = false;
                }
                try{
                    // Any exception thrown while handing the agreement to PushBroker becomes a
                    // PUSH failure carrying the exception message, together with the stored
                    // values.
                    PushBroker.getInstance().setAdPushAgreement(isAcceptAdPush, isAcceptAdNightPush, useResultUI, callback);
                } catch (Exception e) {
                    callback.onCheckResult(
                            PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                            PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                            HSPResult.getResult("PUSH", 61440, e.getMessage())
                            );
                }
            }
        }
    }

    /**
     * 광고성 push 동의 여부를 비동기로 확인한다.
     *
     * @param callback 콜백 함수 구현
     */
    public static void getAdPushAgreement (final HSPAlertAdPushAgreementCB callback) {
        if(callback == null) {
            Log.d(TAG,"getAdPushAgreement : Game don't call api related to ad push");
            Log.d(TAG,"callback should not be null");
        } else {
            Log.d(TAG,"getAdPushAgreement : Game call api ");

            // The country check comes before the login check in this method.
            if (HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
                callback.onCheckResult(
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                        HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function.")
                );

            } else if(HSPCore.getInstance().getMemberNo() <= 0) {
                Log.i(TAG, "User not login");

                callback.onCheckResult(
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                        PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                        HSPResult.getResult("PUSH", 4105, "you should login with HSP")
                );

            } else {
                
                try{
                    // The agreement itself is fetched by PushBroker, which is given the caller's
                    // callback.
                    PushBroker.getInstance().getAdPushAgreement(callback);
                } catch (Exception e) {
                    callback.onCheckResult(
                            PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                            PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                            HSPResult.getResult("PUSH", 61440, e.getMessage())
                            );
                }
            }
        }
    }
    
    /**
     * Push 기능을 사용할 것인지 확인한다.
     * @return Push 기능의 사용 여부
     */
    public static boolean isEnablePushNotification(){
        boolean result = false;
        // Before HSPCore exists, or before it has a configuration, push counts as disabled.
        if(HSPCore.getInstance() != null && HSPCore.getInstance().getConfiguration() != null){
            if(HSPCore.getInstance().getConfiguration().isUsePush()){
                // A missing "usePush" key counts as enabled, so only an explicit false from
                // setPushNotification turns push off.
                result = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext())
                        .getBoolean("usePush", true); // defaults TRUE. 명시적인 false 세팅만 handling.
                Log.i(TAG, "use push :" + result);
            }
            else{
                Log.w(TAG, "Configuration usePush is FALSE");
            }
        }
        else{
            Log.w(TAG, "HSPCore is not initialized. Call HSPCore.createInstance() first!");
        }
        return result;
    }

    @Override
    public String toString() {
        return "HSPMessage [MessageNo=" + mMessageNo
                + ", SenderMemberNo=" + mSenderMemberNo
                + ", ReceiverMemberNo=" + mReceiverMemberNo
                + ", ContentType=" + mContentType
                + ", Content=" + mContent
                + ", SendedDate=" + mSendedDate
                + ", IsSenderAdmin=" + mIsSenderAdmin
                + ", IsReceiverAdmin=" + mIsReceiverAdmin
                + "]";
    }

    /**
     * Registers the two server push handlers that feed the listener sets above. Each pushed
     * message or packet is rebuilt here and then handed to listeners on the UI thread.
     */
    static void registerMessageHandlers() {
        // 서버 푸시 메시지에 대한 응답 핸들러(HSP 1.3)
        ServerPushService.registerServerPushResponseHandler(new ServerPushMsgHSP13ResponseHandler() {
            @Override
            public void receivePacket(AnsServerPushMsg packet) {
                final HSPMessage message = new HSPMessage();
                message.mMessageNo = packet.info.messageNo;
                message.mSenderMemberNo = packet.info.senderMemberNo;
                message.mReceiverMemberNo = packet.info.receiverMemberNo;
                // Any content type byte other than the text value (1) is treated as an image. For
                // example, 1 becomes TEXT, while 2 or any unknown value becomes IMAGE.
                message.mContentType = packet.info.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.getValue() ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                message.mContent = packet.info.messageContent;
                message.mSendedDate = CalendarUtil.convertString14ToDate(packet.info.timestamp);
                // Pushed messages carry no admin game numbers, so both admin flags are always
                // false here, unlike messages loaded through loadMessagesFromMessageNo.
                message.mIsSenderAdmin = false;
                message.mIsReceiverAdmin = false;

                // message event
                // UI THREAD에서 이벤트를 전달함.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (sReceiveMessageListenerSet) {
                            // Listeners are called over a copy of the set, so a listener that adds
                            // or removes itself during the callback does not break the iteration.
                            // The lock is still held while the callbacks run.
                            for (HSPReceiveMessageListener listener : new ArrayList<HSPReceiveMessageListener>(sReceiveMessageListenerSet)) {
                                listener.onMessageReceive(message);
                            }
                        }
                    }
                });
            }
        });

        // 서버 푸시 패킷에 대한 응답 핸들러(HSP 1.3)
        ServerPushService.registerServerPushResponseHandler(new ServerPushPacketHSP13ResponseHandler() {
            @Override
            public void receivePacket(final AnsServerPushPacket packet) {
                // The pushed packet holds a list of Byte objects. It is copied into a final byte[]
                // before posting, so listeners get a plain array and the copy happens once, not
                // once per listener.
                int byteDataSize = packet.packet.size();
                final byte[] byteData = new byte[byteDataSize];

                for (int i = 0; i < byteDataSize; i++) {
                    byteData[i] = (Byte) packet.packet.get(i);
                }

                // packet event
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (sReceivePacketListenerSet) {
                            // Every registered packet listener gets the same byteData array, so a
                            // listener that changes it changes what later listeners see.
                            for (HSPReceivePacketListener listener : new ArrayList<HSPReceivePacketListener>(sReceivePacketListenerSet)) {
                                listener.onPacketReceive(packet.gameNo, packet.type, packet.sourceMemberNo, byteData);
                            }
                        }
                    }
                });
            }
        });
    }

    private static void sendBipForSendingMessage() {
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("inflw_path", "hsp");
        parameterMap.put("actn_cnt", "1");
        // rgst_dt is the current time as a 14-character string. actn_cnt is always "1", one per
        // sent message.
        parameterMap.put("rgst_dt", CalendarUtil.getCurrentDateTimeString14());

        // The BIP result is only logged. A failed report never reaches the send callback, which
        // has already run.
        HSPBIPService.requestGameMetaInfo("memo_reg_bloc", parameterMap, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                Log.d(TAG, "sendBipForSendingMessage: " + result);
            }
        });
    }
    

    private static TimerTask sCheckPushTask;
    private static Timer sCheckPushTimer;
    /**
     * The value is 5 * 1000 = 5000 milliseconds.
     */
    private static final int WAIT_TIME_FOR_PUSH_TOKEN = 5 * 1000;
    /**
     * These four keys name values in the package preferences used by the ad push methods above.
     */
    public static String IS_CALL_PUSH_AGREE_ALERT = "IsCallPushAgreeAlert";
    public static String AD_PUSH_KEY = "AdPushAgreement";
    public static String AD_NIGHT_PUSH_KEY = "AdNightPushAgreement";
    public static String CHECK_REGISTER = "CHECK_REGISTER";
    public static Activity mActivityForPush;
    /**
     * Set from the dialog buttons just before setAdPushAgreement is called.
     */
    public static HSPAlertAdPushAgreementCB mAdPushAgreementCB = null;
    public static HSPAlertAdPushAgreementCB mGetAdPushAgreementCB = null;
    public static boolean mIsAcceptAdPush = false;
    public static boolean mIsAcceptAdNightPush = false;
    public static boolean mIsUseResultUI = true;

    
}
