package com.ixrorio.hsp.itemdelivery;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.core.ItemDeliveryService;

import java.util.List;

/**
 * 구매(선물 포함)로 쌓인 미지급 아이템을 받아 게임에 지급하고, 지급 완료를 서버에 알리는 API입니다.
 */
public class HSPItemDelivery {

	private HSPItemDelivery() {
	}

	/**
	 * 미지급 아이템 목록을 요청합니다. 지급 트랜잭션 ID와 게임 서버 검증용 receipt를 함께 전달받습니다.
	 * @param callback UI thread에서 호출됩니다.
	 */
	public static void requestItemDelivery(RequestItemDeliveryCallback callback) {
		if (ItemDeliveryService.isInitialized()) {
			ItemDeliveryService.requestItemDelivery(callback);
		} else if (callback != null) {
			callback.onRequestItemDelivery(HSPResult.getResult("ITEMDELIVERYSERVICE", 524291), 0, null, null);
		}
	}

	/**
	 * 지급을 마친 아이템을 서버에 알립니다. 서버 응답을 기다리므로 UI thread에서 부르지 않습니다.
	 * @param transactionId requestItemDelivery로 받은 트랜잭션 ID
	 * @param itemSequences 지급한 아이템의 itemSequence
	 * @return 서버가 지급 완료를 처리했는지 여부
	 */
	public static boolean finishItemDelivery(long transactionId, List<Long> itemSequences) {
		if (!ItemDeliveryService.isInitialized()) {
			return false;
		}
		return ItemDeliveryService.finishItemDelivery(transactionId, itemSequences);
	}

	public interface RequestItemDeliveryCallback {
		void onRequestItemDelivery(HSPResult result, long transactionId, List<HSPItemInfo> itemInfoList, String receipt);
	}
}
