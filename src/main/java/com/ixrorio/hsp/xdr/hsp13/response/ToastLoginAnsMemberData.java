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

public class ToastLoginAnsMemberData implements IMessage
{
	public static final int nMsgID = 183615370;
	
	public long memberNo;
	public String oAuthProvider;
	public String oAuthUserID;
	public String nickname;
	public String displayName;
	public String idType;
	public String birth;
	public String photoURL;
	public String thumbnailURL;
	public String reserved;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ToastLoginAnsMemberData()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ToastLoginAnsMemberData";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		nLength += Serializer.GetStringLength(oAuthUserID, "");
		nLength += Serializer.GetStringLength(nickname, "");
		nLength += Serializer.GetStringLength(displayName, "");
		nLength += Serializer.GetStringLength(idType, "");
		nLength += Serializer.GetStringLength(birth, "");
		nLength += Serializer.GetStringLength(photoURL, "");
		nLength += Serializer.GetStringLength(thumbnailURL, "");
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetStringMaxLength(oAuthUserID, "");
		nLength += Serializer.GetStringMaxLength(nickname, "");
		nLength += Serializer.GetStringMaxLength(displayName, "");
		nLength += Serializer.GetStringMaxLength(idType, "");
		nLength += Serializer.GetStringMaxLength(birth, "");
		nLength += Serializer.GetStringMaxLength(photoURL, "");
		nLength += Serializer.GetStringMaxLength(thumbnailURL, "");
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
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveString(SaveStream, oAuthUserID, "");
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveString(SaveStream, displayName, "");
		Serializer.SaveString(SaveStream, idType, "");
		Serializer.SaveString(SaveStream, birth, "");
		Serializer.SaveString(SaveStream, photoURL, "");
		Serializer.SaveString(SaveStream, thumbnailURL, "");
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
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveString(SaveStream, oAuthUserID, "");
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveString(SaveStream, displayName, "");
		Serializer.SaveString(SaveStream, idType, "");
		Serializer.SaveString(SaveStream, birth, "");
		Serializer.SaveString(SaveStream, photoURL, "");
		Serializer.SaveString(SaveStream, thumbnailURL, "");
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
				throw new XDRException("ToastLoginAnsMemberData.Load() - Invalid message identifier");
		}
		
		// Load message data
		memberNo = Serializer.LoadLong(LoadStream);
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		oAuthUserID = Serializer.LoadString(LoadStream, "");
		nickname = Serializer.LoadString(LoadStream, "");
		displayName = Serializer.LoadString(LoadStream, "");
		idType = Serializer.LoadString(LoadStream, "");
		birth = Serializer.LoadString(LoadStream, "");
		photoURL = Serializer.LoadString(LoadStream, "");
		thumbnailURL = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ToastLoginAnsMemberData.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ToastLoginAnsMemberData.Load() - Invalid message identifier");
		}

		// Load message data
		memberNo = Serializer.LoadLong(LoadStream);
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		oAuthUserID = Serializer.LoadString(LoadStream, "");
		nickname = Serializer.LoadString(LoadStream, "");
		displayName = Serializer.LoadString(LoadStream, "");
		idType = Serializer.LoadString(LoadStream, "");
		birth = Serializer.LoadString(LoadStream, "");
		photoURL = Serializer.LoadString(LoadStream, "");
		thumbnailURL = Serializer.LoadString(LoadStream, "");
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
