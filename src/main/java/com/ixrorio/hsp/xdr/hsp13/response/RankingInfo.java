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

public class RankingInfo implements IMessage
{
	public static final int nMsgID = 64029338;
	
	public int rankingFactor;
	public int rankingPeriod;
	public String name;
	public String unit;
	public String resetYmdt;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public RankingInfo()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "RankingInfo";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(rankingFactor);
		nLength += Serializer.GetIntLength(rankingPeriod);
		nLength += Serializer.GetStringLength(name, "");
		nLength += Serializer.GetStringLength(unit, "");
		nLength += Serializer.GetStringLength(resetYmdt, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetIntLength(rankingFactor);
		nLength += Serializer.GetIntLength(rankingPeriod);
		nLength += Serializer.GetStringMaxLength(name, "");
		nLength += Serializer.GetStringMaxLength(unit, "");
		nLength += Serializer.GetStringMaxLength(resetYmdt, "");

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveInt(SaveStream, rankingPeriod);
		Serializer.SaveString(SaveStream, name, "");
		Serializer.SaveString(SaveStream, unit, "");
		Serializer.SaveString(SaveStream, resetYmdt, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveInt(SaveStream, rankingPeriod);
		Serializer.SaveString(SaveStream, name, "");
		Serializer.SaveString(SaveStream, unit, "");
		Serializer.SaveString(SaveStream, resetYmdt, "");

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
				throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}
		
		// Load message data
		rankingFactor = Serializer.LoadInt(LoadStream);
		rankingPeriod = Serializer.LoadInt(LoadStream);
		name = Serializer.LoadString(LoadStream, "");
		unit = Serializer.LoadString(LoadStream, "");
		resetYmdt = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "RankingInfo.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}

		// Load message data
		rankingFactor = Serializer.LoadInt(LoadStream);
		rankingPeriod = Serializer.LoadInt(LoadStream);
		name = Serializer.LoadString(LoadStream, "");
		unit = Serializer.LoadString(LoadStream, "");
		resetYmdt = Serializer.LoadString(LoadStream, "");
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
