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

/**
 * A payment log line, or (clientStatus) the client status of the transaction.
 * paymentHeader is the JSON of PaymentUtil.makeHeaderParams.
 */
public class ReqPaymentWriteLogByMashup implements IMessage
{
	public static final int nMsgID = 183003470;
	
	public ReqHeader header;
	public String paymentHeader;
	public boolean clientStatus;
	public String detail;
	public String data;
	public String receipt;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ReqPaymentWriteLogByMashup()
	{
		header = new ReqHeader();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ReqPaymentWriteLogByMashup";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(paymentHeader, "");
		nLength += Serializer.GetBooleanLength(clientStatus);
		nLength += Serializer.GetStringLength(detail, "");
		nLength += Serializer.GetStringLength(data, "");
		nLength += Serializer.GetStringLength(receipt, "");
		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(paymentHeader, "");
		nLength += Serializer.GetBooleanLength(clientStatus);
		nLength += Serializer.GetStringMaxLength(detail, "");
		nLength += Serializer.GetStringMaxLength(data, "");
		nLength += Serializer.GetStringMaxLength(receipt, "");
		return nLength;
	}
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, paymentHeader, "");
		Serializer.SaveBoolean(SaveStream, clientStatus);
		Serializer.SaveString(SaveStream, detail, "");
		Serializer.SaveString(SaveStream, data, "");
		Serializer.SaveString(SaveStream, receipt, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		// Save message identifier
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		// Save message to stream
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, paymentHeader, "");
		Serializer.SaveBoolean(SaveStream, clientStatus);
		Serializer.SaveString(SaveStream, detail, "");
		Serializer.SaveString(SaveStream, data, "");
		Serializer.SaveString(SaveStream, receipt, "");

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
				throw new XDRException("ReqPaymentWriteLogByMashup.Load() - Invalid message identifier");
		}
		
		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		paymentHeader = Serializer.LoadString(LoadStream, "");
		clientStatus = Serializer.LoadBoolean(LoadStream);
		detail = Serializer.LoadString(LoadStream, "");
		data = Serializer.LoadString(LoadStream, "");
		receipt = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ReqPaymentWriteLogByMashup.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqPaymentWriteLogByMashup.Load() - Invalid message identifier");
		}

		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		paymentHeader = Serializer.LoadString(LoadStream, "");
		clientStatus = Serializer.LoadBoolean(LoadStream);
		detail = Serializer.LoadString(LoadStream, "");
		data = Serializer.LoadString(LoadStream, "");
		receipt = Serializer.LoadString(LoadStream, "");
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
