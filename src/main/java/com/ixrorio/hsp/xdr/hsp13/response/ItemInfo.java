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

public class ItemInfo implements IMessage
{
	public static final int nMsgID = 145989370;
	
	public String itemId;
	public String itemName;
	public String itemType;
	public String itemEverlastingType;
	public String itemDescription;
	public String itemInformation;
	public int itemQuantity;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ItemInfo()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ItemInfo";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringLength(itemId, "");
		nLength += Serializer.GetStringLength(itemName, "");
		nLength += Serializer.GetStringLength(itemType, "");
		nLength += Serializer.GetStringLength(itemEverlastingType, "");
		nLength += Serializer.GetStringLength(itemDescription, "");
		nLength += Serializer.GetStringLength(itemInformation, "");
		nLength += Serializer.GetIntLength(itemQuantity);

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringMaxLength(itemId, "");
		nLength += Serializer.GetStringMaxLength(itemName, "");
		nLength += Serializer.GetStringMaxLength(itemType, "");
		nLength += Serializer.GetStringMaxLength(itemEverlastingType, "");
		nLength += Serializer.GetStringMaxLength(itemDescription, "");
		nLength += Serializer.GetStringMaxLength(itemInformation, "");
		nLength += Serializer.GetIntLength(itemQuantity);

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, itemId, "");
		Serializer.SaveString(SaveStream, itemName, "");
		Serializer.SaveString(SaveStream, itemType, "");
		Serializer.SaveString(SaveStream, itemEverlastingType, "");
		Serializer.SaveString(SaveStream, itemDescription, "");
		Serializer.SaveString(SaveStream, itemInformation, "");
		Serializer.SaveInt(SaveStream, itemQuantity);
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, itemId, "");
		Serializer.SaveString(SaveStream, itemName, "");
		Serializer.SaveString(SaveStream, itemType, "");
		Serializer.SaveString(SaveStream, itemEverlastingType, "");
		Serializer.SaveString(SaveStream, itemDescription, "");
		Serializer.SaveString(SaveStream, itemInformation, "");
		Serializer.SaveInt(SaveStream, itemQuantity);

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
				throw new XDRException("ItemInfo.Load() - Invalid message identifier");
		}
		
		// Load message data
		itemId = Serializer.LoadString(LoadStream, "");
		itemName = Serializer.LoadString(LoadStream, "");
		itemType = Serializer.LoadString(LoadStream, "");
		itemEverlastingType = Serializer.LoadString(LoadStream, "");
		itemDescription = Serializer.LoadString(LoadStream, "");
		itemInformation = Serializer.LoadString(LoadStream, "");
		itemQuantity = Serializer.LoadInt(LoadStream);
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ItemInfo.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ItemInfo.Load() - Invalid message identifier");
		}

		// Load message data
		itemId = Serializer.LoadString(LoadStream, "");
		itemName = Serializer.LoadString(LoadStream, "");
		itemType = Serializer.LoadString(LoadStream, "");
		itemEverlastingType = Serializer.LoadString(LoadStream, "");
		itemDescription = Serializer.LoadString(LoadStream, "");
		itemInformation = Serializer.LoadString(LoadStream, "");
		itemQuantity = Serializer.LoadInt(LoadStream);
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
