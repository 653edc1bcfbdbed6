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

public class Mail implements IMessage
{
	public static final int nMsgID = 18088826;
	
	public long mailNo;
	public Profile sender;
	public int senderAdminGameNo;
	public Profile receiver;
	public int receiverAdminGameNo;
	public int contentType;
	public String content;
	public String sentTimestamp;
	public String receivedTimestamp;
	public String reserved;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public Mail()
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
		return "Mail";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(mailNo);
		nLength += Serializer.GetMessageLength(sender);
		nLength += Serializer.GetIntLength(senderAdminGameNo);
		nLength += Serializer.GetMessageLength(receiver);
		nLength += Serializer.GetIntLength(receiverAdminGameNo);
		nLength += Serializer.GetIntLength(contentType);
		nLength += Serializer.GetStringLength(content, "");
		nLength += Serializer.GetStringLength(sentTimestamp, "");
		nLength += Serializer.GetStringLength(receivedTimestamp, "");
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(mailNo);
		nLength += Serializer.GetMessageLength(sender);
		nLength += Serializer.GetIntLength(senderAdminGameNo);
		nLength += Serializer.GetMessageLength(receiver);
		nLength += Serializer.GetIntLength(receiverAdminGameNo);
		nLength += Serializer.GetIntLength(contentType);
		nLength += Serializer.GetStringMaxLength(content, "");
		nLength += Serializer.GetStringMaxLength(sentTimestamp, "");
		nLength += Serializer.GetStringMaxLength(receivedTimestamp, "");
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
		Serializer.SaveLong(SaveStream, mailNo);
		Serializer.SaveMessage(SaveStream, sender);
		Serializer.SaveInt(SaveStream, senderAdminGameNo);
		Serializer.SaveMessage(SaveStream, receiver);
		Serializer.SaveInt(SaveStream, receiverAdminGameNo);
		Serializer.SaveInt(SaveStream, contentType);
		Serializer.SaveString(SaveStream, content, "");
		Serializer.SaveString(SaveStream, sentTimestamp, "");
		Serializer.SaveString(SaveStream, receivedTimestamp, "");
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
		Serializer.SaveLong(SaveStream, mailNo);
		Serializer.SaveMessage(SaveStream, sender);
		Serializer.SaveInt(SaveStream, senderAdminGameNo);
		Serializer.SaveMessage(SaveStream, receiver);
		Serializer.SaveInt(SaveStream, receiverAdminGameNo);
		Serializer.SaveInt(SaveStream, contentType);
		Serializer.SaveString(SaveStream, content, "");
		Serializer.SaveString(SaveStream, sentTimestamp, "");
		Serializer.SaveString(SaveStream, receivedTimestamp, "");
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
				throw new XDRException("Mail.Load() - Invalid message identifier");
		}
		
		// Load message data
		mailNo = Serializer.LoadLong(LoadStream);
		Serializer.LoadMessage(LoadStream, sender);
		senderAdminGameNo = Serializer.LoadInt(LoadStream);
		Serializer.LoadMessage(LoadStream, receiver);
		receiverAdminGameNo = Serializer.LoadInt(LoadStream);
		contentType = Serializer.LoadInt(LoadStream);
		content = Serializer.LoadString(LoadStream, "");
		sentTimestamp = Serializer.LoadString(LoadStream, "");
		receivedTimestamp = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "Mail.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("Mail.Load() - Invalid message identifier");
		}

		// Load message data
		mailNo = Serializer.LoadLong(LoadStream);
		Serializer.LoadMessage(LoadStream, sender);
		senderAdminGameNo = Serializer.LoadInt(LoadStream);
		Serializer.LoadMessage(LoadStream, receiver);
		receiverAdminGameNo = Serializer.LoadInt(LoadStream);
		contentType = Serializer.LoadInt(LoadStream);
		content = Serializer.LoadString(LoadStream, "");
		sentTimestamp = Serializer.LoadString(LoadStream, "");
		receivedTimestamp = Serializer.LoadString(LoadStream, "");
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
