package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

public class ReqSendPushMsg implements IMessage
{
	public static final int nMsgID = 170107434;
	
	public ReqHeader header;
	public int gameNo;
	public long memberNo;
	public short osNo;
	public String message;
	public HashMap param;
	public String reserved;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ReqSendPushMsg()
	{
		header = new ReqHeader();
		param = new HashMap();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ReqSendPushMsg";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetShortLength(osNo);
		nLength += Serializer.GetStringLength(message, "");
		nLength += 4;
		Vector vecKeys_param = new Vector(param.keySet());
		for(int i=0; i<vecKeys_param.size(); i++)
		{
			Object objKey = vecKeys_param.elementAt(i);
			Object objValue = param.get(objKey);
			
			if(!(objKey instanceof String) || !(objValue instanceof String))
				throw new XDRException("ReqSendPushMsg.GetLength() - Invalid key or value type. Key and value must be String.");
			
			nLength += Serializer.GetStringLength((String)objKey, "");
			nLength += Serializer.GetStringLength((String)objValue, "");
		}
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetShortLength(osNo);
		nLength += Serializer.GetStringMaxLength(message, "");
		nLength += 4;
		Vector vecKeys_param = new Vector(param.keySet());
		for(int i=0; i<vecKeys_param.size(); i++)
		{
			Object objKey = vecKeys_param.elementAt(i);
			Object objValue = param.get(objKey);
			
			if(!(objKey instanceof String) || !(objValue instanceof String))
				throw new XDRException("ReqSendPushMsg.GetLength() - Invalid key or value type. Key and value must be String.");
			
			nLength += Serializer.GetStringMaxLength((String)objKey, "");
			nLength += Serializer.GetStringMaxLength((String)objValue, "");
		}
		nLength += Serializer.GetStringMaxLength(reserved, "");

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveShort(SaveStream, osNo);
		Serializer.SaveString(SaveStream, message, "");
		Serializer.SaveInt(SaveStream, param.size());
		Vector vecKeys_param = new Vector(param.keySet());
		for(int i=0; i<vecKeys_param.size(); i++)
		{
			Object objKey = vecKeys_param.elementAt(i);
			Object objValue = param.get(objKey);
			
			if(!(objKey instanceof String) || !(objValue instanceof String))
				throw new XDRException("ReqSendPushMsg.Save() - Invalid key or value type. Key and value must be String.");
			
			Serializer.SaveString(SaveStream, (String)objKey, "");
			Serializer.SaveString(SaveStream, (String)objValue, "");
		}
		Serializer.SaveString(SaveStream, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveShort(SaveStream, osNo);
		Serializer.SaveString(SaveStream, message, "");
		Serializer.SaveInt(SaveStream, param.size());
		Vector vecKeys_param = new Vector(param.keySet());
		for(int i=0; i<vecKeys_param.size(); i++)
		{
			Object objKey = vecKeys_param.elementAt(i);
			Object objValue = param.get(objKey);
			
			if(!(objKey instanceof String) || !(objValue instanceof String))
				throw new XDRException("ReqSendPushMsg.Save() - Invalid key or value type. Key and value must be String.");
			
			Serializer.SaveString(SaveStream, (String)objKey, "");
			Serializer.SaveString(SaveStream, (String)objValue, "");
		}
		Serializer.SaveString(SaveStream, reserved, "");

		// Shrink the buffer length
		byte[] bs;
		if(SaveStream.position() != Stream.length) {
			bs = new byte[SaveStream.position()];
			System.arraycopy(Stream,  0,  bs,  0,  SaveStream.position());
		}else 
			bs = Stream;
		
		return bs;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqSendPushMsg.Load() - Invalid message identifier");
		}
		
		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		osNo = Serializer.LoadShort(LoadStream);
		message = Serializer.LoadString(LoadStream, "");
		param.clear();
		int param_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < param_ItemCount; i++)
		{
			String KeyItem = Serializer.LoadString(LoadStream, "");
			String ValueItem = Serializer.LoadString(LoadStream, "");
			param.put(KeyItem, ValueItem);
		}
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ReqSendPushMsg.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqSendPushMsg.Load() - Invalid message identifier");
		}

		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		osNo = Serializer.LoadShort(LoadStream);
		message = Serializer.LoadString(LoadStream, "");
		param.clear();
		int param_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < param_ItemCount; i++)
		{
			String KeyItem = Serializer.LoadString(LoadStream, "");
			String ValueItem = Serializer.LoadString(LoadStream, "");
			param.put(KeyItem, ValueItem);
		}
		reserved = Serializer.LoadString(LoadStream, "");
		return LoadStream.position() - offset;
	}
	
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
