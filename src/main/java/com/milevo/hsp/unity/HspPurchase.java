/*
 * Dispatches payment and item delivery calls from Unity by an integer index, with the arguments
 * packed into one UnityMessage string. hspPurchaseGet answers at once with a string or null.
 * hspPurchaseCall starts asynchronous requests, and each callback builds an event-named
 * UnityMessage and sends it with the caller's handle. The index numbers and the order of values
 * read from or written to each message form the contract with the caller. Both sides must change
 * together, or fields will be read out of step.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.HSPPayment.ProductInfosCB;
import com.ixrorio.hsp.payment.HSPPayment.PurchaseCB;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.util.Log;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class HspPurchase {
        /**
         * Indexes 0 to 4 select a query, and only index 3 reads msg. Any other index returns null.
         * Boolean results come back as the strings "true" or "false".
         */
        public static String hspPurchaseGet(int index, String msg) {
            switch (index) {
                case 0:
                    return HSPPayment.getPurchaseInfo();
                case 1:
                    return String.valueOf(HSPPayment.isReceivedRedeemBroadcast());
                case 2:
                    return String.valueOf(HSPPayment.closePaymentService());
                case 3:
                    // Expects a long transaction ID followed by a list of long item sequences.
                    // These are the same kinds of values that hspPurchaseCall case 6 writes.
                    // Reading order must match the order the caller wrote them.
                    UnityMessage params = new UnityMessage();
                    params.setMessage(msg);
                    long txId = params.getLongValue();
                    List<Long> itemSeqs = params.getLongList();
                    return String.valueOf(HSPItemDelivery.finishItemDelivery(txId, itemSeqs));
                case 4:
                    return String.valueOf(HSPPayment.isGambling());
                default:
                    break;
            }
            return null;
        }

        /**
         * Parses msg once before the switch, so every case reads its arguments from params in the
         * caller's order. Each callback captures the handle as its reply target. Case 9 sends no
         * reply, and unknown indexes do nothing.
         */
        public static void hspPurchaseCall(int index, final int handle, String msg) {
            UnityMessage params = new UnityMessage();
            params.setMessage(msg);

            switch (index) {
                // hspPurchaseAsMySelf
                case 0:
                    // Cases 0 to 2 are purchase overloads: the product ID alone, plus a receiver
                    // member number, or plus a data string. All use the current Unity activity and
                    // answer with onPurchase carrying only the result; the callback's obj argument
                    // is dropped.
                    String productId = params.getStringValue();
                    HSPPayment.purchase(UnityPlayer.currentActivity, productId, new PurchaseCB() {
                        @Override
                        public void onPurchase(HSPResult result, Object obj) {
                            UnityMessage msg = new UnityMessage("onPurchase");
                            msg.sendMessage(handle, result);
                        }
                    });
                    break;

                case 1:
                    String productId1 = params.getStringValue();
                    long receiverMemberNo = params.getLongValue();
                    HSPPayment.purchase(UnityPlayer.currentActivity, productId1, receiverMemberNo, new PurchaseCB() {
                        @Override
                        public void onPurchase(HSPResult result, Object obj) {
                            UnityMessage msg = new UnityMessage("onPurchase");
                            msg.sendMessage(handle, result);
                        }
                    });
                    break;

                case 2:
                    String productId2 = params.getStringValue();
                    String data = params.getStringValue();
                    HSPPayment.purchase(UnityPlayer.currentActivity, productId2, data, new PurchaseCB() {
                        @Override
                        public void onPurchase(HSPResult result, Object obj) {
                            UnityMessage msg = new UnityMessage("onPurchase");
                            msg.sendMessage(handle, result);
                        }
                    });
                    break;

                //hspRequestProductInfos
                case 3:
                    // The product list is attached with addObjectList rather than flattened field
                    // by field, unlike the store lists in cases 4 and 7.
                    HSPPayment.requestProductInfos(new ProductInfosCB() {
                        @Override
                        public void onProductInfos(List<HSPPaymentProductInfo> productInfoList, HSPResult result) {
                            UnityMessage msg = new UnityMessage("onProductInfosLoad");
                            msg.addObjectList(productInfoList);
                            msg.sendMessage(handle, result);
                        }
                    });
                    break;

                case 4:
                    // Reads a list of product ID strings. The reply holds a count and then seven
                    // strings per SkuDetails: SKU, type, price, title, description, currency code
                    // and micro amount. A null list is written as count 0, so the reader sees an
                    // empty list. This callback has no HSPResult, so null is passed to
                    // sendMessage.
                    List<String> productList = params.getStringList();
                    HSPPayment.requestGoogleIabProductInfos(productList, new GooglePlayPurchase.GoogleProductInfoCB() {
                        @Override
                        public void onProductInfos(List<SkuDetails> skuDetailResultList) {
                            UnityMessage msg = new UnityMessage("onGoogleProductInfosLoad");
                            if (null != skuDetailResultList) {
                                msg.addIntValue(skuDetailResultList.size());
                                for (SkuDetails skuDetails : skuDetailResultList) {
                                    msg.addStringValue(skuDetails.getSku());
                                    msg.addStringValue(skuDetails.getType());
                                    msg.addStringValue(skuDetails.getPrice());
                                    msg.addStringValue(skuDetails.getTitle());
                                    msg.addStringValue(skuDetails.getDescription());
                                    msg.addStringValue(skuDetails.getCurrencyCode());
                                    msg.addStringValue(skuDetails.getPriceAmountMicro());
                                }
                            } else {
                                Log.i("HSP Unity SDK", "not exist products");
                                msg.addIntValue(0);
                            }
                            msg.sendMessage(handle, null);
                        }
                    });
                    break;

                // hspPurchaseRedeem
                case 5:
                    // Reads the product list and answers with the generic onCompleted event
                    // carrying the result.
                    List<String> products = params.getStringList();
                    HSPPayment.redeem(UnityPlayer.currentActivity, products, new HSPPayment.HSPRedeemCB() {
                        @Override
                        public void onRedeem(HSPResult result) {
                            UnityMessage msg = new UnityMessage("onCompleted");
                            msg.sendMessage(handle, result);
                        }
                    });
                    break;

                // hspRequestItemDelivery
                case 6:
                    HSPItemDelivery.requestItemDelivery(new HSPItemDelivery.RequestItemDeliveryCallback() {
                        @Override
                        public void onRequestItemDelivery(HSPResult result, long transactionId, List<HSPItemInfo> itemInfoList,
                                                          String receipt) {
                            // Layout: transaction ID, item count, then five fields per item (ID,
                            // sequence, quantity, store ID, sent member number), and finally the
                            // receipt. A null item list writes count 0, so the receipt still
                            // follows directly. Example with one item: long, int 1, string, long,
                            // int, string, long, string.
                            UnityMessage msg = new UnityMessage("onItemDeliveryRequest");
                            msg.addLongValue(transactionId);
                            if (null != itemInfoList) {
                                msg.addIntValue(itemInfoList.size());
                                for (HSPItemInfo itemInfo : itemInfoList) {
                                    msg.addStringValue(itemInfo.getItemId());
                                    msg.addLongValue(itemInfo.getItemSequence());
                                    msg.addIntValue(itemInfo.getQuantity());
                                    msg.addStringValue(itemInfo.getStoreId());
                                    msg.addLongValue(itemInfo.getSentMemberNo());
                                }
                            } else {
                                msg.addIntValue(0);
                            }
                            msg.addStringValue(receipt);
                            msg.sendMessage(handle, result);
                        }
                    });
                    break;

                // hspRequestGoogleSubscriptInfos
                case 7:
                    HSPPayment.requestGoogleSubscriptInfos(new GooglePlayPurchase.GooglePurchaseCB() {
                        @Override
                        public void onPurchaseInfos(List<Purchase> purchaseResultList) {
                            // Writes a count, then eight fields per purchase: order ID, SKU,
                            // purchase time as a long, state as an int, payload, token,
                            // auto-renewing string and signature. A null list gives count 0, and
                            // null is passed as the result.
                            UnityMessage msg = new UnityMessage("onGoogleSubscriptionInfoLoad");
                            if (null != purchaseResultList) {
                                msg.addIntValue(purchaseResultList.size());
                                for (Purchase purchaseResult : purchaseResultList) {
                                    msg.addStringValue(purchaseResult.getOrderId());
                                    msg.addStringValue(purchaseResult.getSku());
                                    msg.addLongValue(purchaseResult.getPurchaseTime());
                                    msg.addIntValue(purchaseResult.getPurchaseState());
                                    msg.addStringValue(purchaseResult.getDeveloperPayload());
                                    msg.addStringValue(purchaseResult.getToken());
                                    msg.addStringValue(purchaseResult.getAutoRenewing());
                                    msg.addStringValue(purchaseResult.getSignature());
                                }
                            } else {
                                Log.i("HSP Unity SDK", "Purchase information is not exist");
                                msg.addIntValue(0);
                            }
                            msg.sendMessage(handle, null);
                        }
                    });
                    break;

                case 8:
                    // Reads an item group name; the reply puts the available amount as one long
                    // ahead of the result.
                    String itemGroup = params.getStringValue();
                    HSPPayment.requestAvailableAmount(itemGroup, new HSPPayment.RequestAvailableAmountCB() {
                        @Override
                        public void onReceieveResult(long availableAmount, HSPResult result) {
                            UnityMessage msg = new UnityMessage("onAvailableAmountLoad");
                            msg.addLongValue(availableAmount);
                            msg.sendMessage(handle, result);
                        }
                    });
                    break;

                // hspSetGambling
                case 9:
                    // Sends no reply; this is the setter side of hspPurchaseGet index 4, which
                    // calls isGambling.
                    Boolean isGambling = params.getBoolValue();
                    HSPPayment.setGambling(isGambling);
                    break;

                default:
                    break;
            }
        }
    }
