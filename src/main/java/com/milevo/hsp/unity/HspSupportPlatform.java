/*
 * Bridges numeric requests from a Unity caller to channel SDK wrapper classes by calling their
 * static methods through Reflection by fully qualified class name, so no wrapper class is
 * referenced at compile time. hspSupportPlatformGet answers synchronous queries with a string.
 * hspSupportPlatformCall performs actions and, for callback-style keys, registers a reflective
 * proxy whose invoke method later sends a UnityMessage back, tagged with the caller's handle.
 * Arguments arrive packed in one paramMsg string, and each case reads them back in a fixed order
 * that must match how the caller packed them.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stateless dispatcher: both entry points are static and keep no fields, so every call depends
 * only on its arguments and the wrapper classes it names.
 */
public class HspSupportPlatform
{
	/**
	 * Returns a string for a query key; only key 0 is handled, so any other key returns null.
	 */
	public static String hspSupportPlatformGet(int funcKey, String paramMsg)
	{
		// Stays null unless a case assigns it, which makes null the answer for unknown keys and
		// for a reflective call that yields nothing.
		String resultMsg = null;

		switch (funcKey)
		{
		case 0:
			// Asks the HSPWeixin wrapper's static isInstalled method for its result instead of
			// linking the class directly.
			Object wxAPI = Reflection.callStaticMethod(
					"com.obdano.hsp.auth.weixinlogin.HSPWeixin",
					"isInstalled");
			// Converts the reflective result with toString, so a Boolean true reaches the caller
			// as "true"; a null result is passed on as null instead of throwing.
			resultMsg = wxAPI != null ? wxAPI.toString() : null;
			break;
		}
		// The caller gets either the converted result or null; the method does not report which of
		// the two null cases occurred.
		return resultMsg;
	}

