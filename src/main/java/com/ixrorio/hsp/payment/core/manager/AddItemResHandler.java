/*
 * Fills a shared HSPPaymentResult from an add-item response, then wakes one thread waiting on
 * ServerRequestManager.lock. On success it parses the response bytes, copies the parsed fields,
 * and stores two sequence values in HSPBip. On failure it rebuilds the result from the request's
 * PaymentHeader and picks a message by error code. All of this runs under the lock, so the woken
 * thread reads a finished result.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentAddItemByMashup;

/**
 * TxId에 대하여 AddItem 처리후 callback 결과 처리를 담당한다.
 */
final class AddItemResHandler implements HSPUiResHandler {
	final HSPPaymentResult paymentResult;
	final PaymentHeader paymentHeader;

	AddItemResHandler(HSPPaymentResult paymentResult,
			PaymentHeader paymentHeader) {
		this.paymentResult = paymentResult;
		this.paymentHeader = paymentHeader;
	}

	@Override
	public void onReceive(Object ctx, HSPResult result, byte[] resData) {
		// notify below needs this monitor held; holding it also keeps the result writes and the
		// wake-up together.
		synchronized (ServerRequestManager.lock) {
			if (result.isSuccess()) {
				// 응답을 파싱한다.
				AnsPaymentAddItemByMashup ansMsg = new AnsPaymentAddItemByMashup();
				MashupMessageUtil.load(ansMsg, resData);
				paymentResult.setCode(ansMsg.header.status);
				paymentResult.setPaymentStatus(ansMsg.paymentResult.paymentStatus);
				paymentResult.setTxId(ansMsg.paymentResult.txId);
				paymentResult.setProductId(ansMsg.paymentResult.productId);
				paymentResult.setMessage(ansMsg.paymentResult.message);
				paymentResult.setJsonInfos(ansMsg.paymentResult.jsonInfos);
				paymentResult.setReturnUrl(ansMsg.paymentResult.returnUrl);

				// A null or empty value leaves the value already stored in HSPBip unchanged.
				String paySeq = (String) paymentResult.getJsonInfos("billingPaymentSequence");
				Log.d("ServerRequestManager", "paySeq is " + paySeq);
				if (TextUtils.isEmpty(paySeq) == false) {
					HSPBip.setPaySeq(paySeq);
				}
				String paytrPaySeq = (String) paymentResult.getJsonInfos("paytrPaySeq");
				Log.d("ServerRequestManager", "paytrPaySeq is " + paytrPaySeq);
				if (TextUtils.isEmpty(paytrPaySeq) == false) {
					HSPBip.setPaytrPaySeq(paytrPaySeq);
				}
			} else {
				paymentResult.setCode(result.getCode());
				// With no parsed response, status, txId and productId fall back to the request
				// header.
				paymentResult.setPaymentStatus(paymentHeader.getStatus());
				paymentResult.setTxId(paymentHeader.getTxId());
				paymentResult.setProductId(paymentHeader.getProductId());
				// Only code 4098 gets the timeout text; every other failure code gets the generic
				// one.
				if (result.getCode() == 4098) {
					// Network Time Out
					paymentResult.setMessage(ResourceUtil
							.getString("hsp.payment.err.msg.network.timeout"));
				} else {
					// Other error
					paymentResult.setMessage(ResourceUtil
							.getString("hsp.payment.err.msg.exception"));
				}
			}
			Log.d("ServerRequestManager", "requestAddItem HSPPaymentResult: "
					+ paymentResult);

			// notify runs last, so the woken waiter sees every field set.
			ServerRequestManager.lock.notify();
		}
	}
}
