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

public class LoginReqCommonData implements IMessage
{
	public static final int nMsgID = 30201418;
	
	public String sessionID;
	public String serviceDomain;
	public String machineID;
	public String mac;
	public String udid;
	public int gameNo;
	public short osNo;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public LoginReqCommonData()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "LoginReqCommonData";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringLength(sessionID, "");
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(machineID, "");
		nLength += Serializer.GetStringLength(mac, "");
		nLength += Serializer.GetStringLength(udid, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetShortLength(osNo);

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringMaxLength(sessionID, "");
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(machineID, "");
		nLength += Serializer.GetStringMaxLength(mac, "");
		nLength += Serializer.GetStringMaxLength(udid, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetShortLength(osNo);

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, sessionID, "");
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, machineID, "");
		Serializer.SaveString(SaveStream, mac, "");
		Serializer.SaveString(SaveStream, udid, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveShort(SaveStream, osNo);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, sessionID, "");
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, machineID, "");
		Serializer.SaveString(SaveStream, mac, "");
		Serializer.SaveString(SaveStream, udid, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveShort(SaveStream, osNo);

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
				throw new XDRException("LoginReqCommonData.Load() - Invalid message identifier");
		}
		
		// Load message data
		sessionID = Serializer.LoadString(LoadStream, "");
		serviceDomain = Serializer.LoadString(LoadStream, "");
		machineID = Serializer.LoadString(LoadStream, "");
		mac = Serializer.LoadString(LoadStream, "");
		udid = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		osNo = Serializer.LoadShort(LoadStream);
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "LoginReqCommonData.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("LoginReqCommonData.Load() - Invalid message identifier");
		}

		// Load message data
		sessionID = Serializer.LoadString(LoadStream, "");
		serviceDomain = Serializer.LoadString(LoadStream, "");
		machineID = Serializer.LoadString(LoadStream, "");
		mac = Serializer.LoadString(LoadStream, "");
		udid = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		osNo = Serializer.LoadShort(LoadStream);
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
