/*
 * Runs the item-grant step of a T store purchase on whatever thread executes this Runnable. It
 * builds a JSON receipt from the store signature and an MD5 hash, sends it with the store add info
 * to the server's add-item request, and then branches on the result code. On code 0 it asks the T
 * store plugin to change the product's properties and reports the outcome from the plugin's
 * callback. Every other code, and any exception, is reported as a failure through the purchase
 * callback. Each path ends by closing the T store IAP view.
 */
package com.ixrorio.hsp.payment.tstore.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStoreIAPView;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the store app id, the receipt signature and the store transaction id; the payment
 * header is read from PaymentStateManager when run starts, so a current header must be set before
 * this command runs.
 */
public class TStoreAddItemCommand implements Runnable {
    
    private final String TAG = "TStoreAddItemTask";

    private String mAppId;
    /**
     * Store signature; it is put under the "signature" key of the receipt JSON, while the
     * "receipt" key holds the MD5 hash.
     */
    private String mReceipt;
    /**
     * Store transaction id passed as a String to getStoreAddInfo; it is separate from the long tx
     * id in the payment header that feeds the hash.
     */
    private String mTxid;

    /**
     * 티 스토어 아이템 추가 요청을 한다 
     * @param appId 티 스토어 앱 ID
     * @param receipt 아이템 수령을 위한 서명값
     * @param txid 스토어 거래 ID
     */
    public TStoreAddItemCommand(String appId, String receipt, String txid){
        mAppId = appId;
        mReceipt = receipt;
        mTxid = txid;
    }
    
