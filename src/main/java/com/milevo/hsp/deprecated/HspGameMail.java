/*
 * Connects Unity to game mail: reading, removing and editing a single mail, plus loading pages of
 * mail, counting unread mail and sending new mail. An instance wraps the HSPGameMail found for a
 * tracking ID and returns 0, false, null, or an empty string for dates, when none was found. Its
 * remove and modify calls do nothing in that case, so no callback message is sent. The static
 * hspMailCall dispatches on a function ID and reads its arguments from a serialized message
 * string. It then answers through a UnityMessage sent with the caller's key.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGameMail;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HspGameMail
{
	HSPGameMail mail = null;

	public HspGameMail(int objTrackingID)
	{
		Object obj = ObjectManager.getObject(objTrackingID);
		if (obj != null && obj instanceof HSPGameMail)
		{
			mail = (HSPGameMail)obj;
		}
	}
	
	public long getMailNo()
	{
		return mail != null ? mail.getMailNo() : 0L;
	}
	
	public long getSenderMemberNo()
	{
		return mail != null ? mail.getSenderMemberNo() : 0L;
	}
	
	public long getReceiverMemberNo()
	{
		return mail != null ? mail.getReceiverMemberNo() : 0L;
	}
	
	public boolean isSenderAdmin()
	{
		return mail != null ? mail.isSenderAdmin() : false;
	}
	
	public boolean isReceiverAdmin()
	{
		return mail != null ? mail.isReceiverAdmin() : false;
	}
	
	public int getContentType()
	{
		return mail != null ? mail.getContentType() : 0;
	}
	
	public String getContent()
	{
		return mail != null ? mail.getContent() : null;
	}
	
	public String getSentDate()
	{
		// The date is converted to a string by Util; with no mail this returns an empty string
		// rather than null.
		return mail != null ? Util.convertDateToString(mail.getSentDate()) : "";
	}
	
	public String getReceivedDate()
	{
		return mail != null ? Util.convertDateToString(mail.getReceivedDate()) : "";
	}
	
	public String getReserved()
	{
		return mail != null ? mail.getReserved() : null;
	}
	
	public void removeGameMail(int nMailBoxType, final int key)
	{
		if (mail != null)
		{
			// 0: outgoing box, 1: incoming box
			HSPGameMail.HSPGameMailBoxType boxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			// Box numbers other than 0 or 1 keep the outgoing default set just above.
			if (nMailBoxType == 0)
				boxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			else if (nMailBoxType == 1)
				boxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
			
			mail.removeGameMail(boxType, new HSPGameMail.HSPRemoveGameMailCB()
			{
				public void onGameMailRemove(HSPResult result)
				{
					UnityMessage msg = new UnityMessage("onGameMailRemove");
					msg.sendMessage(key, result);
				}
			});
		}
	}
	
	public void modifyGameMail(int contentType, String content, final int key)
	{
		if (mail != null)
		{
			mail.modifyGameMail(contentType, content, new HSPGameMail.HSPModifyGameMailCB()
			{
				public void onGameMailModify(HSPResult result)
				{
					UnityMessage msg = new UnityMessage("onGameMailModify");
					msg.sendMessage(key, result);
				}
			});
		}
	}
	
	public static void hspMailCall(int funcID, final int key, String message)
	{
		UnityMessage msg = new UnityMessage();
		// The incoming string is loaded into msg so that each case below can read its arguments
		// one by one with the typed getters.
		msg.setMessage(message);
		
		switch (funcID)
		{
			case 0: // load game mails
			{
				// Arguments are read in sequence, so the caller must have written content type,
				// box type, send date, page number, unit count and the read-time flag in exactly
				// this order.
				int contentType = msg.getIntValue();
				int mailBoxType = msg.getIntValue();
				String szSendDate = msg.getStringValue();
				int nCurrentPageNo = msg.getIntValue();
				int nUnitCount= msg.getIntValue();
				boolean bUpdBoxReadenTime = msg.getBoolValue();
				
				Date baseDate = null;
				try
				{
					// The send date must be a fourteen-digit string: a four-digit year, then
					// month, day, hour, minute and second at two digits each. If parsing fails,
					// the stack trace is printed and baseDate stays null, and that null is still
					// passed to loadGameMails.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					baseDate = format.parse(szSendDate);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				HSPGameMail.HSPGameMailBoxType boxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
				if (mailBoxType == 0)
					boxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
				else if (mailBoxType == 1)
					boxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
				
				HSPGameMail.loadGameMails(contentType, boxType, baseDate, nCurrentPageNo, nUnitCount, bUpdBoxReadenTime, new HSPGameMail.HSPLoadGameMailsForPageCB()		
				{
					public void onGameMailsLoad(List<HSPGameMail> messages, int unReadCount, HSPResult result)
					{
						// This shadows the outer msg; the reply carries the mail list followed by
						// the unread count.
						UnityMessage msg = new UnityMessage("onGameMailsLoad");
						msg.addObjectList(messages);
						msg.addIntValue(unReadCount);
						msg.sendMessage(key, result);	
					}
				});
}
				break;
				
			case 1: // query new game mail count
			{
				int contentType = msg.getIntValue();
				HSPGameMail.queryNewGameMailCount(contentType, new HSPGameMail.HSPQueryNewGameMailCountCB()
				{
					public void onGameMailCountReceive(int unreadGameMailCount, HSPResult result)
					{
						UnityMessage msg = new UnityMessage("onGameMailCountLoad");
						msg.addIntValue(unreadGameMailCount);
						msg.sendMessage(key, result);
					}
				});
			}
				break;
				
			case 2: // send game mail
			{
				// Arguments are read in the order member number, content type, content.
				Long memberNo = msg.getLongValue();
				int contentType = msg.getIntValue();
				String content = msg.getStringValue();
				HSPGameMail.sendGameMail(memberNo, contentType, content, new HSPGameMail.HSPSendGameMailCB()
				{
					public void onGameMailSend(HSPGameMail sentMessage, HSPResult result)
					{
						UnityMessage msg = new UnityMessage("onGameMailSend");
						msg.addObject(sentMessage);
						msg.sendMessage(key, result);
					}
				});
}
				break;
			default:
				break;
		}
	}
}
