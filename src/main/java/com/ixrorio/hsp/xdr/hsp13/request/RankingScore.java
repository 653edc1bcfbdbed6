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

public class RankingScore implements IMessage
{
	public static final int nMsgID = 259079226;
	
	public long memberNo;
	public int rankingFactor;
	public double rankingScore;
	public String rankingExtra;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public RankingScore()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "RankingScore";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(rankingFactor);
		nLength += Serializer.GetDoubleLength(rankingScore);
		nLength += Serializer.GetStringLength(rankingExtra, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(rankingFactor);
		nLength += Serializer.GetDoubleLength(rankingScore);
		nLength += Serializer.GetStringMaxLength(rankingExtra, "");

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
		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveDouble(SaveStream, rankingScore);
		Serializer.SaveString(SaveStream, rankingExtra, "");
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
		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveDouble(SaveStream, rankingScore);
		Serializer.SaveString(SaveStream, rankingExtra, "");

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
				throw new XDRException("RankingScore.Load() - Invalid message identifier");
		}
		
		// Load message data
		memberNo = Serializer.LoadLong(LoadStream);
		rankingFactor = Serializer.LoadInt(LoadStream);
		rankingScore = Serializer.LoadDouble(LoadStream);
		rankingExtra = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "RankingScore.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("RankingScore.Load() - Invalid message identifier");
		}

		// Load message data
		memberNo = Serializer.LoadLong(LoadStream);
		rankingFactor = Serializer.LoadInt(LoadStream);
		rankingScore = Serializer.LoadDouble(LoadStream);
		rankingExtra = Serializer.LoadString(LoadStream, "");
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
