package com.ixrorio.hsp.itemdelivery.core;

import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatus;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatusCode;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqFinishItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRequestItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRequestItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.response.ItemDelivery;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 아이템 지급 서비스. HSPInitializer가 초기화한다.
 */
public class ItemDeliveryService {
	private static final String TAG = "ItemDeliveryService";

	private static boolean isInitialized = false;

	public static void initialize(Context context) {
		Log.d(TAG, "ItemDelivery initialized.");
		isInitialized = true;
	}

	public static boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * 서버에 지급 트랜잭션을 시작하고(DL100) 미지급 아이템 목록을 받는다(DL200).
	 */
	public static void requestItemDelivery(final HSPItemDelivery.RequestItemDeliveryCallback callback) {
		ReqRequestItemDelivery reqMsg = new ReqRequestItemDelivery();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = reqMsg.header.gameNo;
		reqMsg.memberNo = reqMsg.header.memberNo;
		log(ClientStatus.DL100_STARTED_ITEM_DELIVERY_TRANSACTION, ClientStatusCode.SUCCESS, 0);

		MashupMessageUtil.request(reqMsg, new HSPUiResHandler() {
			@Override
			public void onReceive(Object ctx, HSPResult result, byte[] resData) {
				if (!result.isSuccess()) {
					log(ClientStatus.DL200_RESPONDED_REQUEST_ITEM_DELIVERY, ClientStatusCode.NO_RESPONSE, 0);
					if (callback != null) {
						callback.onRequestItemDelivery(result, 0, null, null);
					}
					return;
				}
				AnsRequestItemDelivery ansMsg = new AnsRequestItemDelivery();
				MashupMessageUtil.load(ansMsg, resData);
				if (ansMsg.header.status != 0) {
					log(ClientStatus.DL200_RESPONDED_REQUEST_ITEM_DELIVERY, ClientStatusCode.RESPONSE_FAIL, ansMsg.transactionId);
					if (callback != null) {
						callback.onRequestItemDelivery(HSPResult.getResult("MASHUP", ansMsg.header.status), 0, null, null);
					}
					return;
				}
				List<HSPItemInfo> itemInfoList = new ArrayList<HSPItemInfo>();
				for (Object o : ansMsg.itemDeliveryList) {
					ItemDelivery item = (ItemDelivery) o;
					itemInfoList.add(new HSPItemInfo(item.itemId, item.itemSequence, item.quantity, item.storeId, item.sentMemberNo));
				}
				log(ClientStatus.DL200_RESPONDED_REQUEST_ITEM_DELIVERY, ClientStatusCode.SUCCESS, ansMsg.transactionId);
				if (callback != null) {
					callback.onRequestItemDelivery(result, ansMsg.transactionId, itemInfoList, ansMsg.receipt);
				}
			}
		});
	}

	/**
	 * 지급한 아이템을 알리고 서버의 응답(DL300)을 기다린다.
	 */
	public static boolean finishItemDelivery(long transactionId, List<Long> itemSequences) {
		ReqFinishItemDelivery reqMsg = new ReqFinishItemDelivery();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = reqMsg.header.gameNo;
		reqMsg.memberNo = reqMsg.header.memberNo;
		reqMsg.transactionId = transactionId;
		reqMsg.itemSequenceList.addAll(itemSequences);

		try {
			byte[] resData = HSPMashupService.requestSync(reqMsg.Save());
			if (resData == null) {
				log(ClientStatus.DL300_RESPONDED_FINISH_ITEM_DELIVERY, ClientStatusCode.NO_RESPONSE, transactionId);
				return false;
			}
			AnsFinishItemDelivery ansMsg = new AnsFinishItemDelivery();
			MashupMessageUtil.load(ansMsg, resData);
			boolean finished = ansMsg.header.status == 0;
			log(ClientStatus.DL300_RESPONDED_FINISH_ITEM_DELIVERY,
					finished ? ClientStatusCode.SUCCESS : ClientStatusCode.RESPONSE_FAIL, transactionId);
			return finished;
		} catch (SocketTimeoutException e) {
			log(ClientStatus.DL300_RESPONDED_FINISH_ITEM_DELIVERY, ClientStatusCode.NO_RESPONSE, transactionId);
			return false;
		} catch (Exception e) {
			Log.e(TAG, "finishItemDelivery failed", e);
			log(ClientStatus.DL300_RESPONDED_FINISH_ITEM_DELIVERY, ClientStatusCode.LIBRARY_EXCEPTION, transactionId);
			return false;
		}
	}

	private static void log(ClientStatus status, ClientStatusCode code, long transactionId) {
		Log.d(TAG, status.getValue() + " code:" + code.getValue() + " transactionId:" + transactionId);
	}
}
