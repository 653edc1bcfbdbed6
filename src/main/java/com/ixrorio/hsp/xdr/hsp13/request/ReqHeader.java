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

public class ReqHeader implements IMessage
{
	public static final int nMsgID = 1;
	
	public short verMajor;
	public short verMinor;
	public short verProtocol;
	public short osNo;
	public int gameNo;
	public long transactionId;
	public long memberNo;
	public String authTicket;
	public String reserved;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ReqHeader()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ReqHeader";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetShortLength(verMajor);
		nLength += Serializer.GetShortLength(verMinor);
		nLength += Serializer.GetShortLength(verProtocol);
		nLength += Serializer.GetShortLength(osNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(transactionId);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(authTicket, "");
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetShortLength(verMajor);
		nLength += Serializer.GetShortLength(verMinor);
		nLength += Serializer.GetShortLength(verProtocol);
		nLength += Serializer.GetShortLength(osNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(transactionId);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(authTicket, "");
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
		Serializer.SaveShort(SaveStream, verMajor);
		Serializer.SaveShort(SaveStream, verMinor);
		Serializer.SaveShort(SaveStream, verProtocol);
		Serializer.SaveShort(SaveStream, osNo);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, transactionId);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, authTicket, "");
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
		Serializer.SaveShort(SaveStream, verMajor);
		Serializer.SaveShort(SaveStream, verMinor);
		Serializer.SaveShort(SaveStream, verProtocol);
		Serializer.SaveShort(SaveStream, osNo);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, transactionId);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, authTicket, "");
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
				throw new XDRException("ReqHeader.Load() - Invalid message identifier");
		}
		
		// Load message data
		verMajor = Serializer.LoadShort(LoadStream);
		verMinor = Serializer.LoadShort(LoadStream);
		verProtocol = Serializer.LoadShort(LoadStream);
		osNo = Serializer.LoadShort(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		transactionId = Serializer.LoadLong(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		authTicket = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ReqHeader.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqHeader.Load() - Invalid message identifier");
		}

		// Load message data
		verMajor = Serializer.LoadShort(LoadStream);
		verMinor = Serializer.LoadShort(LoadStream);
		verProtocol = Serializer.LoadShort(LoadStream);
		osNo = Serializer.LoadShort(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		transactionId = Serializer.LoadLong(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		authTicket = Serializer.LoadString(LoadStream, "");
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
