/*
 * Connects string-encoded messages from Unity to the HSP social SDK. hspSocialGet reads an object
 * handle, looks it up in ObjectManager and returns one field of a SocialFriendProfile, chosen by
 * key. hspSocialCall decodes arguments by key and starts an asynchronous SDK request. Its callback
 * packs the reply into a UnityMessage named after the event and sends it with the caller's handle
 * and the HSPResult.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.social.SocialFriendProfile;

import java.util.List;
import java.util.Map;

public class HspSocial {
	public static String hspSocialGet(int key, String message) {
		// Stays null for an unknown key, or when the looked-up object is missing or is not a
		// SocialFriendProfile.
		String reMessage = null;
		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);
		
		// The first int in the message is the ObjectManager key of the stored profile.
		int obj = msg.getIntValue();
		Object _obj = ObjectManager.getObject(obj);
		
		switch(key) {
		// get social id		
		case 0:
			if(_obj != null && _obj instanceof SocialFriendProfile) {
				reMessage = ((SocialFriendProfile) _obj).getSocialId();
			}
			break;
		// get social nick name
		case 1:
			if(_obj != null && _obj instanceof SocialFriendProfile) {
				reMessage = ((SocialFriendProfile) _obj).getSocialNickname();
			}
			break;
		// get social photo url
		case 2:
			if(_obj != null && _obj instanceof SocialFriendProfile) {
				reMessage = ((SocialFriendProfile) _obj).getSocialPhotoUrl();
			}
			break;
		default:
			break;			
		}
		
		return reMessage;
	}

	public static void hspSocialCall(int key, int handle, String message) {
		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);
		
		switch(key) {
		// query hsp member nos
		case 0:
			// The message body is the list of identity-provider id strings to resolve.
			List<String> idpIds = msg.getStringList();
			
			HSPSocial.queryHSPMemberNos(idpIds, new HSPSocial.HSPQueryHSPMemeberNosCB(){
				
				@Override
				public void onHSPMemberNosReceive(Map<String, Long> map, HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onHSPMemberNosLoad");
					
					
					if(map != null) {
						// The loop writes a pair only for non-null values, so this leading count
						// must equal the number of pairs that follow.
						reMessage.addIntValue(Util.countNonNullValues(map));
						for(Map.Entry<String, Long> entry : map.entrySet())
						{
							if(entry.getValue() != null) {
								reMessage.addStringValue(entry.getKey());
								reMessage.addLongValue(entry.getValue());
							}
						}		
					} else {
						// A null map is sent as a count of 0 with no pairs.
						reMessage.addIntValue(0);
					}
					// The handle sent in by the caller comes back unchanged, so the receiver can
					// match this reply to its request.
					reMessage.sendMessage(handle, result);
				}
			});
			break;
		// query idp ids
		case 1:
			List<Long> memberNos = msg.getLongList();
			
			HSPSocial.queryIdpIds(memberNos, new HSPSocial.HSPQueryIdpIdsCB(){
				
				@Override
				public void onOauthIDsReceive(Map<Long, String> map, HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onIdpIdsLoad");
						
					if(map != null) {
						reMessage.addIntValue(Util.countNonNullValues(map));
						for(Map.Entry<Long, String> entry : map.entrySet())
						{
							if(entry.getValue() != null) {
								// Pairs are written member number first, then id, which is the
								// reverse of the query above.
								reMessage.addLongValue(entry.getKey());
								reMessage.addStringValue(entry.getValue());
							}
						}
					} else {
						reMessage.addIntValue(0);
					}
					reMessage.sendMessage(handle, result);
				}
			});
			break;
		// load friend
		case 2:
			// The three ints are read in a fixed order (provider, start index, count), and the
			// sender must write them in that order.
			int idpNum = msg.getIntValue();
			int startIdx = msg.getIntValue();
			int count = msg.getIntValue();
			// Any idpNum other than 1 or 2, for example 3, keeps this Facebook default.
			HSPSocial.GlobalIdp globalIdp = HSPSocial.GlobalIdp.FRIEND_IDP_FACEBOOK;
			if(idpNum == 0) {
				globalIdp = HSPSocial.GlobalIdp.FRIEND_IDP_FACEBOOK;
			} else if(idpNum == 1) {
				globalIdp = HSPSocial.GlobalIdp.FRIEND_IDP_GOOGLEPLUS;
			} else if(idpNum == 2) {
				globalIdp = HSPSocial.GlobalIdp.FRIEND_IDP_APPLE_GAMECENTER;
			}
			
			HSPSocial.loadFriends(globalIdp, startIdx, count, new HSPSocial.HSPLoadFriendsCB(){
				
				@Override
				public void onCompletion(List<SocialFriendProfile> list, HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onIdpFriendsLoad");
					// The list is added as a whole, with no count and no filtering of entries.
					reMessage.addObjectList(list);
					reMessage.sendMessage(handle, result);	
				}
			});
			break;
		default:
			break;
		}
		
	}
}
