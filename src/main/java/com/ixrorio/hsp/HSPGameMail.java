/*
 * Wraps the game-mail service calls: static methods load a page of a mailbox, count new mail or
 * send mail, and instance methods modify or delete the mail an object represents. Each call builds
 * a request, fills its header through MashupMessageUtil.makeHeader, adds the game and member
 * numbers from HSPCore where the request needs them, and passes it with a response handler to
 * MashupMessageUtil.request. The handler decodes the answer, turns a nonzero header status into a
 * MASHUP result, and hands the outcome to the caller's callback. Mail objects are created only
 * inside this class, from server Mail records, and expose getters only.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain.HSPServiceDomainPermission;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.Mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class HSPGameMail {
	/**
	 * Tag for the entry log line written by each public method.
	 */
	private static final String TAG = "HSPGameMail";
	
	/**
	 * Values written to the delete request's targetOption by removeGameMail, picked from the
	 * mailbox type.
	 */
	private static final String HSP_GAMEMAIL_RECV_TEXT = "recv";
	private static final String HSP_GAMEMAIL_SEND_TEXT = "send";
	
	/**
	 * Fields are assigned only by the response handlers in this class, right after construction,
	 * copied from a server Mail record.
	 */
	private long mMailNo;
    private long mSenderMemberNo;
    /**
     * True when the record's senderAdminGameNo is nonzero; mIsReceiverAdmin follows the same rule
     * with receiverAdminGameNo.
     */
    private boolean mIsSenderAdmin;
    private long mReceiverMemberNo;
    private boolean mIsReceiverAdmin;
    private int mContentType;
    private String mContent;
    /**
     * Both dates are parsed from the record's timestamp strings by
     * CalendarUtil.convertString14ToDate.
     */
    private java.util.Date mSentDate;
    private java.util.Date mReceivedDate;
    /**
     * Copied unchanged from the record's reserved field.
     */
    private String mReserved;
    
    /**
     * Mail의 번호를 반환한다.
     * @return 메일 번호
     */
    public long getMailNo(){
    	return mMailNo;
    }
    
    /**
     * Mail을 보낸 사람의 ID를 반환한다.
     * @return 메일을 보낸 사람의 ID
     * @see HSPCore#getMemberNo()
     */
    public long getSenderMemberNo(){
    	return mSenderMemberNo;
    }
    
    /**
     * Mail을 받은 사람의 ID를 반환한다.
     * @return 메일을 받은 사람의 ID
     * @see HSPCore#getMemberNo()
     */
    public long getReceiverMemberNo(){
    	return mReceiverMemberNo;
    }
    
    /**
     * Mail을 보낸 사람이 관리자인지 여부를 반환한다.
     * @return 관리자인 경우 true, 일반 유저인 경우 false
     */
    public boolean isSenderAdmin(){
    	return mIsSenderAdmin;
    }
    
    /**
     * Mail을 받은 사람이 관리자인지 여부를 반환한다.
     * @return 관리자인 경우 true, 일반 유저인 경우 false
     */
    public boolean isReceiverAdmin(){
    	return mIsReceiverAdmin;
    }
    
    
    /**
     * Mail의 내용 형태를 반환한다.
     * @return Content Type
     */
    public int getContentType(){
    	return mContentType;
    }
    
    /**
     * Mail의 내용을 반환한다.
     * @return Mail의 내용
     */
    public String getContent(){
    	return mContent;
    }
    
    /**
     * Mail의 발신 시각을 반환한다.
     * @return Mail을 보낸 시각
     */
    public java.util.Date getSentDate(){
    	// Returns the stored Date object itself, so a caller that changes it changes this mail's
    	// value.
    	return mSentDate;
    }
    
    /**
     * Mail의 열람 시각을 반환한다.
     * @return Mail을 읽은 시각
     * @see com.ixrorio.hsp.HSPGameMail.HSPGameMailBoxType#HSP_GAMEMAIL_BOX_INCOMING
     */
    public java.util.Date getReceivedDate(){
    	return mReceivedDate;
    }
    

    /**
     * 예약정보를 반환한다. 
     * @return 예약정보
     */
    public String getReserved(){
    	return mReserved;
    }
    

    

	/**
	 * Private, so instances come only from decoded server answers in this class.
	 */
	private HSPGameMail(){}

	/**
	 * 페이징 처리된 상태로 메일을 가져온다.
	 * @param contentType [IN]
	 * @param targetMailBox [IN]
	 * @param baseDate [IN]
	 * @param pageNo [IN]
	 * @param pageSize [IN]
	 * @param updateReadenTime [IN] 받은 메일함인 경우에만 유효
	 * @param callback [IN]
	 */
	public static void loadGameMails(final int contentType, final HSPGameMailBoxType targetMailBox,
									 final Date baseDate, final int pageNo, final int pageSize, final boolean updateReadenTime,
									 final HSPLoadGameMailsForPageCB callback) {
		Log.i(TAG, "loadGameMails(" + "contentType=" + contentType + ",targetMailBox=" + targetMailBox
			+ ",baseDate=" + baseDate + ",pageNo=" + pageNo
			+ ",pageSize=" + pageSize + ",updateReadenTime=" + updateReadenTime + ")");
		
		// The incoming box lists mail the current member received and can stamp read times; the
		// outgoing box lists mail they sent and has no read-time option.
		if (targetMailBox == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING) {
			HSPResHandler resHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object context, HSPResult result, final byte[] resData) {
					// With a null callback the request is still sent, but the answer is ignored
					// without being decoded.
					if (callback != null) {
						if (result.isSuccess()) {
							AnsGetReceivedGameMails4 ansMsg = new AnsGetReceivedGameMails4();
							MashupMessageUtil.load(ansMsg, resData);
							// Transport success is not enough: a nonzero header status means the
							// server refused the call, and it is turned into a MASHUP result with
							// a null list and count 0.
							if (ansMsg.header.status == 0) {
								List<HSPGameMail> mailArray = new ArrayList<HSPGameMail>();
								// Each list element is cast to Mail and converted in the server's
								// order.
								for (Object ansObj : ansMsg.mailList) {
									Mail mailInfo = (Mail)ansObj;
									HSPGameMail mail = new HSPGameMail();
									mail.mMailNo = mailInfo.mailNo;
									mail.mSenderMemberNo = mailInfo.sender.memberNo;
									mail.mIsSenderAdmin = (mailInfo.senderAdminGameNo != 0); 
									mail.mReceiverMemberNo = mailInfo.receiver.memberNo;
									mail.mIsReceiverAdmin = (mailInfo.receiverAdminGameNo != 0);
									mail.mContentType = mailInfo.contentType;
									mail.mContent = mailInfo.content;
									mail.mSentDate = CalendarUtil.convertString14ToDate(mailInfo.sentTimestamp);
									mail.mReceivedDate = CalendarUtil.convertString14ToDate(mailInfo.receivedTimestamp);
									mail.mReserved = mailInfo.reserved;
									mailArray.add(mail);
								}
								// The original success result is passed on along with the server's
								// totalCount, which is reported separately from the size of this
								// page's list.
								callback.onGameMailsLoad(mailArray, ansMsg.totalCount, result);
							} else {
								callback.onGameMailsLoad(null, 0, HSPResult.getResult("MASHUP", ansMsg.header.status));
								// Stability reporting happens after the callback and only when
								// HSPServiceDomainPermission.sendNeloBi allows it; the status code
								// is sent as text.
								if(HSPServiceDomainPermission.sendNeloBi()) {
									HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(ansMsg.header.status));
								}
							}
						} else {
							// Transport failure: the handler's result is passed through unchanged
							// and its code is what gets reported.
							callback.onGameMailsLoad(null, 0, result);
							if(HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(result.getCode()));
							}
						}
					}
				}			
			};
			ReqGetReceivedGameMails4 reqMsg = new ReqGetReceivedGameMails4();
			MashupMessageUtil.makeHeader(reqMsg.header);
			// Game and member numbers are read from HSPCore when the request is built, so the
			// listed mailbox is always the current member's.
			reqMsg.gameNo = HSPCore.getInstance().getGameNo();
			reqMsg.receiverMemberNo = HSPCore.getInstance().getMemberNo();
			reqMsg.contentType = contentType;
			// baseDate must not be null, since getTime is called on it; it is sent as a date-time
			// string made by CalendarUtil.getDateTimeString14.
			reqMsg.basisYmdt = CalendarUtil.getDateTimeString14(baseDate.getTime());
			reqMsg.pageNo = pageNo;
			reqMsg.pageSize = pageSize;
			// Only the received-mail request carries this flag, so updateReadenTime has no effect
			// for the outgoing box.
			reqMsg.updateReceivedTimestamp = updateReadenTime;
			MashupMessageUtil.request(reqMsg, resHandler);
		}
		else if(targetMailBox == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING) {
			// Same decoding and error rules as the incoming handler, but reading
			// AnsGetSentGameMails2.
			HSPResHandler resHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object context, HSPResult result, final byte[] resData) {
					if (callback != null) {
						if (result.isSuccess()) {
							AnsGetSentGameMails2 ansMsg = new AnsGetSentGameMails2();
							MashupMessageUtil.load(ansMsg, resData);
							if (ansMsg.header.status == 0) {
								List<HSPGameMail> mailArray = new ArrayList<HSPGameMail>();
								for (Object ansObj : ansMsg.mailList) {
									Mail mailInfo = (Mail)ansObj;
									HSPGameMail mail = new HSPGameMail();
									mail.mMailNo = mailInfo.mailNo;
									mail.mSenderMemberNo = mailInfo.sender.memberNo;
									mail.mIsSenderAdmin = (mailInfo.senderAdminGameNo != 0); 
									mail.mReceiverMemberNo = mailInfo.receiver.memberNo;
									mail.mIsReceiverAdmin = (mailInfo.receiverAdminGameNo != 0);
									mail.mContentType = mailInfo.contentType;
									mail.mContent = mailInfo.content;
									mail.mSentDate = CalendarUtil.convertString14ToDate(mailInfo.sentTimestamp);
									mail.mReceivedDate = CalendarUtil.convertString14ToDate(mailInfo.receivedTimestamp);
									mail.mReserved = mailInfo.reserved;
									mailArray.add(mail);
								}
								callback.onGameMailsLoad(mailArray, ansMsg.totalCount, result);
							} else {
								callback.onGameMailsLoad(null, 0, HSPResult.getResult("MASHUP", ansMsg.header.status));
								if(HSPServiceDomainPermission.sendNeloBi()) {
									HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(ansMsg.header.status));
								}
							}
						} else {
							callback.onGameMailsLoad(null, 0, result);
							if(HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(result.getCode()));
							}
						}
					}
				}			
			};
			ReqGetSentGameMails2 reqMsg = new ReqGetSentGameMails2();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.gameNo = HSPCore.getInstance().getGameNo();
			// The current member is the sender here, so the page holds mail they sent.
			reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
			reqMsg.contentType = contentType;
			reqMsg.basisYmdt = CalendarUtil.getDateTimeString14(baseDate.getTime());
			reqMsg.pageNo = pageNo;
			reqMsg.pageSize = pageSize;
			MashupMessageUtil.request(reqMsg, resHandler);
		} else if (callback != null) {
            com.ixrorio.hsp.ui.UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    callback.onGameMailsLoad(null, 0, HSPResult.getResult("ETC", 4099));
                }
            });
        }
	}
	
	/**
	 * 새 메일의 개수를 조회한다.
	 * @param contentType [IN]
	 * @param callback
	 */
	public static void queryNewGameMailCount(final int contentType, final HSPQueryNewGameMailCountCB callback) {
		Log.i(TAG, "queryNewGameMailCount(" + "contentType=" + contentType + ")");
		
		// On any failure mailCount is 0; unlike load, send and remove, count failures are not sent
		// to stability reporting.
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, final byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetNewGameMailCount ansMsg = new AnsGetNewGameMailCount();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							callback.onGameMailCountReceive(ansMsg.mailCount, result);
						} else {
							callback.onGameMailCountReceive(0, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onGameMailCountReceive(0, result);
					}
				}
			}			
		};
		ReqGetNewGameMailCount reqMsg = new ReqGetNewGameMailCount();
		MashupMessageUtil.makeHeader(reqMsg.header);
		// Counts new mail for the current member in the current game, filtered by contentType.
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.contentType = contentType;
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	/**
	 * 회원에게 메일을 보낸다.
	 * @param receiverMemberNo 메일을 받을 사람의 ID
	 * @see HSPCore#getMemberNo()
	 * @param contentType 발송할 메일의 contentType
	 * @param content Content내용
	 * @param callback
	 */
	public static void sendGameMail(final long receiverMemberNo, final int contentType, final String content, final HSPSendGameMailCB callback) {
		Log.i(TAG, "sendGameMail(" + "receiverMemberNo=" + receiverMemberNo + ",contentType=" + contentType + ",content=" + content + ")");
		
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, final byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsSendGameMail ansMsg = new AnsSendGameMail();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							// On success the mail record in the answer becomes a new HSPGameMail,
							// converted with the same rules as loadGameMails, and is handed to the
							// callback.
							HSPGameMail mail = new HSPGameMail();
							mail.mMailNo = ansMsg.mail.mailNo;
							mail.mSenderMemberNo = ansMsg.mail.sender.memberNo;
							mail.mIsSenderAdmin = (ansMsg.mail.senderAdminGameNo != 0); 
							mail.mReceiverMemberNo = ansMsg.mail.receiver.memberNo;
							mail.mIsReceiverAdmin = (ansMsg.mail.receiverAdminGameNo != 0);
							mail.mContentType = ansMsg.mail.contentType;
							mail.mContent = ansMsg.mail.content;
							mail.mSentDate = CalendarUtil.convertString14ToDate(ansMsg.mail.sentTimestamp);
							mail.mReceivedDate = CalendarUtil.convertString14ToDate(ansMsg.mail.receivedTimestamp);
							mail.mReserved = ansMsg.mail.reserved;
							callback.onGameMailSend(mail, result);
						} else {
							// On failure the callback gets a null mail, so callers must check the
							// result before using it.
							callback.onGameMailSend(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
							if(HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_SEND_FAILED", Integer.toString(ansMsg.header.status));
							}
						}
					} else {
						callback.onGameMailSend(null, result);
						if(HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_SEND_FAILED", Integer.toString(result.getCode()));
						}
					}
				}
			}			
		};
		ReqSendGameMail reqMsg = new ReqSendGameMail();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		// The sender is always the current member; receiverMemberNo, contentType and content are
		// sent as given.
		reqMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.receiverMemberNo = receiverMemberNo;
		reqMsg.contentType = contentType;
		reqMsg.content = content;
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	/**
	 * HSPGameMail 정보를 변경한다. 
	 * @param contentType [IN]
	 * @param content [IN]
	 * @param callback
	 */
	public void modifyGameMail(final int contentType, final String content,final HSPModifyGameMailCB callback) {
		// Logs through toString, so the line shows this mail's current fields.
		Log.i(TAG, "modifyGameMail(" + this + ")");
		
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, final byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsModifyGameMail2 ansMsg = new AnsModifyGameMail2();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							// Success carries no mail, and this object's mContentType and mContent
							// are left as they were, so it keeps the old values until the mailbox
							// is loaded again.
							callback.onGameMailModify(result);
						} else {
							callback.onGameMailModify(HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onGameMailModify(result);
					}
				}
			}
		};
		ReqModifyGameMail2 reqMsg = new ReqModifyGameMail2();
		MashupMessageUtil.makeHeader(reqMsg.header);
		// The target mail is identified by its number together with the sender and receiver
		// numbers held by this object.
		reqMsg.mailNo = mMailNo;
		reqMsg.senderMemberNo = mSenderMemberNo;
		reqMsg.receiverMemberNo = mReceiverMemberNo;
		reqMsg.contentType = contentType;
		reqMsg.content = content;
		MashupMessageUtil.request(reqMsg, resHandler);
	}
	
	/**
	 * HSPGameMail 정보를 삭제한다.
	 * @param targetMailBox [IN] 보낸 메일함/받은 메일함 정보
	 * @param callback
	 */
	public void removeGameMail(final HSPGameMailBoxType targetMailBox,final HSPRemoveGameMailCB callback) {
		Log.i(TAG, "removeGameMail(" + this + ")");
		
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, final byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsDeleteGameMail2 ansMsg = new AnsDeleteGameMail2();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							callback.onGameMailRemove(result);
						} else {
							callback.onGameMailRemove(HSPResult.getResult("MASHUP", ansMsg.header.status));
							if(HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_REMOVE_FAILED", Integer.toString(ansMsg.header.status));
							}
						}
					} else {
						callback.onGameMailRemove(result);
						if(HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_REMOVE_FAILED", Integer.toString(result.getCode()));
						}
					}
				}
			}
		};
		
		// Chooses the option string by comparing the box types' byte values: outgoing gives send,
		// incoming gives recv.
		String recvOrSend = null;
		if(HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING.getValue() == targetMailBox.getValue()) {
			recvOrSend = HSP_GAMEMAIL_SEND_TEXT;
		}
		else if(HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING.getValue() == targetMailBox.getValue()) {
			recvOrSend = HSP_GAMEMAIL_RECV_TEXT;
		}
		else {
			// No request is sent; a non-null callback gets ETC 4099 through
			// UiThreadUtil.runOnUiThread, and the method returns at once.
			if (callback != null) {
				com.ixrorio.hsp.ui.UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						callback.onGameMailRemove(HSPResult.getResult("ETC", 4099));
					}
				});
			}
			return;
		}
		
		ReqDeleteGameMail2 reqMsg = new ReqDeleteGameMail2();
		MashupMessageUtil.makeHeader(reqMsg.header);
		// Only the object's stored numbers and the chosen option are sent; this object is left
		// unchanged after deletion.
		reqMsg.targetOption = recvOrSend;
		reqMsg.mailNo = mMailNo;
		reqMsg.senderMemberNo = mSenderMemberNo;
		reqMsg.receiverMemberNo = mReceiverMemberNo;
		MashupMessageUtil.request(reqMsg, resHandler);
	}

    /**
     * Includes the full content text; the modify and remove log lines use it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
		sb.append("HSPGameMail [");
		sb.append("MailNo=").append(mMailNo);
		sb.append(", SenderMemberNo=").append(mSenderMemberNo);
		sb.append(", ReceiverMemberNo=").append(mReceiverMemberNo);
		sb.append(", IsSenderAdmin=").append(mIsSenderAdmin);
		sb.append(", IsReceiverAdmin=").append(mIsReceiverAdmin);
		sb.append(", ContentType=").append(mContentType);
		sb.append(", Content=").append(mContent);
		sb.append(", SentDate=").append(mSentDate);
		sb.append(", ReceivedDate=").append(mReceivedDate);
		sb.append(", Reserved=").append(mReserved);
		sb.append("]");
		
        return sb.toString();
    }
	
    // 로딩 콜백
	public interface HSPLoadGameMailsForPageCB {
		// mails : 로드된 HSPGameMail 목록
		public void onGameMailsLoad(List<HSPGameMail> mails, int totalCount, HSPResult result);
	}
	
	// 발송 콜백
	public interface HSPSendGameMailCB {
		// mail : 메일 발송에 성공시 생성된 HSPGameMail 객체
		public void onGameMailSend(HSPGameMail mail, HSPResult result);
	}
	
	// 삭제 콜백
	public interface HSPRemoveGameMailCB {
		/**
		 * Called exactly once per removeGameMail call with a non-null callback, with either the
		 * success result or the failure.
		 */
		public void onGameMailRemove(HSPResult result);
	}
	
	// 변경 콜백
	public interface HSPModifyGameMailCB {
		/**
		 * Called exactly once per modifyGameMail call with a non-null callback; a rejected status
		 * arrives as a MASHUP result.
		 */
		public void onGameMailModify(HSPResult result);
	}
	
	// 메일 개수 조회 콜백
	public interface HSPQueryNewGameMailCountCB {
		/**
		 * mailCount is 0 whenever result is a failure.
		 */
		void onGameMailCountReceive(int mailCount, HSPResult result);
	}
	
	/**
	 * Selects the mailbox; its byte value is package-visible and used by removeGameMail to pick
	 * the target option.
	 */
	public enum HSPGameMailBoxType{
		HSP_GAMEMAIL_BOX_OUTGOING((byte)0),
		HSP_GAMEMAIL_BOX_INCOMING((byte)1);
		
		private byte value;
		
	    byte getValue() {
			return value;
		}
		
		private HSPGameMailBoxType(byte value) {
			this.value = value;
		}
	}
    
}
