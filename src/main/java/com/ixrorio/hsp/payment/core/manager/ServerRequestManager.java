package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentCheckTxByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentPrepareByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentWriteLogByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentCheckTxByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentPrepareByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentWriteLogByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.PaymentResult;

import XDR.IMessage;

import java.util.HashMap;

/**
 * 결제 서버 요청. available amount 외에는 응답을 받을 때까지 기다리므로 UI thread에서 부르지 않는다.
 * 응답이 없으면 code는 528389(0x81005)이다.
 */
public class ServerRequestManager {
	private static final String TAG = "ServerRequestManager";

	/** requestAddItem이 AddItemResHandler의 응답을 기다리는 lock */
	static final Object lock = new Object();

	/**
	 * 결제 트랜잭션(txId)을 발급받는다.
	 */
	public static HSPPaymentResult requestPrepare(PaymentHeader paymentHeader, String marketGateAddInfo) {
		ReqPaymentPrepareByMashup reqMsg = new ReqPaymentPrepareByMashup();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.paymentHeader = makeHeaderJson(paymentHeader);
		reqMsg.paraMap = paymentHeader.getParaMap();
		reqMsg.marketGateAddInfo = marketGateAddInfo;

		HSPPaymentResult paymentResult = new HSPPaymentResult();
		byte[] resData = requestSync(reqMsg, paymentResult, paymentHeader);
		if (resData != null) {
			AnsPaymentPrepareByMashup ansMsg = new AnsPaymentPrepareByMashup();
			MashupMessageUtil.load(ansMsg, resData);
			setResult(paymentResult, ansMsg.header, ansMsg.paymentResult);
		}
		Log.d(TAG, "requestPrepare HSPPaymentResult: " + paymentResult);
		return paymentResult;
	}

	/**
	 * 결제된 트랜잭션의 아이템 지급을 요청한다. 한 번에 한 건씩 처리한다.
	 */
	public static synchronized HSPPaymentResult requestAddItem(PaymentHeader paymentHeader, String storeAddInfo, String receiptInfo) {
		ReqPaymentAddItemByMashup reqMsg = new ReqPaymentAddItemByMashup();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.paymentHeader = makeHeaderJson(paymentHeader);
		reqMsg.storeAddInfo = storeAddInfo;
		reqMsg.receiptInfo = receiptInfo;

		HSPPaymentResult paymentResult = new HSPPaymentResult();
		paymentResult.setCode(528389);
		synchronized (lock) {
			MashupMessageUtil.request(reqMsg, new AddItemResHandler(paymentResult, paymentHeader));
			try {
				lock.wait();
			} catch (InterruptedException e) {
				Log.e(TAG, "requestAddItem interrupted", e);
			}
		}
		return paymentResult;
	}

	/**
	 * 트랜잭션의 상태를 조회한다. 지급이 끝난 트랜잭션의 paymentStatus는 "G"이다.
	 */
	public static HSPPaymentResult checkTx(PaymentHeader paymentHeader) {
		ReqPaymentCheckTxByMashup reqMsg = new ReqPaymentCheckTxByMashup();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.paymentHeader = makeHeaderJson(paymentHeader);

		HSPPaymentResult paymentResult = new HSPPaymentResult();
		byte[] resData = requestSync(reqMsg, paymentResult, paymentHeader);
		if (resData != null) {
			AnsPaymentCheckTxByMashup ansMsg = new AnsPaymentCheckTxByMashup();
			MashupMessageUtil.load(ansMsg, resData);
			setResult(paymentResult, ansMsg.header, ansMsg.paymentResult);
		}
		Log.d(TAG, "checkTx HSPPaymentResult: " + paymentResult);
		return paymentResult;
	}

	/**
	 * 결제 진행 로그를 서버에 남긴다.
	 */
	public static void writeLog(ClientStatusData data) {
		sendLog(data, false);
	}

	/**
	 * 트랜잭션의 client status를 서버에 알린다.
	 */
	public static void sendClientStatus(ClientStatusData data) {
		sendLog(data, true);
	}

