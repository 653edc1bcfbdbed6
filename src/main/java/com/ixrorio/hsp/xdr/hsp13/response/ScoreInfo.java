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

public class ScoreInfo implements IMessage
{
	public static final int nMsgID = 210845370;
	
	public long memberNo;
	public double score;
	public int grade;
	public int changeGrade;
	public String extraData;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ScoreInfo()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ScoreInfo";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetDoubleLength(score);
		nLength += Serializer.GetIntLength(grade);
		nLength += Serializer.GetIntLength(changeGrade);
		nLength += Serializer.GetStringLength(extraData, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetDoubleLength(score);
		nLength += Serializer.GetIntLength(grade);
		nLength += Serializer.GetIntLength(changeGrade);
		nLength += Serializer.GetStringMaxLength(extraData, "");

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
		Serializer.SaveDouble(SaveStream, score);
		Serializer.SaveInt(SaveStream, grade);
		Serializer.SaveInt(SaveStream, changeGrade);
		Serializer.SaveString(SaveStream, extraData, "");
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
		Serializer.SaveDouble(SaveStream, score);
		Serializer.SaveInt(SaveStream, grade);
		Serializer.SaveInt(SaveStream, changeGrade);
		Serializer.SaveString(SaveStream, extraData, "");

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
				throw new XDRException("ScoreInfo.Load() - Invalid message identifier");
		}
		
		// Load message data
		memberNo = Serializer.LoadLong(LoadStream);
		score = Serializer.LoadDouble(LoadStream);
		grade = Serializer.LoadInt(LoadStream);
		changeGrade = Serializer.LoadInt(LoadStream);
		extraData = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ScoreInfo.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ScoreInfo.Load() - Invalid message identifier");
		}

		// Load message data
		memberNo = Serializer.LoadLong(LoadStream);
		score = Serializer.LoadDouble(LoadStream);
		grade = Serializer.LoadInt(LoadStream);
		changeGrade = Serializer.LoadInt(LoadStream);
		extraData = Serializer.LoadString(LoadStream, "");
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
