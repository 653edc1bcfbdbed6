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
import java.util.Vector;

public class ProductInfo implements IMessage
{
	public static final int nMsgID = 6511706;
	
	public String productId;
	public String productName;
	public String productDescription;
	public String productInformation;
	public String currency;
	public double price;
	public long validStartDate;
	public long validEndDate;
	public Vector itemInfoList;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ProductInfo()
	{
		itemInfoList = new Vector();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ProductInfo";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringLength(productId, "");
		nLength += Serializer.GetStringLength(productName, "");
		nLength += Serializer.GetStringLength(productDescription, "");
		nLength += Serializer.GetStringLength(productInformation, "");
		nLength += Serializer.GetStringLength(currency, "");
		nLength += Serializer.GetDoubleLength(price);
		nLength += Serializer.GetLongLength(validStartDate);
		nLength += Serializer.GetLongLength(validEndDate);
		nLength += 4;
		for(int i=0; i<itemInfoList.size(); i++)
		{
			Object obj = itemInfoList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("ProductInfo.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			
			nLength += Serializer.GetMessageLength((IMessage)obj);
		}

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringMaxLength(productId, "");
		nLength += Serializer.GetStringMaxLength(productName, "");
		nLength += Serializer.GetStringMaxLength(productDescription, "");
		nLength += Serializer.GetStringMaxLength(productInformation, "");
		nLength += Serializer.GetStringMaxLength(currency, "");
		nLength += Serializer.GetDoubleLength(price);
		nLength += Serializer.GetLongLength(validStartDate);
		nLength += Serializer.GetLongLength(validEndDate);
		nLength += 4;
		for(int i=0; i<itemInfoList.size(); i++)
		{
			Object obj = itemInfoList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("ProductInfo.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			
			nLength += Serializer.GetMessageLength((IMessage)obj);
		}

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, productId, "");
		Serializer.SaveString(SaveStream, productName, "");
		Serializer.SaveString(SaveStream, productDescription, "");
		Serializer.SaveString(SaveStream, productInformation, "");
		Serializer.SaveString(SaveStream, currency, "");
		Serializer.SaveDouble(SaveStream, price);
		Serializer.SaveLong(SaveStream, validStartDate);
		Serializer.SaveLong(SaveStream, validEndDate);
		Serializer.SaveInt(SaveStream, itemInfoList.size());
		for(int i=0; i<itemInfoList.size(); i++)
		{
			Object obj = itemInfoList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("ProductInfo.Save() - Invalid element type. Element type must be XDR.IMessage.");
			
			Serializer.SaveMessage(SaveStream, (IMessage)obj);
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, productId, "");
		Serializer.SaveString(SaveStream, productName, "");
		Serializer.SaveString(SaveStream, productDescription, "");
		Serializer.SaveString(SaveStream, productInformation, "");
		Serializer.SaveString(SaveStream, currency, "");
		Serializer.SaveDouble(SaveStream, price);
		Serializer.SaveLong(SaveStream, validStartDate);
		Serializer.SaveLong(SaveStream, validEndDate);
		Serializer.SaveInt(SaveStream, itemInfoList.size());
		for(int i=0; i<itemInfoList.size(); i++)
		{
			Object obj = itemInfoList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("ProductInfo.Save() - Invalid element type. Element type must be XDR.IMessage.");
			
			Serializer.SaveMessage(SaveStream, (IMessage)obj);
		}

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
				throw new XDRException("ProductInfo.Load() - Invalid message identifier");
		}
		
		// Load message data
		productId = Serializer.LoadString(LoadStream, "");
		productName = Serializer.LoadString(LoadStream, "");
		productDescription = Serializer.LoadString(LoadStream, "");
		productInformation = Serializer.LoadString(LoadStream, "");
		currency = Serializer.LoadString(LoadStream, "");
		price = Serializer.LoadDouble(LoadStream);
		validStartDate = Serializer.LoadLong(LoadStream);
		validEndDate = Serializer.LoadLong(LoadStream);
		itemInfoList.clear();
		int itemInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < itemInfoList_ItemCount; i++)
		{
			ItemInfo itemInfoList_Item = new ItemInfo();
			Serializer.LoadMessage(LoadStream, itemInfoList_Item);
			itemInfoList.addElement(itemInfoList_Item);
		}
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ProductInfo.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ProductInfo.Load() - Invalid message identifier");
		}

		// Load message data
		productId = Serializer.LoadString(LoadStream, "");
		productName = Serializer.LoadString(LoadStream, "");
		productDescription = Serializer.LoadString(LoadStream, "");
		productInformation = Serializer.LoadString(LoadStream, "");
		currency = Serializer.LoadString(LoadStream, "");
		price = Serializer.LoadDouble(LoadStream);
		validStartDate = Serializer.LoadLong(LoadStream);
		validEndDate = Serializer.LoadLong(LoadStream);
		itemInfoList.clear();
		int itemInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < itemInfoList_ItemCount; i++)
		{
			ItemInfo itemInfoList_Item = new ItemInfo();
			Serializer.LoadMessage(LoadStream, itemInfoList_Item);
			itemInfoList.addElement(itemInfoList_Item);
		}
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