	public static void requestAvailableAmount(int gameNo, long memberNo, String itemGroup,
			final HSPPayment.RequestAvailableAmountCB callback) {
		ReqAvailableAmount reqMsg = new ReqAvailableAmount();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = gameNo;
		reqMsg.memberNo = memberNo;
		reqMsg.itemGroup = itemGroup;
		MashupMessageUtil.request(reqMsg, new HSPUiResHandler() {
			@Override
			public void onReceive(Object ctx, HSPResult result, byte[] resData) {
				if (!result.isSuccess()) {
					callback.onReceieveResult(-1, result);
					return;
				}
				AnsAvailableAmount ansMsg = new AnsAvailableAmount();
				MashupMessageUtil.load(ansMsg, resData);
				Log.d(TAG, "availableAmount: " + ansMsg.availableAmount + ", limit: " + ansMsg.limitJsonInfo);
				if (ansMsg.header.status == 0) {
					callback.onReceieveResult(ansMsg.availableAmount, HSPResult.getSuccessResult("PAYMENTSERVICE"));
				} else {
					callback.onReceieveResult(-1, HSPResult.getResult("PAYMENTSERVICE", ansMsg.header.status, ansMsg.message));
				}
			}
		});
	}

	private static void sendLog(ClientStatusData data, boolean clientStatus) {
		ReqPaymentWriteLogByMashup reqMsg = new ReqPaymentWriteLogByMashup();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.paymentHeader = makeHeaderJson(data.getHeader());
		reqMsg.clientStatus = clientStatus;
		reqMsg.detail = data.getDetailMessage();
		reqMsg.data = data.getData();
		reqMsg.receipt = data.getReceipt();

		HSPPaymentResult paymentResult = new HSPPaymentResult();
		byte[] resData = requestSync(reqMsg, paymentResult, data.getHeader());
		if (resData != null) {
			AnsPaymentWriteLogByMashup ansMsg = new AnsPaymentWriteLogByMashup();
			MashupMessageUtil.load(ansMsg, resData);
			paymentResult.setCode(ansMsg.header.status);
		}
		Log.d(TAG, (clientStatus ? "sendClientStatus " : "writeLog ") + data.getHeader().getStatus()
				+ " : " + paymentResult.getCode());
	}

	private static String makeHeaderJson(PaymentHeader paymentHeader) {
		if (paymentHeader.getProductId() == null) { // a redeem names its product only once the store has found it
			paymentHeader.setProductId("");
		}
		return PaymentUtil.makeJSONString(new HashMap<String, Object>(PaymentUtil.makeHeaderParams(paymentHeader)));
	}

	/**
	 * reqMsg를 보내고 응답을 기다린다. 실패하면 paymentResult에 오류를 설정하고 null을 반환한다.
	 */
	private static byte[] requestSync(IMessage reqMsg, HSPPaymentResult paymentResult, PaymentHeader paymentHeader) {
		final Object[] answer = new Object[2];
		synchronized (answer) {
			MashupMessageUtil.request(reqMsg, new HSPResHandler() {
				@Override
				public void onReceive(Object ctx, HSPResult result, byte[] resData) {
					synchronized (answer) {
						answer[0] = result;
						answer[1] = resData;
						answer.notify();
					}
				}
			});
			while (answer[0] == null) {
				try {
					answer.wait();
				} catch (InterruptedException e) {
					Log.e(TAG, reqMsg.GetName() + " interrupted", e);
					paymentResult.setCode(528389);
					return null;
				}
			}
		}

		HSPResult result = (HSPResult) answer[0];
		if (result.isSuccess()) {
			return (byte[]) answer[1];
		}
		paymentResult.setCode(result.getCode());
		paymentResult.setPaymentStatus(paymentHeader.getStatus());
		paymentResult.setTxId(paymentHeader.getTxId());
		paymentResult.setProductId(paymentHeader.getProductId());
		paymentResult.setMessage(ResourceUtil.getString(result.getCode() == 4098
				? "hsp.payment.err.msg.network.timeout" : "hsp.payment.err.msg.exception"));
		return null;
	}

	private static void setResult(HSPPaymentResult paymentResult, AnsHeader header, PaymentResult ans) {
		paymentResult.setCode(header.status);
		paymentResult.setPaymentStatus(ans.paymentStatus);
		paymentResult.setTxId(ans.txId);
		paymentResult.setProductId(ans.productId);
		paymentResult.setMessage(ans.message);
		paymentResult.setJsonInfos(ans.jsonInfos);
		paymentResult.setReturnUrl(ans.returnUrl);
	}
}
