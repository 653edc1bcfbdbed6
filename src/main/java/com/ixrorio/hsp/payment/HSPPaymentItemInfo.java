/*
 * Holds the description of one purchasable item as values that are set once through the
 * all-arguments constructor and read back through getters. The two nested enums tag how the item
 * is delivered and how it is used, and each constant carries a byte code that only code in this
 * package can read.
 */
package com.ixrorio.hsp.payment;

/**
 * 상품에 대한 아이템 정보를 나타냅니다.
 *
 */
public class HSPPaymentItemInfo {
	protected String mItemID;
	protected String mItemName;
	protected HSPItemProvideType mItemProvideType;
	protected HSPItemUseType mItemUseType;
	protected String mItemDescription;
	protected String mItemInformation;
	protected int mItemQuantity;
	
	/**
	 * Leaves every reference field null and the quantity 0, so the getters return those defaults
	 * unless a subclass assigns the protected fields.
	 */
	public HSPPaymentItemInfo() {
	}
	
	public HSPPaymentItemInfo(String aItemID, String aItemName, HSPItemProvideType aItemProvideType, HSPItemUseType aItemUseType, String aItemDescription, String aItemInformation, int aItemQuantity) {
		mItemID = aItemID;
		mItemName = aItemName;
		mItemProvideType = aItemProvideType;
		mItemUseType = aItemUseType;
		mItemDescription = aItemDescription;
		mItemInformation = aItemInformation;
		mItemQuantity = aItemQuantity;
	}
	
	public String getItemID() {
		return mItemID;
	}
	
	public String getItemName() {
		return mItemName;
	}
	
	public HSPItemProvideType getItemProvideType() {
		return mItemProvideType;
	}
	
	public HSPItemUseType getItemUseType() {
		return mItemUseType;
	}
	
	public String getItemDescription() {
		return mItemDescription;
	}

	public String getItemInformation() {
		return mItemInformation;
	}

	/**
	 * @deprecated getItemInformation 메서드를 사용하십시오.
	 * @return 아이템 정보
	 */
	@Deprecated
	public String getItemInfomation() {
		// Reads the same field as getItemInformation, so both getters always return the same
		// value.
		return mItemInformation;
	}

	public int getItemQuantity() {
		return mItemQuantity;
	}
	
	/**
	 * String concatenation prints unset fields as "null" and enum fields by their constant name.
	 */
	public String toString() {
		return "HSPPaymentItemInfo [ItemID=" + mItemID
				+ ", ItemName=" + mItemName
				+ ", ItemProvideType=" + mItemProvideType
				+ ", ItemUseType=" + mItemUseType
				+ ", ItemDescription=" + mItemDescription
				+ ", ItemInformation=" + mItemInformation
				+ ", ItemQuantity=" + mItemQuantity
				+ "]";
	}
	
	/**
	 * 아이템 제공 타입
	 *
	 */
	public static enum HSPItemProvideType {
		/** 게임 내 코인으로 제공 */
		HSP_ITEMPROVIDETYPE_COIN((byte)0x00),
		/** 게임 내 아이템으로 제공 */
		HSP_ITEMPROVIDETYPE_ITEM((byte)0x01);
		
		/**
		 * Returns 0x00 for COIN and 0x01 for ITEM.
		 */
		byte getValue() {
			return value;
		}
		private byte value;
		private HSPItemProvideType(byte value) {
			this.value = value;
		}
	}
	
	/**
	 * 아이템 사용 타입
	 *
	 */
	public static enum HSPItemUseType {
		/** 횟수제 아이템 */
		HSP_ITEMUSETYPE_ONCE((byte)0x00),
		/** 영구제 아이템 */
		HSP_ITEMUSETYPE_FOREVER((byte)0x01);
		
		/**
		 * Returns 0x00 for ONCE and 0x01 for FOREVER.
		 */
		byte getValue() {
			return value;
		}
		private byte value;
		private HSPItemUseType(byte value) {
			this.value = value;
		}
	}
}
