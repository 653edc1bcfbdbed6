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

public class ProductInfoResult implements IMessage
{
	public static final int nMsgID = 107334650;
	
	public Vector productInfoList;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ProductInfoResult()
	{
		productInfoList = new Vector();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ProductInfoResult";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += 4;
		for(int i=0; i<productInfoList.size(); i++)
		{
			Object obj = productInfoList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("ProductInfoResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			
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

		nLength += 4;
		for(int i=0; i<productInfoList.size(); i++)
		{
			Object obj = productInfoList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("ProductInfoResult.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			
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
		Serializer.SaveInt(SaveStream, productInfoList.size());
		for(int i=0; i<productInfoList.size(); i++)
		{
			Object obj = productInfoList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("ProductInfoResult.Save() - Invalid element type. Element type must be XDR.IMessage.");
			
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
		Serializer.SaveInt(SaveStream, productInfoList.size());
		for(int i=0; i<productInfoList.size(); i++)
		{
			Object obj = productInfoList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("ProductInfoResult.Save() - Invalid element type. Element type must be XDR.IMessage.");
			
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
				throw new XDRException("ProductInfoResult.Load() - Invalid message identifier");
		}
		
		// Load message data
		productInfoList.clear();
		int productInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < productInfoList_ItemCount; i++)
		{
			ProductInfo productInfoList_Item = new ProductInfo();
			Serializer.LoadMessage(LoadStream, productInfoList_Item);
			productInfoList.addElement(productInfoList_Item);
		}
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ProductInfoResult.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ProductInfoResult.Load() - Invalid message identifier");
		}

		// Load message data
		productInfoList.clear();
		int productInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < productInfoList_ItemCount; i++)
		{
			ProductInfo productInfoList_Item = new ProductInfo();
			Serializer.LoadMessage(LoadStream, productInfoList_Item);
			productInfoList.addElement(productInfoList_Item);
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
