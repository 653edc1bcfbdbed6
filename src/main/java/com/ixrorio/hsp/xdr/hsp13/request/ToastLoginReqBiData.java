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

public class ToastLoginReqBiData implements IMessage
{
	public static final int nMsgID = 208013850;
	
	public String gameUUID;
	public String deviceIdentifier;
	public String deviceOS;
	public String deviceModel;
	public String telecom;
	public String gameClientVersion;
	public String marketCode;
	public String hspVersion;
	public String networkingType;
	public String clientIP;
	public short osNo;
	public String countryCode;
	public String reserved;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ToastLoginReqBiData()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ToastLoginReqBiData";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringLength(gameUUID, "");
		nLength += Serializer.GetStringLength(deviceIdentifier, "");
		nLength += Serializer.GetStringLength(deviceOS, "");
		nLength += Serializer.GetStringLength(deviceModel, "");
		nLength += Serializer.GetStringLength(telecom, "");
		nLength += Serializer.GetStringLength(gameClientVersion, "");
		nLength += Serializer.GetStringLength(marketCode, "");
		nLength += Serializer.GetStringLength(hspVersion, "");
		nLength += Serializer.GetStringLength(networkingType, "");
		nLength += Serializer.GetStringLength(clientIP, "");
		nLength += Serializer.GetShortLength(osNo);
		nLength += Serializer.GetStringLength(countryCode, "");
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringMaxLength(gameUUID, "");
		nLength += Serializer.GetStringMaxLength(deviceIdentifier, "");
		nLength += Serializer.GetStringMaxLength(deviceOS, "");
		nLength += Serializer.GetStringMaxLength(deviceModel, "");
		nLength += Serializer.GetStringMaxLength(telecom, "");
		nLength += Serializer.GetStringMaxLength(gameClientVersion, "");
		nLength += Serializer.GetStringMaxLength(marketCode, "");
		nLength += Serializer.GetStringMaxLength(hspVersion, "");
		nLength += Serializer.GetStringMaxLength(networkingType, "");
		nLength += Serializer.GetStringMaxLength(clientIP, "");
		nLength += Serializer.GetShortLength(osNo);
		nLength += Serializer.GetStringMaxLength(countryCode, "");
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
		Serializer.SaveString(SaveStream, gameUUID, "");
		Serializer.SaveString(SaveStream, deviceIdentifier, "");
		Serializer.SaveString(SaveStream, deviceOS, "");
		Serializer.SaveString(SaveStream, deviceModel, "");
		Serializer.SaveString(SaveStream, telecom, "");
		Serializer.SaveString(SaveStream, gameClientVersion, "");
		Serializer.SaveString(SaveStream, marketCode, "");
		Serializer.SaveString(SaveStream, hspVersion, "");
		Serializer.SaveString(SaveStream, networkingType, "");
		Serializer.SaveString(SaveStream, clientIP, "");
		Serializer.SaveShort(SaveStream, osNo);
		Serializer.SaveString(SaveStream, countryCode, "");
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
		Serializer.SaveString(SaveStream, gameUUID, "");
		Serializer.SaveString(SaveStream, deviceIdentifier, "");
		Serializer.SaveString(SaveStream, deviceOS, "");
		Serializer.SaveString(SaveStream, deviceModel, "");
		Serializer.SaveString(SaveStream, telecom, "");
		Serializer.SaveString(SaveStream, gameClientVersion, "");
		Serializer.SaveString(SaveStream, marketCode, "");
		Serializer.SaveString(SaveStream, hspVersion, "");
		Serializer.SaveString(SaveStream, networkingType, "");
		Serializer.SaveString(SaveStream, clientIP, "");
		Serializer.SaveShort(SaveStream, osNo);
		Serializer.SaveString(SaveStream, countryCode, "");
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
				throw new XDRException("ToastLoginReqBiData.Load() - Invalid message identifier");
		}
		
		// Load message data
		gameUUID = Serializer.LoadString(LoadStream, "");
		deviceIdentifier = Serializer.LoadString(LoadStream, "");
		deviceOS = Serializer.LoadString(LoadStream, "");
		deviceModel = Serializer.LoadString(LoadStream, "");
		telecom = Serializer.LoadString(LoadStream, "");
		gameClientVersion = Serializer.LoadString(LoadStream, "");
		marketCode = Serializer.LoadString(LoadStream, "");
		hspVersion = Serializer.LoadString(LoadStream, "");
		networkingType = Serializer.LoadString(LoadStream, "");
		clientIP = Serializer.LoadString(LoadStream, "");
		osNo = Serializer.LoadShort(LoadStream);
		countryCode = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ToastLoginReqBiData.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ToastLoginReqBiData.Load() - Invalid message identifier");
		}

		// Load message data
		gameUUID = Serializer.LoadString(LoadStream, "");
		deviceIdentifier = Serializer.LoadString(LoadStream, "");
		deviceOS = Serializer.LoadString(LoadStream, "");
		deviceModel = Serializer.LoadString(LoadStream, "");
		telecom = Serializer.LoadString(LoadStream, "");
		gameClientVersion = Serializer.LoadString(LoadStream, "");
		marketCode = Serializer.LoadString(LoadStream, "");
		hspVersion = Serializer.LoadString(LoadStream, "");
		networkingType = Serializer.LoadString(LoadStream, "");
		clientIP = Serializer.LoadString(LoadStream, "");
		osNo = Serializer.LoadShort(LoadStream);
		countryCode = Serializer.LoadString(LoadStream, "");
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
