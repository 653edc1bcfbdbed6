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

public class ToastLoginReqOAuthData implements IMessage
{
	public static final int nMsgID = 202512890;
	
	public int version;
	public String consumerKey;
	public String consumerKeySecret;
	public String token;
	public String tokenSecret;
	public String refreshToken;
	public long tokenExpireTime;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ToastLoginReqOAuthData()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ToastLoginReqOAuthData";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(version);
		nLength += Serializer.GetStringLength(consumerKey, "");
		nLength += Serializer.GetStringLength(consumerKeySecret, "");
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(tokenSecret, "");
		nLength += Serializer.GetStringLength(refreshToken, "");
		nLength += Serializer.GetLongLength(tokenExpireTime);

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(version);
		nLength += Serializer.GetStringMaxLength(consumerKey, "");
		nLength += Serializer.GetStringMaxLength(consumerKeySecret, "");
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(tokenSecret, "");
		nLength += Serializer.GetStringMaxLength(refreshToken, "");
		nLength += Serializer.GetLongLength(tokenExpireTime);

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveInt(SaveStream, version);
		Serializer.SaveString(SaveStream, consumerKey, "");
		Serializer.SaveString(SaveStream, consumerKeySecret, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, tokenSecret, "");
		Serializer.SaveString(SaveStream, refreshToken, "");
		Serializer.SaveLong(SaveStream, tokenExpireTime);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveInt(SaveStream, version);
		Serializer.SaveString(SaveStream, consumerKey, "");
		Serializer.SaveString(SaveStream, consumerKeySecret, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, tokenSecret, "");
		Serializer.SaveString(SaveStream, refreshToken, "");
		Serializer.SaveLong(SaveStream, tokenExpireTime);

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
				throw new XDRException("ToastLoginReqOAuthData.Load() - Invalid message identifier");
		}
		
		// Load message data
		version = Serializer.LoadInt(LoadStream);
		consumerKey = Serializer.LoadString(LoadStream, "");
		consumerKeySecret = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		tokenSecret = Serializer.LoadString(LoadStream, "");
		refreshToken = Serializer.LoadString(LoadStream, "");
		tokenExpireTime = Serializer.LoadLong(LoadStream);
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ToastLoginReqOAuthData.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ToastLoginReqOAuthData.Load() - Invalid message identifier");
		}

		// Load message data
		version = Serializer.LoadInt(LoadStream);
		consumerKey = Serializer.LoadString(LoadStream, "");
		consumerKeySecret = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		tokenSecret = Serializer.LoadString(LoadStream, "");
		refreshToken = Serializer.LoadString(LoadStream, "");
		tokenExpireTime = Serializer.LoadLong(LoadStream);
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
