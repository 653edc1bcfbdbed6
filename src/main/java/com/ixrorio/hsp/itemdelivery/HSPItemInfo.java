package com.ixrorio.hsp.itemdelivery;

/**
 * 지급 대기 중인 아이템 한 건. finishItemDelivery에는 itemSequence를 넘긴다.
 */
public class HSPItemInfo {
	private final String mItemId;
	private final long mItemSequence;
	private final int mQuantity;
	private final String mStoreId;
	private final long mSentMemberNo;

	public HSPItemInfo(String itemId, long itemSequence, int quantity, String storeId, long sentMemberNo) {
		mItemId = itemId;
		mItemSequence = itemSequence;
		mQuantity = quantity;
		mStoreId = storeId;
		mSentMemberNo = sentMemberNo;
	}

	public String getItemId() {
		return mItemId;
	}

	public long getItemSequence() {
		return mItemSequence;
	}

	public int getQuantity() {
		return mQuantity;
	}

	public String getStoreId() {
		return mStoreId;
	}

	/**
	 * @return 아이템을 보낸(구매한) 회원 번호
	 */
	public long getSentMemberNo() {
		return mSentMemberNo;
	}
}