	/**
	 * Runs an action chosen by funcKey; handle is final because the anonymous handlers below
	 * capture it and send it back with every callback they report.
	 */
	public static void hspSupportPlatformCall(int funcKey, final int handle, String paramMsg)
	{
		// Wraps the raw parameter string once so the cases below can pull typed values from it in
		// sequence.
		final UnityMessage params = new UnityMessage();
		// Must run before any getStringValue, getBoolValue or getIntValue call, since those read
		// from the message set here.
		params.setMessage(paramMsg);

		// Keys with no case here, such as 15, 16, 30 and 31, fall to default and do nothing.
		switch (funcKey)
		{
		case 0:
			// 인터셉트 콜백
		{
			// Builds a proxy for HSPBaidu's ChangeAccountCB callback type; the handler below
			// receives every method invoked on it.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.baidu.HSPBaidu", "ChangeAccountCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							// The reply message is created before the method name is checked, so a
							// call to any other method builds it but sends nothing.
							UnityMessage msg = new UnityMessage("OnEventCall");
							// Dispatches on the method name only, so argument values of the
							// account-change callbacks are ignored.
							if (method.getName().equals("onChangeAccountSuccess"))
							{
								// Success is reported with result code 0 under the "ETC" group, on
								// the same handle the caller supplied.
								msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
							}
							else if (method.getName().equals("onChangeAccountFailed"))
							{
								// Failure is reported with result code 1, letting the Unity side
								// tell the two outcomes apart from one message name.
								msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
							}
							// Returning null is the proxy's answer for every method it receives,
							// including ones it does not recognise.
							return null;
						}
					});
			// Hands the proxy to the wrapper's setChangeAccountCB so the wrapper can call it when
			// an account change finishes.
			Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu",
					"setChangeAccountCB", proxy);
		}			
			break;
		case 1:
			// 바이두 플로팅 뷰 닫기
		{
			// Takes no parameters; paramMsg is wrapped above but never read for this key.
			Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu",
					"closeFloatView");
		}
			break;
		case 2:
			// 바이두 사용안할때 파괴
		{
			// Like case 1, a parameterless call routed to the same HSPBaidu wrapper, only to a
			// different static method.
			Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu",
					"destroyMemory");
		}
			break;
		case 3:
			// 360 플로팅 뷰 닫기
		{
			// Same shape as case 1 but aimed at the HSP360 wrapper class.
			Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360",
					"closeFloatView");
		}
			break;
		case 4:
			// 360 종료 팝업 ( 콜백 있음 )
		{
			{
				// Quit-popup pattern: register a QuitCB proxy and open the popup in one step, so
				// the callback exists before the popup can be closed.
				Object proxy = Reflection.proxyHandler(
						"com.obdano.hsp.toast360.HSP360", "QuitCB",
						new InvocationHandler() {
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								// Only onQuit produces a reply; other methods reaching the proxy
								// return null silently.
								if (method.getName().equals("onQuit"))
								{
									UnityMessage msg = new UnityMessage("onCompleted");
									// Sends "onCompleted" with no result object, so the Unity side
									// learns only that quitting was confirmed.
									msg.sendMessage(handle, null);
								}
								return null;
							}
						});
				Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360",
						"showQuitPopup", proxy);
			}
		}
			break;
		case 5:
			// Uc 종료 팝업 ( 콜백 있음 )
		{
			{
				// Same quit-popup pattern as case 4, applied to the HSPUc wrapper.
				Object proxy = Reflection.proxyHandler("com.obdano.hsp.uc.HSPUc",
						"QuitCB", new InvocationHandler() {
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								if (method.getName().equals("onQuit"))
								{
									UnityMessage msg = new UnityMessage("onCompleted");
									msg.sendMessage(handle, null);
								}
								return null;
							}
						});
				// The proxy is passed as the showQuitPopup argument rather than through a separate
				// setter call.
				Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc",
						"showQuitPopup", proxy);
			}
		}
			break;
		case 6:
			// 비리비리 구역설정
		{
			// The two values are read in order, so the caller must pack the zone id before the
			// zone name.
			String zoneId = params.getStringValue();
			String zoneName = params.getStringValue();

			// Passes both strings to notifyZone in the same order they were read.
			Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili",
					"notifyZone", zoneId, zoneName);
		}	
			break;
		case 7:
			// 피머 메모리 해제
		{
			Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme",
					"destroyMemory");
		}					
			break;
		case 8:
			// 피머 플로팅 뷰 활성화
		{
			// Reads one boolean from the message and forwards it as the sole activateFloatView
			// argument.
			boolean isPrivate = params.getBoolValue();
			Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme",
					"activateFloatView", isPrivate);
		}
			break;
		case 9:
			// 37게임 종료 팝업 ( 콜백 있음 )
		{
			// Quit-popup pattern for the HSP37 wrapper, identical in flow to cases 4 and 5.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp._37.HSP37",
					"QuitCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit"))
							{
								UnityMessage msg = new UnityMessage("onCompleted");
								msg.sendMessage(handle, null);
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp._37.HSP37",
					"showQuitPopup", proxy);
		}
			break;
		case 10:
			// 37게임 인터셉팅 콜백
		{
			{
				// Account-change registration for HSP37; the handler matches the one in case 0
				// exactly.
				Object proxy = Reflection.proxyHandler("com.obdano.hsp._37.HSP37",
						"ChangeAccountCB", new InvocationHandler() {
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								UnityMessage msg = new UnityMessage("OnEventCall");
								if (method.getName().equals("onChangeAccountSuccess"))
								{
									msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
								}
								else if (method.getName().equals("onChangeAccountFailed"))
								{
									msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
								}
								return null;
							}
						});
				Reflection.callStaticMethod("com.obdano.hsp._37.HSP37",
						"setChangeAccountCB", proxy);
			}
		}
		break;
		case 11:
			// 비리비리
		{
			{
				// Registers a handler for HSPBiliBili's AccountInvalidateCB callback type.
				Object proxy = Reflection.proxyHandler(
						"com.obdano.hsp.bilibili.HSPBiliBili",
						"AccountInvalidateCB", new InvocationHandler() {
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								UnityMessage msg = new UnityMessage("OnEventCall");
								// Only onAccountInvalidate triggers a reply; the message object
								// above is built for every call regardless.
								if (method.getName().equals("onAccountInvalidate"))
								{
									// Sends "OnEventCall" with a null result, unlike the
									// account-change handlers, which attach a code.
									msg.sendMessage(handle, null);
								}
								return null;
							}
						});
				Reflection.callStaticMethod(
						"com.obdano.hsp.bilibili.HSPBiliBili",
						"setAccountInvalidateCB", proxy);
			}
		}
			break;
		case 12:
			// 오타쿠
		{
			// Seven strings then one int are read in this exact order; swapping the packed order
			// on the caller side would shift every field.
			String userID = params.getStringValue();
			String userName = params.getStringValue();
			String zoonID = params.getStringValue();
			String zoonName = params.getStringValue();
			String userLevel = params.getStringValue();						
			String userPartyName = params.getStringValue();
			String userRoleName = params.getStringValue();						
			// The int is read last, so it must be the final value the caller packs.
			int userType = params.getIntValue();

			// Forwards all eight values to sendRoleInfo in their read order; the wrapper method
			// must accept this argument list for the call to match.
			Reflection.callStaticMethod(
					"com.obdano.hsp.otakuchannel.HSPOtakuChannel", "sendRoleInfo", userID,userName,zoonID,zoonName,userLevel,userPartyName,userRoleName,userType);		

		}
			break;
		case 13:
			// 오타쿠 Quit정보
		{
			// Quit handler for HSPOtakuChannel; unlike the plain quit cases it reports an outcome
			// taken from the callback argument.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.otakuchannel.HSPOtakuChannel", "QuitCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit")) 
							{
								// Parses the first argument's text: a Boolean true gives "true"
								// and so true, while any other text, such as "yes", parses as
								// false.
								boolean result = Boolean.valueOf(args[0].toString());
								UnityMessage msg = new UnityMessage("OnEventCall");
								// Maps true to code 0 and false to code 1, so a declined quit
								// reaches Unity as "OnEventCall" with code 1.
								msg.sendMessage(handle,
										(result) ? HSPResult.getResult("ETC", 0)
												 : HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});

			Reflection.callStaticMethod(
					"com.obdano.hsp.otakuchannel.HSPOtakuChannel", "showQuitPopup", proxy);
		}

			break;
		case 14:
			// 오타쿠 콜
		{
			// Registers the logout handler through setFloatViewLogoutCB rather than through a
			// method named after the callback type.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.otakuchannel.HSPOtakuChannel", "LogoutGameCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							// onLogoutGame sends "OnEventCall" with no result attached; other
							// methods are ignored.
							if (method.getName().equals("onLogoutGame")) 
							{
								UnityMessage msg = new UnityMessage("OnEventCall");
								msg.sendMessage(handle,null);
							}
							return null;
						}
					});

			Reflection.callStaticMethod(
					"com.obdano.hsp.otakuchannel.HSPOtakuChannel",
					"setFloatViewLogoutCB", proxy);
			
		}
			break;
		case 17:
			// 안지
		{

			// Quit-popup pattern for HSPAnzhi, sending "onCompleted" exactly like cases 4, 5 and
			// 9.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.anzhi.HSPAnzhi", "QuitCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit")) 
							{
								UnityMessage msg = new UnityMessage("onCompleted");
								msg.sendMessage(handle,null);
							}
							return null;
						}
					});

			Reflection.callStaticMethod(
					"com.obdano.hsp.anzhi.HSPAnzhi", "showQuitPopup", proxy);
								
								
		}
			break;
		case 18:
			// 안지
		{
			// Float view toggle for HSPAnzhi, reading one boolean as in case 8.
			boolean isPrivate = params.getBoolValue();
			Reflection.callStaticMethod(
					"com.obdano.hsp.anzhi.HSPAnzhi", "activateFloatView", isPrivate);
		}
			break;
		case 19:
			// 안지
		{
			// Account-change handler for HSPAnzhi, with the same 0 and 1 success and failure
			// mapping as case 0.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.anzhi.HSPAnzhi",
					"ChangeAccountCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							UnityMessage msg = new UnityMessage("OnEventCall");
							if (method.getName().equals("onChangeAccountSuccess"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
							}
							else if (method.getName().equals("onChangeAccountFailed"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});
			Reflection.callStaticMethod(
					"com.obdano.hsp.anzhi.HSPAnzhi", "setChangeAccountCB", proxy);
			

		}
			break;

		case 20:
			// 안지 Role
		{
			// Five strings read in order and forwarded unchanged; this role call takes no int,
			// unlike case 12.
			String userID = params.getStringValue();
			String userName = params.getStringValue();
			String zoonID = params.getStringValue();
			String zoonName = params.getStringValue();
			String userLevel = params.getStringValue();						

			Reflection.callStaticMethod(
					"com.obdano.hsp.anzhi.HSPAnzhi",
					"sendRoleInfo", userID,userName,zoonID,zoonName,userLevel);		
			
		}
			break;
		case 21:
			// 오포
		{
			// Float view toggle for HSPOppo, reading one boolean as in cases 8 and 18.
			boolean isPrivate = params.getBoolValue();
			Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo",
					"activateFloatView", isPrivate);
		}

			break;
		case 22:
			// 오포 role
		{
			// Three strings in the order zone, name, level; the order differs from case 20, so
			// each wrapper's expected order must be kept separately.
			String zoonID = params.getStringValue();
			String userName = params.getStringValue();
			String userLevel = params.getStringValue();
			
			Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo",
					"sendRoleInfo", zoonID,userName,userLevel);						

		}

			break;
		case 23:
			// 화웨이
		{
			// Float view toggle for HSPHuawei, reading one boolean as in case 8.
			boolean isPrivate = params.getBoolValue();
			Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei",
					"activateFloatView", isPrivate);
		}
			break;
		case 24:
			// 화웨이
		{
			// Calls releaseMemory, not destroyMemory as cases 2 and 7 do, since this wrapper
			// exposes a different method name.
			Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei",
					"releaseMemory");
		}
			break;
		case 25:
			// 화웨이
			{
				// Account-change handler for HSPHuawei; note the case body sits in one block,
				// unlike the nested blocks of cases 4 and 10.
				Object proxy = Reflection.proxyHandler("com.obdano.hsp.huawei.HSPHuawei",
						"ChangeAccountCB", new InvocationHandler() {
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								UnityMessage msg = new UnityMessage("OnEventCall");
								if (method.getName().equals("onChangeAccountSuccess"))
								{
									msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
								}
								else if (method.getName().equals("onChangeAccountFailed"))
								{
									msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
								}
								return null;
							}
						});
				Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei",
						"setChangeAccountCB", proxy);
				
			}
			break;
		case 26:
			// 화웨이
		{
			// Four untyped strings are forwarded positionally; their meaning is fixed only by the
			// wrapper's sendRoleInfo parameter order.
			String subAttr = params.getStringValue();
			String subAttr1 = params.getStringValue();
			String subAttr2 = params.getStringValue();
			String subAttr3 = params.getStringValue();
			
			Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei",
					"sendRoleInfo", subAttr,subAttr1,subAttr2,subAttr3);		
		}
			break;

		case 27:
			// 바이두 종료팝업
		{
			// Quit-popup pattern for HSPBaidu, complementing the account handler that case 0
			// registers on the same wrapper.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.baidu.HSPBaidu",
					"QuitCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit"))
							{
								UnityMessage msg = new UnityMessage("onCompleted");
								msg.sendMessage(handle, null);
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu",
					"showQuitPopup", proxy);
			
		}
			break;
		case 28:
			// 오포 종료팝업
		{
			// Quit-popup pattern for HSPOppo.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.oppo.HSPOppo", "QuitCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit"))
							{
								UnityMessage msg = new UnityMessage("onCompleted");
								msg.sendMessage(handle, null);
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo",
					"showQuitPopup", proxy);

				
		}
			break;
		case 29:
			// 비리비리 SendRole
		{
			// Two strings read in order, role id then role name, for HSPBiliBili's sendRoleInfo.
			String roleUID = params.getStringValue();
			String roleName = params.getStringValue();
			
			Reflection.callStaticMethod(
					"com.obdano.hsp.bilibili.HSPBiliBili",
					"sendRoleInfo", roleUID,roleName);		

		}
			break;
		case 32:
			//360 sendRoleInfo
			{
				// Nineteen strings are read first, in this exact order, before the trailing int; a
				// missing or extra value on the caller side misaligns every later field.
				String move = params.getStringValue();									
				String userID = params.getStringValue();
				String userName = params.getStringValue();
				String userLevel = params.getStringValue();
				String userVIP = params.getStringValue();
				String userRoleName = params.getStringValue();
				String userRoleBalance = params.getStringValue();
				String userPartyName = params.getStringValue();
				String userPartyID = params.getStringValue();
				String userPartyRoleID = params.getStringValue();
				String userPartyRoleName = params.getStringValue();
				String userProfessionID = params.getStringValue();
				String userProfession = params.getStringValue();
				String userGender = params.getStringValue();
				String userProfessionRoleID = params.getStringValue();
				String userProfessionRoleName = params.getStringValue();
				String userRoleAttr1 = params.getStringValue();
				String userRoleAttr2 = params.getStringValue();
				String userRoleAttr3 = params.getStringValue();
				
				// The int comes after all nineteen strings, so it must be the last value the
				// caller packs.
				int userType = params.getIntValue();

				// Forwards all twenty values to HSP360's sendRoleInfo in the order they were read.
				Reflection.callStaticMethod(
						"com.obdano.hsp.toast360.HSP360", "sendRoleInfo", move,
								userID,userName,userLevel , userVIP , userRoleName,userRoleBalance,
								userPartyName, userPartyID , userPartyRoleID ,userPartyRoleName, userProfessionID,
								userProfession,userGender,userProfessionRoleID, userProfessionRoleName,userRoleAttr1,
								userRoleAttr2,userRoleAttr3,userType);		
			}
			break;
		case 33:
			//UC sendRoleInfo 
		{
			// Six strings read in order and passed unchanged to HSPUc's sendRoleInfo.
			String serverId = params.getStringValue();
			String serverName = params.getStringValue();
			String roleId = params.getStringValue();
			String roleName = params.getStringValue();
			String roldLevel = params.getStringValue();
			String zoneId = params.getStringValue();

			Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc",
					 "sendRoleInfo", serverId, serverName, roleId, roleName, roldLevel, zoneId);
		}
			break;
		case 34:
			// 360 切换账号
		{
			// Starts an account switch on HSP360; the outcome reaches Unity only if case 35 has
			// registered its handler beforehand.
			Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360",
					"switchAccount");
		}
			break;
		case 35:
			// 360 切换帐号接口
		{
			// Account-change handler for HSP360, with success mapped to code 0 and failure to code
			// 1 as in case 0.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.toast360.HSP360",
					"ChangeAccountCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							UnityMessage msg = new UnityMessage("OnEventCall");
							if (method.getName().equals("onChangeAccountSuccess"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
							}
							else if (method.getName().equals("onChangeAccountFailed"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360",
					"setChangeAccountCB", proxy);

		}
			break;
		case 36:
			// Uc 帐号切换
		{
			Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc",
					"switchAccount");
		}
			break;
		case 37:
			// Uc 切换帐号接口
		{
			// Account-change handler for HSPUc; case 36 triggers the switch that it reports on.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.uc.HSPUc",
					"ChangeAccountCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							UnityMessage msg = new UnityMessage("OnEventCall");
							if (method.getName().equals("onChangeAccountSuccess"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
							}
							else if (method.getName().equals("onChangeAccountFailed"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc",
					"setChangeAccountCB", proxy);

		}
			break;
		case 38:
			//心动 sendRoleInfo
		{
			// Four strings then one int, in the order id, name, level, zone, type.
			String userID = params.getStringValue();
			String userName = params.getStringValue();
			String roldLevel = params.getStringValue();
			String zoneName = params.getStringValue();
			int userType = params.getIntValue();

			Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong",
					 "sendRoleInfo", userID, userName, roldLevel, zoneName, userType);
		}
			break;
		case 39:
			//心动 quit
		{
			// Quit handler for HSPXindong that reports true as code 0 and false as code 1, like
			// case 13.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.xindong.HSPXindong", "QuitCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit")) 
							{
								// A Boolean false or any text other than "true" in any letter case
								// gives false and so code 1.
								boolean result = Boolean.valueOf(args[0].toString());
								UnityMessage msg = new UnityMessage("OnEventCall");
								msg.sendMessage(handle,
										(result) ? HSPResult.getResult("ETC", 0)
												 : HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});

			Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong", "showQuitPopup", proxy);

		}
			break;
		case 40:
			//心动 ChangeAccountCB
		{
			// Account-change handler for HSPXindong, paired with the switch that case 41 starts.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.xindong.HSPXindong",
					"ChangeAccountCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							UnityMessage msg = new UnityMessage("OnEventCall");
							if (method.getName().equals("onChangeAccountSuccess"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
							}
							else if (method.getName().equals("onChangeAccountFailed"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong", "setChangeAccountCB", proxy);

		}
			break;
		case 41:
			//心动 帐号切换
		{
			// Parameterless switch call; results arrive only through a handler registered earlier
			// with case 40.
			Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong",
					"switchAccount");
		}
			break;
		case 42:
			// Wandou 종료 팝업 ( 콜백 있음 )
		{
			// Quit-popup pattern for HSPWandou, sending "onCompleted" on onQuit.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.wandou.HSPWandou",
					"QuitCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit"))
							{
								UnityMessage msg = new UnityMessage("onCompleted");
								msg.sendMessage(handle, null);
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou",
					"showQuitPopup", proxy);
		}
			break;
		case 43:
			// Wandou sendRole
			{
				// Six strings read and forwarded positionally to HSPWandou's sendRoleInfo.
				String strUserId = params.getStringValue();
				String strUserLevel = params.getStringValue();
				String strApplyVipGrade_36 = params.getStringValue();
				String strUserPartyName = params.getStringValue();
				String strUserGender = params.getStringValue();
				String strUserPartyName1 = params.getStringValue();
				
				Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou",
						"sendRoleInfo",strUserId, strUserLevel, strApplyVipGrade_36, strUserPartyName, 
						strUserGender,strUserPartyName1);
		
			}
			break;
		case 44:
			// 豌豆 帐号切换
		{
			Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou",
					"switchAccount");
		}
			break;
		case 45:
			// 豌豆 切换帐号接口
		{
			// Account-change handler for HSPWandou, paired with the switch in case 44.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.wandou.HSPWandou",
					"ChangeAccountCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							UnityMessage msg = new UnityMessage("OnEventCall");
							if (method.getName().equals("onChangeAccountSuccess"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
							}
							else if (method.getName().equals("onChangeAccountFailed"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou",
					"setChangeAccountCB", proxy);

		}
			break;
		case 46:
			// 37 sendRoleInfo
			{
				// Ten strings read in order ahead of the int; the wrapper receives them in this
				// same order.
				String strUserId = params.getStringValue();
				String strUserPartyName = params.getStringValue();
				String strApplyVipGrade_37 = params.getStringValue();
				String strUserRoleRegTime = params.getStringValue();
				String strUserRoleLevelMTime = params.getStringValue();
				String strUserBalance = params.getStringValue();
				String strUserPartyName2 = params.getStringValue();
				String strUserPartyName3 = params.getStringValue();
				String strUserGender = params.getStringValue();
				String strUserPartyName4 = params.getStringValue();
				// Read last, so the caller must pack this int after all ten strings.
				int userType = params.getIntValue();
				
				Reflection.callStaticMethod("com.obdano.hsp._37.HSP37",
						"sendRoleInfo",strUserId, strUserPartyName, strApplyVipGrade_37, strUserRoleRegTime, 
						strUserRoleLevelMTime,strUserBalance,strUserPartyName2, strUserPartyName3, 
						strUserGender,strUserPartyName4,userType); 
			}
			break;
		case 47:
			// 37 帐号切换
		{
			Reflection.callStaticMethod("com.obdano.hsp._37.HSP37",
					"switchAccount");
		}
			break;
		case 48:
			// 魅族 종료 팝업 ( 콜백 있음 )
			{
				// Quit-popup pattern for HSPFlyme, the wrapper that cases 7 and 8 also address.
				Object proxy = Reflection.proxyHandler("com.obdano.hsp.flyme.HSPFlyme",
						"QuitCB", new InvocationHandler() {
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								if (method.getName().equals("onQuit"))
								{
									UnityMessage msg = new UnityMessage("onCompleted");
									msg.sendMessage(handle, null);
								}
								return null;
							}
						});
				Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme",
						"showQuitPopup", proxy);
			}

			break;
		case 49:
			// 魅族 切换帐号接口
		{
			// Account-change handler for HSPFlyme, paired with the switch in case 50.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.flyme.HSPFlyme",
					"ChangeAccountCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							UnityMessage msg = new UnityMessage("OnEventCall");
							if (method.getName().equals("onChangeAccountSuccess"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
							}
							else if (method.getName().equals("onChangeAccountFailed"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme",
					"setChangeAccountCB", proxy);

		}
			break;
		case 50:
			// 魅族 帐号切换
		{
			Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme",
					"switchAccount");
		}
			break;

		case 51:
			// vivo 切换帐号接口
		{
			// Account-change handler for HSPVivo, with the same 0 and 1 result mapping.
			Object proxy = Reflection.proxyHandler("com.obdano.hsp.vivo.HSPVivo",
					"ChangeAccountCB", new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							UnityMessage msg = new UnityMessage("OnEventCall");
							if (method.getName().equals("onChangeAccountSuccess"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
							}
							else if (method.getName().equals("onChangeAccountFailed"))
							{
								msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.vivo.HSPVivo",
					"setChangeAccountCB", proxy);

		}
			break;
		case 52:
			// VIVO Role
		{
			// Four strings in the order user id, user name, server id, server name.
			String strUserId = params.getStringValue();
			String strUserName = params.getStringValue();
			String strServerId = params.getStringValue();
			String strServerName = params.getStringValue();

			Reflection.callStaticMethod("com.obdano.hsp.vivo.HSPVivo",
					"sendRoleInfo",strUserId, strUserName, strServerId, strServerName);	
		}
			break;
		case 53:
			// VIVO 종료팝업
		{
			// Quit-popup pattern for HSPVivo.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.vivo.HSPVivo", "QuitCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit"))
							{
								UnityMessage msg = new UnityMessage("onCompleted");
								msg.sendMessage(handle, null);
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.vivo.HSPVivo",
					"showQuitPopup", proxy);

				
		}
			break;
			
		case 54:
			// 萌间社 切换帐号接口
			{
				// Account-change handler for HSPAcFun, paired with the switch in case 56.
				Object proxy = Reflection.proxyHandler("com.obdano.hsp.acfun.HSPAcFun",
						"ChangeAccountCB", new InvocationHandler() {
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								UnityMessage msg = new UnityMessage("OnEventCall");
								if (method.getName().equals("onChangeAccountSuccess"))
								{
									msg.sendMessage(handle, HSPResult.getResult("ETC", 0));
								}
								else if (method.getName().equals("onChangeAccountFailed"))
								{
									msg.sendMessage(handle, HSPResult.getResult("ETC", 1));
								}
								return null;
							}
						});
				Reflection.callStaticMethod("com.obdano.hsp.acfun.HSPAcFun",
						"setChangeAccountCB", proxy);

			}
			break;
		case 55:
			// 萌间社 종료팝업
		{
			// Quit-popup pattern for HSPAcFun.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.acfun.HSPAcFun", "QuitCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onQuit"))
							{
								UnityMessage msg = new UnityMessage("onCompleted");
								msg.sendMessage(handle, null);
							}
							return null;
						}
					});
			Reflection.callStaticMethod("com.obdano.hsp.acfun.HSPAcFun",
					"showQuitPopup", proxy);

				
		}
			
			break;
		case 56:
			// 萌间社 帐号切换
		{
			// Parameterless switch call whose outcome is reported through the case 54 handler if
			// that was registered first.
			Reflection.callStaticMethod("com.obdano.hsp.acfun.HSPAcFun",
					"switchAccount");
		}
			break;
			
		case 57:
			// 心动 实名认证
		{
			// Registers a RealNameCB handler and starts verification in one step through
			// realNameAuth.
			Object proxy = Reflection.proxyHandler(
					"com.obdano.hsp.xindong.HSPXindong", "RealNameCB",
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							if (method.getName().equals("onRealName")) 
							{
								// Same parsing as the quit handlers: only text equal to "true",
								// ignoring case, counts as a pass and yields code 0.
								boolean result = Boolean.valueOf(args[0].toString());
								UnityMessage msg = new UnityMessage("OnEventCall");
								msg.sendMessage(handle,
										(result) ? HSPResult.getResult("ETC", 0)
												 : HSPResult.getResult("ETC", 1));
							}
							return null;
						}
					});

			// The proxy is the only argument; realNameAuth receives no data from paramMsg.
			Reflection.callStaticMethod(
					"com.obdano.hsp.xindong.HSPXindong", "realNameAuth", proxy);
			

		}
			break;
		// Unmatched keys return without calling any wrapper and without sending any message for
		// the handle.
		default:
			break;
		}
		// The method reports nothing directly; results, if any, come later through the registered
		// proxies.
		return;
	}
}
