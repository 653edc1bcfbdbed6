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

public class GameInfo implements IMessage
{
	public static final int nMsgID = 93471562;
	
	public int gameNo;
	public String gameId;
	public String gameName;
	public String iconUrl;
	public String statusCode;
	public long adminMemberNo;
	public String redirectionUrl;
	public String bundleId;
	public String customUrl;
	public String firstPlayedYmdt;
	public String lastPlayedYmdt;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public GameInfo()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "GameInfo";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(gameId, "");
		nLength += Serializer.GetStringLength(gameName, "");
		nLength += Serializer.GetStringLength(iconUrl, "");
		nLength += Serializer.GetStringLength(statusCode, "");
		nLength += Serializer.GetLongLength(adminMemberNo);
		nLength += Serializer.GetStringLength(redirectionUrl, "");
		nLength += Serializer.GetStringLength(bundleId, "");
		nLength += Serializer.GetStringLength(customUrl, "");
		nLength += Serializer.GetStringLength(firstPlayedYmdt, "");
		nLength += Serializer.GetStringLength(lastPlayedYmdt, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringMaxLength(gameId, "");
		nLength += Serializer.GetStringMaxLength(gameName, "");
		nLength += Serializer.GetStringMaxLength(iconUrl, "");
		nLength += Serializer.GetStringMaxLength(statusCode, "");
		nLength += Serializer.GetLongLength(adminMemberNo);
		nLength += Serializer.GetStringMaxLength(redirectionUrl, "");
		nLength += Serializer.GetStringMaxLength(bundleId, "");
		nLength += Serializer.GetStringMaxLength(customUrl, "");
		nLength += Serializer.GetStringMaxLength(firstPlayedYmdt, "");
		nLength += Serializer.GetStringMaxLength(lastPlayedYmdt, "");

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, gameId, "");
		Serializer.SaveString(SaveStream, gameName, "");
		Serializer.SaveString(SaveStream, iconUrl, "");
		Serializer.SaveString(SaveStream, statusCode, "");
		Serializer.SaveLong(SaveStream, adminMemberNo);
		Serializer.SaveString(SaveStream, redirectionUrl, "");
		Serializer.SaveString(SaveStream, bundleId, "");
		Serializer.SaveString(SaveStream, customUrl, "");
		Serializer.SaveString(SaveStream, firstPlayedYmdt, "");
		Serializer.SaveString(SaveStream, lastPlayedYmdt, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, gameId, "");
		Serializer.SaveString(SaveStream, gameName, "");
		Serializer.SaveString(SaveStream, iconUrl, "");
		Serializer.SaveString(SaveStream, statusCode, "");
		Serializer.SaveLong(SaveStream, adminMemberNo);
		Serializer.SaveString(SaveStream, redirectionUrl, "");
		Serializer.SaveString(SaveStream, bundleId, "");
		Serializer.SaveString(SaveStream, customUrl, "");
		Serializer.SaveString(SaveStream, firstPlayedYmdt, "");
		Serializer.SaveString(SaveStream, lastPlayedYmdt, "");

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
				throw new XDRException("GameInfo.Load() - Invalid message identifier");
		}
		
		// Load message data
		gameNo = Serializer.LoadInt(LoadStream);
		gameId = Serializer.LoadString(LoadStream, "");
		gameName = Serializer.LoadString(LoadStream, "");
		iconUrl = Serializer.LoadString(LoadStream, "");
		statusCode = Serializer.LoadString(LoadStream, "");
		adminMemberNo = Serializer.LoadLong(LoadStream);
		redirectionUrl = Serializer.LoadString(LoadStream, "");
		bundleId = Serializer.LoadString(LoadStream, "");
		customUrl = Serializer.LoadString(LoadStream, "");
		firstPlayedYmdt = Serializer.LoadString(LoadStream, "");
		lastPlayedYmdt = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "GameInfo.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("GameInfo.Load() - Invalid message identifier");
		}

		// Load message data
		gameNo = Serializer.LoadInt(LoadStream);
		gameId = Serializer.LoadString(LoadStream, "");
		gameName = Serializer.LoadString(LoadStream, "");
		iconUrl = Serializer.LoadString(LoadStream, "");
		statusCode = Serializer.LoadString(LoadStream, "");
		adminMemberNo = Serializer.LoadLong(LoadStream);
		redirectionUrl = Serializer.LoadString(LoadStream, "");
		bundleId = Serializer.LoadString(LoadStream, "");
		customUrl = Serializer.LoadString(LoadStream, "");
		firstPlayedYmdt = Serializer.LoadString(LoadStream, "");
		lastPlayedYmdt = Serializer.LoadString(LoadStream, "");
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
