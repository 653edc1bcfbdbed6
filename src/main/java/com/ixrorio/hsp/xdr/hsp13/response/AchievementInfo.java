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

public class AchievementInfo implements IMessage
{
	public static final int nMsgID = 157862442;
	
	public String achieveId;
	public String title;
	public String detail;
	public int score;
	public String achievedIconUrl;
	public String unachievedIconUrl;
	public boolean achieved;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public AchievementInfo()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "AchievementInfo";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringLength(achieveId, "");
		nLength += Serializer.GetStringLength(title, "");
		nLength += Serializer.GetStringLength(detail, "");
		nLength += Serializer.GetIntLength(score);
		nLength += Serializer.GetStringLength(achievedIconUrl, "");
		nLength += Serializer.GetStringLength(unachievedIconUrl, "");
		nLength += Serializer.GetBooleanLength(achieved);

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringMaxLength(achieveId, "");
		nLength += Serializer.GetStringMaxLength(title, "");
		nLength += Serializer.GetStringMaxLength(detail, "");
		nLength += Serializer.GetIntLength(score);
		nLength += Serializer.GetStringMaxLength(achievedIconUrl, "");
		nLength += Serializer.GetStringMaxLength(unachievedIconUrl, "");
		nLength += Serializer.GetBooleanLength(achieved);

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, achieveId, "");
		Serializer.SaveString(SaveStream, title, "");
		Serializer.SaveString(SaveStream, detail, "");
		Serializer.SaveInt(SaveStream, score);
		Serializer.SaveString(SaveStream, achievedIconUrl, "");
		Serializer.SaveString(SaveStream, unachievedIconUrl, "");
		Serializer.SaveBoolean(SaveStream, achieved);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, achieveId, "");
		Serializer.SaveString(SaveStream, title, "");
		Serializer.SaveString(SaveStream, detail, "");
		Serializer.SaveInt(SaveStream, score);
		Serializer.SaveString(SaveStream, achievedIconUrl, "");
		Serializer.SaveString(SaveStream, unachievedIconUrl, "");
		Serializer.SaveBoolean(SaveStream, achieved);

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
				throw new XDRException("AchievementInfo.Load() - Invalid message identifier");
		}
		
		// Load message data
		achieveId = Serializer.LoadString(LoadStream, "");
		title = Serializer.LoadString(LoadStream, "");
		detail = Serializer.LoadString(LoadStream, "");
		score = Serializer.LoadInt(LoadStream);
		achievedIconUrl = Serializer.LoadString(LoadStream, "");
		unachievedIconUrl = Serializer.LoadString(LoadStream, "");
		achieved = Serializer.LoadBoolean(LoadStream);
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "AchievementInfo.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("AchievementInfo.Load() - Invalid message identifier");
		}

		// Load message data
		achieveId = Serializer.LoadString(LoadStream, "");
		title = Serializer.LoadString(LoadStream, "");
		detail = Serializer.LoadString(LoadStream, "");
		score = Serializer.LoadInt(LoadStream);
		achievedIconUrl = Serializer.LoadString(LoadStream, "");
		unachievedIconUrl = Serializer.LoadString(LoadStream, "");
		achieved = Serializer.LoadBoolean(LoadStream);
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
