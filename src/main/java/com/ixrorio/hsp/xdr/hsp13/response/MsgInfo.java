package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class MsgInfo implements IMessage
{
	public static final int nMsgID = 82534026;
	
	public long messageNo;
	public Profile sender;
	public int senderAdminGameNo;
	public Profile receiver;
	public int receiverAdminGameNo;
	public byte messageContentType;
	public String messageContent;
	public String timestamp;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public MsgInfo()
	{
		sender = new Profile();
		receiver = new Profile();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "MsgInfo";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(messageNo);
		nLength += Serializer.GetMessageLength(sender);
		nLength += Serializer.GetIntLength(senderAdminGameNo);
		nLength += Serializer.GetMessageLength(receiver);
		nLength += Serializer.GetIntLength(receiverAdminGameNo);
		nLength += Serializer.GetByteLength(messageContentType);
		nLength += Serializer.GetStringLength(messageContent, "");
		nLength += Serializer.GetStringLength(timestamp, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(messageNo);
		nLength += Serializer.GetMessageLength(sender);
		nLength += Serializer.GetIntLength(senderAdminGameNo);
		nLength += Serializer.GetMessageLength(receiver);
		nLength += Serializer.GetIntLength(receiverAdminGameNo);
		nLength += Serializer.GetByteLength(messageContentType);
		nLength += Serializer.GetStringMaxLength(messageContent, "");
		nLength += Serializer.GetStringMaxLength(timestamp, "");

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveLong(SaveStream, messageNo);
		Serializer.SaveMessage(SaveStream, sender);
		Serializer.SaveInt(SaveStream, senderAdminGameNo);
		Serializer.SaveMessage(SaveStream, receiver);
		Serializer.SaveInt(SaveStream, receiverAdminGameNo);
		Serializer.SaveByte(SaveStream, messageContentType);
		Serializer.SaveString(SaveStream, messageContent, "");
		Serializer.SaveString(SaveStream, timestamp, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveLong(SaveStream, messageNo);
		Serializer.SaveMessage(SaveStream, sender);
		Serializer.SaveInt(SaveStream, senderAdminGameNo);
		Serializer.SaveMessage(SaveStream, receiver);
		Serializer.SaveInt(SaveStream, receiverAdminGameNo);
		Serializer.SaveByte(SaveStream, messageContentType);
		Serializer.SaveString(SaveStream, messageContent, "");
		Serializer.SaveString(SaveStream, timestamp, "");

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
				throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		}
		
		// Load message data
		messageNo = Serializer.LoadLong(LoadStream);
		Serializer.LoadMessage(LoadStream, sender);
		senderAdminGameNo = Serializer.LoadInt(LoadStream);
		Serializer.LoadMessage(LoadStream, receiver);
		receiverAdminGameNo = Serializer.LoadInt(LoadStream);
		messageContentType = Serializer.LoadByte(LoadStream);
		messageContent = Serializer.LoadString(LoadStream, "");
		timestamp = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "MsgInfo.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		}

		// Load message data
		messageNo = Serializer.LoadLong(LoadStream);
		Serializer.LoadMessage(LoadStream, sender);
		senderAdminGameNo = Serializer.LoadInt(LoadStream);
		Serializer.LoadMessage(LoadStream, receiver);
		receiverAdminGameNo = Serializer.LoadInt(LoadStream);
		messageContentType = Serializer.LoadByte(LoadStream);
		messageContent = Serializer.LoadString(LoadStream, "");
		timestamp = Serializer.LoadString(LoadStream, "");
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
