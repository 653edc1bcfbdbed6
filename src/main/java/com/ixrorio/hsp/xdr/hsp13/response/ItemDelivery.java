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

public class ItemDelivery implements IMessage
{
	public static final int nMsgID = 205341012;
	
	public long itemSequence;
	public String itemId;
	public int quantity;
	public String storeId;
	public long sentMemberNo;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ItemDelivery()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ItemDelivery";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(itemSequence);
		nLength += Serializer.GetStringLength(itemId, "");
		nLength += Serializer.GetIntLength(quantity);
		nLength += Serializer.GetStringLength(storeId, "");
		nLength += Serializer.GetLongLength(sentMemberNo);
		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(itemSequence);
		nLength += Serializer.GetStringMaxLength(itemId, "");
		nLength += Serializer.GetIntLength(quantity);
		nLength += Serializer.GetStringMaxLength(storeId, "");
		nLength += Serializer.GetLongLength(sentMemberNo);
		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveLong(SaveStream, itemSequence);
		Serializer.SaveString(SaveStream, itemId, "");
		Serializer.SaveInt(SaveStream, quantity);
		Serializer.SaveString(SaveStream, storeId, "");
		Serializer.SaveLong(SaveStream, sentMemberNo);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveLong(SaveStream, itemSequence);
		Serializer.SaveString(SaveStream, itemId, "");
		Serializer.SaveInt(SaveStream, quantity);
		Serializer.SaveString(SaveStream, storeId, "");
		Serializer.SaveLong(SaveStream, sentMemberNo);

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
				throw new XDRException("ItemDelivery.Load() - Invalid message identifier");
		}
		
		// Load message data
		itemSequence = Serializer.LoadLong(LoadStream);
		itemId = Serializer.LoadString(LoadStream, "");
		quantity = Serializer.LoadInt(LoadStream);
		storeId = Serializer.LoadString(LoadStream, "");
		sentMemberNo = Serializer.LoadLong(LoadStream);
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ItemDelivery.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ItemDelivery.Load() - Invalid message identifier");
		}

		// Load message data
		itemSequence = Serializer.LoadLong(LoadStream);
		itemId = Serializer.LoadString(LoadStream, "");
		quantity = Serializer.LoadInt(LoadStream);
		storeId = Serializer.LoadString(LoadStream, "");
		sentMemberNo = Serializer.LoadLong(LoadStream);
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
