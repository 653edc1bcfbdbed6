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

public class PaymentResult implements IMessage
{
	public static final int nMsgID = 180966906;
	
	public String paymentStatus;
	public long txId;
	public String productId;
	public String message;
	public String jsonInfos;
	public String returnUrl;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public PaymentResult()
	{
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "PaymentResult";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringLength(paymentStatus, "");
		nLength += Serializer.GetLongLength(txId);
		nLength += Serializer.GetStringLength(productId, "");
		nLength += Serializer.GetStringLength(message, "");
		nLength += Serializer.GetStringLength(jsonInfos, "");
		nLength += Serializer.GetStringLength(returnUrl, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetStringMaxLength(paymentStatus, "");
		nLength += Serializer.GetLongLength(txId);
		nLength += Serializer.GetStringMaxLength(productId, "");
		nLength += Serializer.GetStringMaxLength(message, "");
		nLength += Serializer.GetStringMaxLength(jsonInfos, "");
		nLength += Serializer.GetStringMaxLength(returnUrl, "");

		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, paymentStatus, "");
		Serializer.SaveLong(SaveStream, txId);
		Serializer.SaveString(SaveStream, productId, "");
		Serializer.SaveString(SaveStream, message, "");
		Serializer.SaveString(SaveStream, jsonInfos, "");
		Serializer.SaveString(SaveStream, returnUrl, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveString(SaveStream, paymentStatus, "");
		Serializer.SaveLong(SaveStream, txId);
		Serializer.SaveString(SaveStream, productId, "");
		Serializer.SaveString(SaveStream, message, "");
		Serializer.SaveString(SaveStream, jsonInfos, "");
		Serializer.SaveString(SaveStream, returnUrl, "");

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
				throw new XDRException("PaymentResult.Load() - Invalid message identifier");
		}
		
		// Load message data
		paymentStatus = Serializer.LoadString(LoadStream, "");
		txId = Serializer.LoadLong(LoadStream);
		productId = Serializer.LoadString(LoadStream, "");
		message = Serializer.LoadString(LoadStream, "");
		jsonInfos = Serializer.LoadString(LoadStream, "");
		returnUrl = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "PaymentResult.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("PaymentResult.Load() - Invalid message identifier");
		}

		// Load message data
		paymentStatus = Serializer.LoadString(LoadStream, "");
		txId = Serializer.LoadLong(LoadStream);
		productId = Serializer.LoadString(LoadStream, "");
		message = Serializer.LoadString(LoadStream, "");
		jsonInfos = Serializer.LoadString(LoadStream, "");
		returnUrl = Serializer.LoadString(LoadStream, "");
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
