/*
 * Gives Unity access to HSP messages: one wrapper instance per message, plus static calls that
 * load, count and send messages and packets. The constructor resolves a tracking ID to an
 * HSPMessage once, and the getters fall back to 0, null or false when it did not resolve.
 * hspMsgCall decodes its arguments from a serialized string according to a function ID. Like
 * hspSendPacket, it reports back through a UnityMessage sent with the caller's key and the
 * HSPResult.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.util.List;

public class HspMessage
{
	HSPMessage msg = null;

	public HspMessage(int objTrackingID)
	{
		Object obj = ObjectManager.getObject(objTrackingID);
		if (obj != null && obj instanceof HSPMessage)
		{
			msg = (HSPMessage)obj;
		}
	}
	
	public long getMessageNo()
	{
		return msg != null ? msg.getMessageNo() : 0L;
	}
	
	public long getSenderMemberNo()
	{
		return msg != null ? msg.getSenderMemberNo() : 0L;
	}
	
	public long getReceiverMemberNo()
	{
		return msg != null ? msg.getReceiverMemberNo() : 0L;
	}
	
	public int getContentType()
	{
		// 1: text, 2: image
		int contentType = 1;
		// Only the image content type maps to 2; any other type, and a missing message, give 1.
		// For example, an unresolved tracking ID reports text.
		if (msg != null)
		{
			if (msg.getContentType() == HSPMessage.HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE)
			{
				contentType = 2;
			}
		}
		return contentType;
	}
	
	public String getContent()
	{
		return msg != null ? msg.getContent() : null;
	}
	
	public String getSentDate()
	{
		return msg != null ? Util.convertDateToString(msg.getSendedDate()) : null;
	}
	
	public boolean isSenderAdmin()
	{
		return msg != null ? msg.isSenderAdmin() : false;
	}
	
	public boolean isReceiverAdmin()
	{
		return msg != null ? msg.isReceiverAdmin() : false;
	}
	
	public static void hspMsgCall(int funcID, final int key, String message)
	{
		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);
		switch (funcID)
		{
			case 0: // load messages from message number
				// The message number and count are read in that order from the serialized
				// arguments.
				long messageNo = msg.getLongValue();
				int count = msg.getIntValue();
				HSPMessage.loadMessagesFromMessageNo(messageNo, count, new HSPMessage.HSPLoadMessagesCB()
				{
					@Override
					public void onMessagesLoad(List<HSPMessage> messages, HSPResult hspResult)
					{
						UnityMessage msg = new UnityMessage("onMessageLoad");
						msg.addObjectList(messages);
						msg.sendMessage(key, hspResult);
					}
				});
				break;
				
			case 1: // query new message count
				HSPMessage.queryNewMessageCount(new HSPMessage.HSPQueryNewMessageCountCB()
				{
					public void onNewMessageCountReceive(int unreadMessageCount, HSPResult result)
					{
						UnityMessage msg = new UnityMessage("onNewMessageCountLoad");
						msg.addIntValue(unreadMessageCount);
						msg.sendMessage(key, result);
					}
				});
				break;
			case 2: // query new notice count
				HSPMessage.queryNewNoticeCount(new HSPMessage.HSPQueryNewNoticeCountCB()
				{
					public void onNewNoticeCountReceive(int unreadNoticeCount, HSPResult result)
					{
						UnityMessage msg = new UnityMessage("onNewNoticeCountLoad");
						msg.addIntValue(unreadNoticeCount);
						msg.sendMessage(key, result);
					}
				});
				break;
			case 3: // send text message
				long receiverMemberNo = msg.getLongValue();
				String message_text = msg.getStringValue();
				HSPMessage.sendTextMessage(receiverMemberNo, message_text, new HSPMessage.HSPSendTextMessageCB()
				{
					public void onMessageSend(HSPMessage sendedMessage, HSPResult result)
					{
						UnityMessage msg = new UnityMessage("onMessageSend");
						// Unlike the load callbacks, this registers the sent message with
						// ObjectManager and sends only its tracking ID, as an int value.
						msg.addIntValue(ObjectManager.addObject(sendedMessage));
						msg.sendMessage(key, result);
					}
				});
				break;
			// Unknown function IDs are ignored, and no reply message is sent.
			default:
				break;
		}
	}
	
	public static void hspSendPacket(long targetMemberNo, int type, byte[] userData, final int key)
	{
		// The byte payload is passed straight to sendPacket; the reply named onPacketSend carries
		// only the result.
		HSPMessage.sendPacket(targetMemberNo, type, userData, new HSPMessage.HSPSendPacketCB()
		{
			public void onPacketSend(HSPResult result)
			{
				UnityMessage msg = new UnityMessage("onPacketSend");
				msg.sendMessage(key, result);
			}
		});
	}
}
