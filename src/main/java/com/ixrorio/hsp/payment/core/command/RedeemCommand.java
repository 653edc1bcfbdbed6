package com.ixrorio.hsp.payment.core.command;

import android.app.Activity;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedeemCommand implements Runnable {
	private final String TAG = "RedeemCommand";

	private final Activity mActivity;
	private final List<String> mPromoProductIds;
	private final HSPPayment.HSPRedeemCB mCallback;

	private final String mProductId;
	private final long mReceiverMemberNo;

	public RedeemCommand(
			Activity activity, 
			List<String> promoProductIds, 
			HSPPayment.HSPRedeemCB callback) {
		this.mActivity = activity;
		this.mProductId = null;
		this.mReceiverMemberNo = 0L;
		this.mPromoProductIds = promoProductIds;
		this.mCallback = callback;
	}

	@Override
	public void run() {
		
		final long clientTxNo = CallbackManager.addCallback(mActivity, ClientApiType.REDEEM, mCallback);

		/**
		 * 결제가 진행 중인지 확인한다. 결제 중에는 추가 결제를 받지 않는다.
		 */
		if (PaymentStateManager.isProcessingPurchase()) {

			/**
			 * 이전 결제가 처리 중입니다(호출한 쪽의 이전 결제가 끝나지 않은 상태로 추가적으로 결제를 하려고 시도).
			 */
			Log.i(TAG, "IN_PROCESS_PURCHASE");
		}
		/**
		 * 결제를 진행한다.
		 */
		else {
			List<ClientStatusData> clientStatusDataList = null;

			clientStatusDataList = PaymentDBManager.selectRetryTargetList(
							mActivity.getApplicationContext(),
							HSPCore.getInstance().getMemberNo(),
							new String[] {ClientStatus.RTRY_RETRY_TARGET.getValue()});
			Log.d(TAG, "clientStatusDataList size: " + clientStatusDataList.size());
			for(ClientStatusData clientStatusData : clientStatusDataList){
				if(clientStatusData.getHeader().getProductId().equals(mProductId)){
					final PaymentHeader paymentHeader = PaymentStateManager.makeAndInsertPaymentHeader(
							mActivity.getApplicationContext(),
							ClientApiType.REDEEM,
							clientTxNo,
							mProductId,
							mReceiverMemberNo,
							"");

					String failMsg = "ERR_MSG_EXIST_IN_PROCESS_PURCHASE";
					clientStatusData.setHeader( paymentHeader );
					clientStatusData.setDetailMessage( failMsg );
					
					/* get fail callback */
					final String userFailMsg = ResourceUtil.getString("hsp.payment.err.msg.exist.purchase");
					PaymentUtil.runPurchaseCallback(
							clientStatusData, 
							mProductId,
							ClientStatus.CL100_START_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL,
							528390, 
							failMsg,
							userFailMsg,
							null);
					
					return;
				}
			}

			/** 결제 진행에 필요한 정보를 모두 초기화한다. */
			PaymentStateManager.resetState();

			/** 결제 진행 상태로 돌린다 */
			PaymentStateManager.setProcessingPurchase(true);

			/** HSP가 화면을 표시하기 위해 필요한 Activity를 설정한다. */
			PaymentStateManager.setPaymentActivity(mActivity);

			/**
			 * 결제 진행에 필요한 정보를 설정하고 결제 기록을 위한 Header를 생성한다.
			 */
			final PaymentHeader paymentHeader = PaymentStateManager.makeAndInsertPaymentHeader(
					mActivity.getApplicationContext(),
					ClientApiType.REDEEM,
					clientTxNo,
					mProductId,
					mReceiverMemberNo,
					"");

			/**
			 * 결제를 항상 수행할수 있는 상태인지 확인한다. ex) 결제 모듈 활성화 여부나 HSP API 초기화 등... HSP 현재 상태가 결제를 수행할
			 * 수 없는 상태인 경우 바로 종료한다.
			 */
			if (PaymentUtil.checkStatusAvailable(paymentHeader, mProductId, true) == false) {
				/**
				 * checkStatusAvailable 메소드 안에서 오류 설정 되었으므로, 여기서는 별다른 오류 처리 작업을 할 필요가 없다, 따라서
				 * 로그만 남기고 바로 종료한다.
				 */
				Log.w(TAG, "Fail to set initialization.");
			}
			/**
			 * Offline 모드 여부나 로그인 상태를 확인한다.
			 */
			else if (PaymentUtil.checkLoginSession(paymentHeader, mProductId, true) == false) {

				/**
				 * checkLoginSession 메소드 안에서 오류 설정 되었으므로, 여기서는 별다른 오류 처리 작업을 할 필요가 없다, 따라서 로그만 남기고
				 * 바로 종료한다.
				 */
				Log.w(TAG, "Wrong login state");
			}
			/**
			 * 지금부터 본래 의미의 인앱 결제를 시작한다.
			 */
			else {

				final ClientStatusData data = new ClientStatusData(paymentHeader);

				/**
				 * 스토어가 점검 중인지 확인한다(로컬에 설정값을 통해 확인)
				 */
				PaymentConfiguration paymentConfiguration = CacheManager.getPaymentConfiguration(); 
				if ( paymentConfiguration != null && paymentConfiguration.isOutOfServiceStore() ) {
					
					Log.d(TAG,"Store in maintenance");
					
					/* set fail msg to data */
					String failMsg = "Store is out of service";
					data.setDetailMessage( failMsg );
					
					/* run purchase callback */
					PaymentUtil.runPurchaseCallback(
							data, 
							mProductId,
							ClientStatus.CL100_START_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL,
							524310, 
							data.getDetailMessage(),
							paymentConfiguration.getUnavailableServiceInfo(),
							null);
					
					return;
				}

				/**
				 * 결제 모듈 객체 인스턴스를 가져온다.
				 */
				final StoreAction storeAction = PaymentService.getInstance().getStoreAction();
				
				/**
				 * 결제 진행을 시도하다는 log 기록을 남긴다
				 */
				if(!HSPServiceDomain.isLineGame()) {
					HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_PURCHASE_START", "0");
				}
				Map<String, String> sendDataMap = new HashMap<String, String>();
				sendDataMap.put("ProductId", mProductId);
				HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_START, null, null);

				/**
				 * Store 모듈 객체를 정상적으로 가져오지 못했다면 오류를 남기고 종료한다.
				 */
				if (storeAction == null) {

					Log.d(TAG, "Fail to set initialization of storeAction");

					/* set fail msg to data */
					String failMsg = "Not supported store.";
					data.setDetailMessage(failMsg);

					String userFailMsg = ResourceUtil.getString("hsp.payment.err.msg.unsupported.device");
					PaymentUtil.runPurchaseCallback(data, 
							mProductId, 
							ClientStatus.CL100_START_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL,
							528386,
							data.getDetailMessage(), 
							userFailMsg, 
							null);

				} else {

					/** Store 재구매를 시작한다 */
					try {
						
						HSPLoginService.disableSuspend();
						
						Log.d(TAG, "CacheManager.getStoreId() = " + CacheManager.getStoreId()); 
						Log.d(TAG, "StoreId.GOOGLE_CHECKOUT = " + StoreId.GOOGLE_CHECKOUT.getValue());
						
						// 재구매는 Google Play 스토어에서만 수행한다
						if(CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue())){
							((GooglePlayPurchase) storeAction).redeem(mActivity, mPromoProductIds);
						} else {
							/* set fail msg to data */
							String failMsg = "Fail to start payment.";
							data.setDetailMessage( failMsg );

							/* run purchase callback */
							final String userFailMsg = ResourceUtil.getString("hsp.payment.err.msg.exception");
							PaymentUtil.runPurchaseCallback(
									data, 
									mProductId,
									ClientStatus.CL100_START_PURCHASE,
									ClientStatusCode.LIBRARY_EXCEPTION,
									528386, 
									data.getDetailMessage(),
									userFailMsg,
									null);
						}
						
					}
					/** 결제 수행 중 예외가 발생하면 오류를 남기고 종료한다. */
					catch (Exception e) {

						/* set fail msg to data */
						String failMsg = "Fail to start payment.";
						data.setDetailMessage(failMsg);

						/* run purchase callback */
						final String userFailMsg = ResourceUtil.getString("hsp.payment.err.msg.exception");
						PaymentUtil.runPurchaseCallback(
								data, 
								mProductId,
								ClientStatus.CL100_START_PURCHASE,
								ClientStatusCode.LIBRARY_EXCEPTION,
								528387, 
								data.getDetailMessage(),
								userFailMsg,
								e);
					}
				}
			}
		}

	}
}
