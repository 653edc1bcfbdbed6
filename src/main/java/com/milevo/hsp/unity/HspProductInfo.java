/*
 * Wraps an HSPPaymentProductInfo looked up from a handle and hands its fields to Unity as plain
 * values. Dates become strings through Util.convertDateToString, and the item list is flattened
 * into one UnityMessage string. Without a product every getter returns null, except the price,
 * which returns 0.0.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.payment.HSPPaymentItemInfo;
import com.ixrorio.hsp.payment.HSPPaymentItemInfo.HSPItemProvideType;
import com.ixrorio.hsp.payment.HSPPaymentItemInfo.HSPItemUseType;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.util.Log;

import java.util.List;

public class HspProductInfo {
	/**
	 * Null unless the handle resolves to an HSPPaymentProductInfo.
	 */
	HSPPaymentProductInfo product = null;

	public HspProductInfo(int handle) {
		Object obj = ObjectManager.getObject(handle);
		if(null != obj) {
			if(obj instanceof HSPPaymentProductInfo) {
				product = (HSPPaymentProductInfo)obj;
			}
		}
	}

	public String getProductId() {
		return (null != product) ? product.getProductID() : null;
	}

	public String getProductName() {
		return (null != product) ? product.getProductName() : null;
	}

	public String getProductDescription() {
		return (null != product) ? product.getProductDescription() : null;
	}

	public String getProductInformation() {
		return (null != product) ? product.getPoductInformation() : null;
	}

	public String getCurrency() {
		return (null != product) ? product.getCurrency() : null;
	}

	public double getPrice() {
		return (null != product) ? product.getPrice() : 0.0;
	}

	public String getValidStartDate() {
		return (null != product) ? Util.convertDateToString(product.getValidStartDate()) : null;
	}

	public String getValidEndDate() {
		return (null != product) ? Util.convertDateToString(product.getValidEndDate()) : null;
	}

	/**
	 * Writes the item count first. Each item then gets its ID, its name, a provide-type code (COIN
	 * 0, ITEM 1), a use-type code (ONCE 0, FOREVER 1), its description, its information and its
	 * quantity. For example, two items with known types give the count 2 followed by two runs of
	 * eight fields, which the reader must take in this order.
	 */
	public String getItemInfos() {
		if(null != product) {
			List<HSPPaymentItemInfo> itemInfoList = product.getItemInfos();
			if(null != itemInfoList) {
				UnityMessage msg = new UnityMessage();
				msg.addIntValue(itemInfoList.size());
				for(int i = 0; i < itemInfoList.size(); i++) {
					msg.addStringValue(itemInfoList.get(i).getItemID());
					msg.addStringValue(itemInfoList.get(i).getItemName());
					if(itemInfoList.get(i).getItemProvideType().equals(HSPItemProvideType.HSP_ITEMPROVIDETYPE_COIN)) { 
						msg.addIntValue(0);
					} else if(itemInfoList.get(i).getItemProvideType().equals(HSPItemProvideType.HSP_ITEMPROVIDETYPE_ITEM)) {
						msg.addIntValue(1);
					}	
					if(itemInfoList.get(i).getItemUseType().equals(HSPItemUseType.HSP_ITEMUSETYPE_ONCE)) {
						msg.addIntValue(0);
					} else if(itemInfoList.get(i).getItemUseType().equals(HSPItemUseType.HSP_ITEMUSETYPE_FOREVER)) {
						msg.addIntValue(1);
					}
					msg.addStringValue(itemInfoList.get(i).getItemDescription());
					msg.addStringValue(itemInfoList.get(i).getItemInfomation());
					msg.addIntValue(itemInfoList.get(i).getItemQuantity());
				}
				return msg.getMessage(); 
			}
			// Reached only when the product exists but returns no item list; the method logs and
			// then returns null.
			Log.i("HSP Unity SDK", "not exist items");
		}
		return null;
	}
}
