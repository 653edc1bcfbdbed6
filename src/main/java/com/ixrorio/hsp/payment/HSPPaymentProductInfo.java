package com.ixrorio.hsp.payment;

import java.util.ArrayList;
import java.util.Date;

/** 
 * <pre>
 * 상품의 정보를 나타냅니다.
 * requestProductInfos 메소드를 통해 생성할 수 있습니다.
 * @see HSPPayment#requestProductInfos
 *
 */
public class HSPPaymentProductInfo {
	protected String mProductID;
	protected String mProductName;
	protected String mProductDescription;
	protected String mProductInformation;
	protected String mCurrency;
	protected double mPrice;
	protected Date mValidStartDate;
	protected Date mValidEndDate;
	protected ArrayList<HSPPaymentItemInfo> mItemInfos;
	
	/**
	 * Leaves every reference field null and the price at 0.0. Subclasses can fill the protected
	 * fields.
	 */
	public HSPPaymentProductInfo() {
	}
	
	/**
	 * Dates and the item list are stored by reference, not copied, so later changes made by the
	 * caller also show up in this object.
	 */
	public HSPPaymentProductInfo(String aProductID, String aProductName, String aProductDescription, String aProductInformation, String aCurrency, double aPrice, Date aValidStartDate, Date aValidEndDate, ArrayList<HSPPaymentItemInfo> aItemInfos) {
		mProductID = aProductID;
		mProductName = aProductName;
		mProductDescription = aProductDescription;
		mProductInformation = aProductInformation;
		mCurrency = aCurrency;
		mPrice = aPrice;
		mValidStartDate = aValidStartDate;
		mValidEndDate = aValidEndDate;
		mItemInfos = aItemInfos;
	}
	
	public String getProductID() {
		return mProductID;
	}

	public String getProductName() {
		return mProductName;
	}

	public String getProductDescription() {
		return mProductDescription;
	}

	public String getProductInformation() {
		return mProductInformation;
	}

	/**
	 * 상품에 대한 상세 정보
	 * @deprecated getProductInformation 메소드를 사용하십시오.
	 * @return 상품에 대한 상세 정보
	 */
	@Deprecated
	public String getPoductInformation() {
		// Reads the same field as getProductInformation, so both always return the same value.
		return mProductInformation;
	}

	/**
	 * 상품 결제에 사용되는 화폐 단위
	 * @return 상품 결제에 사용되는 화폐 단위
	 */
	public String getCurrency() {
		return mCurrency;
	}

	/**
	 * 제품의 결제 금액
	 * @return 결제 금액
	 */
	public double getPrice() {
		return mPrice;
	}

	/**
	 * 사용 가능 시작 일시
	 * @return 사용 가능 시작 일시
	 */
	public Date getValidStartDate() {
		return mValidStartDate;
	}

	/**
	 * 사용 가능 종료 일시
	 * @return 사용 가능 종료 일시
	 */
	public Date getValidEndDate() {
		return mValidEndDate;
	}

	/**
	 * 해당 상품에 합산된 아이템 정보
	 * @return 아이템 정보
	 */
	public ArrayList<HSPPaymentItemInfo> getItemInfos() {
		// Returns the stored list itself, so changes made through it alter this product's items.
		// It is null after the no-argument constructor.
		return mItemInfos;
	}

	/**
	 * loggable한 문자열을 반환합니다.
	 * @return loggable한 문자열
	 */
	public String toString() {
		// Dates print in GMT, and a null date prints as null instead of throwing. Item infos are
		// left out.
		return "HSPPaymentProductInfo [ProductID=" + mProductID
				+ ", ProductName=" + mProductName
				+ ", ProductDescription=" + mProductDescription
				+ ", ProductInformation=" + mProductInformation
				+ ", Currency=" + mCurrency
				+ ", Price=" + mPrice
				+ ", ValidStartDate=" + (mValidStartDate != null ? mValidStartDate.toGMTString() : null)
				+ ", ValidEndDate=" + (mValidEndDate != null ? mValidEndDate.toGMTString() : null)
				+ "]";
	}
}