    @Override
    public void run() {
        // This read happens outside the try block, so a failure here is not turned into a purchase
        // callback.
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        
        // Collects the receipt, store add info and detail message, and is the object handed to
        // every purchase callback below.
        ClientStatusData data = new ClientStatusData(paymentHeader);
        long txid = paymentHeader.getTxId();
        long memberNo = paymentHeader.getMemberNo();
        
        try {
        	// encrypted 데이터 만들기
        	Map<String, Object> map = new HashMap<String, Object>();
    		map.put("signature", mReceipt);
    		// Hashes the plain string concatenation of member number, a fixed string and the
    		// header tx id in that order; for example, member 12 and tx id 34 hash "12", then the
    		// fixed string, then "34".
    		map.put("receipt", SecurityUtil.makeMD5(memberNo + "RECEIPT_SALT_PLACEHOLDER" + txid));
    		String receiptInfo = PaymentUtil.makeJSONString(map);        	
    		Log.d(TAG, "Encrypted Data : " + receiptInfo);
    			
    		// storeAddInfo 가져오기
    		String storeAddInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, "0");
    		
    		Log.d(TAG, "storeAddInfo : " + storeAddInfo);
            
    		// Both values are stored before the request so that the catch block's callback still
    		// carries the receipt if requestAddItem throws.
    		data.setReceipt(receiptInfo);
	        data.setData(storeAddInfo); 			
        			
	        // request Payment add_item
	        HSPPaymentResult resultAddItem = ServerRequestManager.requestAddItem(paymentHeader, storeAddInfo, receiptInfo);
	        
	        String status = resultAddItem.getPaymentStatus();
	        int code = resultAddItem.getCode();
	        final String message = resultAddItem.getMessage();
	        
	        Log.d(TAG, "status : " + status);
	        Log.d(TAG, "code : " + code);
	        Log.d(TAG, "message : " + message);        	
        	
	        // add_item 결과 코드 처리
        	if(code == 528389){	        	
                Log.d(TAG, "requestAddItem responseMap : null");
                // storeAddInfo 가져오기
        		storeAddInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, paymentHeader.getReserved());		
        		data.setData(storeAddInfo); 
        		
            	data.setDetailMessage("Server has responded incorrectly");
	            PaymentUtil.runPurchaseCallback(
	            		data,
	            		paymentHeader.getProductId(),
	            		ClientStatus.CL500_ADD_ITEM, 
	            		ClientStatusCode.NO_RESPONSE, 
	            		528384,
	            		data.getDetailMessage(),
	            		ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
	            		null);
	            TStoreIAPView.closeTStoreIAPView();        		
        	} else if(code == 0){
        		// Code 0 means the server granted the item; the final report waits for the plugin
        		// callback, so run returns before the purchase callback fires.
        		Log.d(TAG, "storegateway AddItem success");
        		
    			((TStorePurchase) PaymentService.getInstance().getStoreAction()).getPlugin().sendCommandChangeProductProperties(new IapPlugin.RequestCallback() {
    				@Override
    				public void onResponse(IapResponse iapData) {
    					Log.d(TAG, "onResponse() : " + iapData.getContentToString());
    					
    					// add item 성공시 종료
    					data.setDetailMessage(message);
    		            // Success reports the server's own code and message, with no user-facing
    		            // error text.
    		            PaymentUtil.runPurchaseCallback(
    		            		data,
    		            		paymentHeader.getProductId(),
    		            		ClientStatus.CL500_ADD_ITEM, 
    		            		ClientStatusCode.SUCCESS, 
    		            		code,
    		            		message,
    		            		null,
    		            		null);
    		            TStoreIAPView.closeTStoreIAPView();
    				}
    	
    				@Override
    				public void onError(String identifier,String errorCode,String errorMsg) {
    					// storeAddInfo 가져오기
    		        	String storeAddInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, paymentHeader.getReserved());
    		        	data.setData(storeAddInfo); 
    					Log.d(TAG, "onError() identifier:" + identifier + " code:" + errorCode + " msg:" + errorMsg);
    					
    					// add item 실패시 종료
    					data.setDetailMessage("TStore change_product_properties fail. identifier:" + identifier + " code:" + errorCode + " msg:" + errorMsg);		            
    		            // Reported as RESPONSE_FAIL but still carries the server's code 0, with
    		            // the plugin's errorMsg as the message.
    		            PaymentUtil.runPurchaseCallback(
    		            		data,
    		            		paymentHeader.getProductId(),
    		            		ClientStatus.CL500_ADD_ITEM, 
    		            		ClientStatusCode.RESPONSE_FAIL, 
    		            		code,
    		            		errorMsg,
    		            		ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
    		            		null);
    		            TStoreIAPView.closeTStoreIAPView();
    				}
    			}, ProcessType.FOREGROUND_IF_NEEDED, mAppId, "subtract_points", new String[]{paymentHeader.getProductId()});
	        } else{
	        	Log.d(TAG, "storegateway AddItem fail");
	        	
	        	// storeAddInfo 가져오기
	        	storeAddInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, paymentHeader.getReserved());		
	        	data.setData(storeAddInfo); 
	        	
            	// The pieces are joined with no separator before "code" and "message", e.g.
            	// "AddItem fail. status : Xcode : 5message : ...".
            	data.setDetailMessage("AddItem fail. status : " + status + 
            			"code : " + code + 
            			"message : " + message);
	            PaymentUtil.runPurchaseCallback(
	            		data,
	            		paymentHeader.getProductId(),
	            		ClientStatus.CL500_ADD_ITEM, 
	            		ClientStatusCode.RESPONSE_FAIL, 
	            		code,
	            		data.getDetailMessage(),
	            		ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
	            		null);
	            TStoreIAPView.closeTStoreIAPView();
	        }
        } catch (Exception e) {
        	// Reached by any exception from hashing, JSON building, the store lookup or the
        	// request; it is reported as LIBRARY_EXCEPTION with code 528387, and the exception
        	// itself is passed on.
        	data.setDetailMessage("TStoreAddItemTask exception");
        	
        	// storeAddInfo 가져오기
        	String storeAddInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, paymentHeader.getReserved());		
        	data.setData(storeAddInfo); 
        	
            PaymentUtil.runPurchaseCallback(
            		data,
            		paymentHeader.getProductId(),
            		ClientStatus.CL500_ADD_ITEM, 
            		ClientStatusCode.LIBRARY_EXCEPTION, 
            		528387,
            		data.getDetailMessage(),
            		ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
            		e);
            // Every path closes the IAP view only after its purchase callback has run.
            TStoreIAPView.closeTStoreIAPView();
        }
    }
}
