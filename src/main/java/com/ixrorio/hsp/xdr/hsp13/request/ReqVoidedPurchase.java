/*
 * Encodes a request holding a nested header, two strings, a long time value and one more string,
 * and decodes it back through a stream or a byte array. All six length, save and load methods
 * follow one field order (header, storeId, orderId, voidedTimeMillis, reserved), and reordering
 * any one of them breaks decoding of what the others produce. The private sub-message flag
 * controls whether an int identifier leads the bytes, and it must be set the same way before
 * saving and before loading.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqVoidedPurchase implements IMessage 
{
	//
	//		Data fields
	//
	public static final int nMsgID = 0x0E7DA71A;

	/**
	 * Written and read first, ahead of storeId, through the serializer's nested-message calls.
	 */
	public ReqHeader header = new ReqHeader(); 

	public String storeId; 
	public String orderId; 
	/**
	 * Both GetLength and GetMaxLength count it with GetLongLength, so it adds the same amount to
	 * each.
	 */
	public long voidedTimeMillis; 
	public String reserved; 

	
	/**
	 * When true, the identifier is skipped in both length methods, both saves and both loads.
	 */
	private boolean bSubMessageFlag = false;
	
	
	//
	//		Implementation of IMessage interface
	//
	public int GetID() 
	{
		return nMsgID;
	}

	public String GetName() 
	{
		return "ReqVoidedPurchase";
	}

	public int GetLength() throws XDRException 
	{
		// Exact size for the present values; the loop-free sum mirrors the save order field by
		// field.
		int nLength = 0;
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
		nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer. GetMessageLength(header);

		nLength += Serializer. GetStringLength(storeId, "");

		nLength += Serializer. GetStringLength(orderId, "");

		nLength += Serializer. GetLongLength(voidedTimeMillis);

		nLength += Serializer. GetStringLength(reserved, "");

		return nLength;
	}

	//
	//		Returns maximum size of the message
	//
	public int GetMaxLength() throws XDRException 
	{
		// Worst-case size using each string's maximum length; Save() relies on it to allocate
		// enough room.
		int nLength = 0;
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
		nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer. GetMessageLength(header);

		nLength += Serializer. GetStringMaxLength(storeId, "");

		nLength += Serializer. GetStringMaxLength(orderId, "");

		nLength += Serializer. GetLongLength(voidedTimeMillis);

		nLength += Serializer. GetStringMaxLength(reserved, "");

		return nLength;
	}

	public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDRException 
	{
		// Writes go straight to the caller's stream, which is left open.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
			//
			//		Save message identifier
			//
			SaveStream.writeInt(nMsgID);
		}

		Serializer.SaveMessage(SaveStream, header); 

		Serializer.SaveString(SaveStream, storeId, ""); 

		Serializer.SaveString(SaveStream, orderId, ""); 

		Serializer.SaveLong(SaveStream, voidedTimeMillis); 

		Serializer.SaveString(SaveStream, reserved, ""); 

	}

	public byte[] Save() throws java.io.IOException, XDRException 
	{
		// Allocated at the maximum size and trimmed afterwards to the bytes actually written.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
			//
			//		Save message identifier
			//
			SaveStream.putInt(nMsgID);
		}

		Serializer.SaveMessage(SaveStream, header); 

		Serializer.SaveString(SaveStream, storeId, ""); 

		Serializer.SaveString(SaveStream, orderId, ""); 

		Serializer.SaveLong(SaveStream, voidedTimeMillis); 

		Serializer.SaveString(SaveStream, reserved, ""); 

		byte[] Result;
				
		// For example, a 120-byte maximum with writing ending at position 70 yields a 70-byte
		// copy; an exact fit returns the array unchanged.
		if (SaveStream.position() != Stream.length) {
			Result = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, Result, 0, SaveStream.position());
		}
		else {
			Result = Stream;
		}
		return Result;
	}

	public void Load(java.io.InputStream Stream) throws java.io.IOException, XDRException 
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
			int nTempMsgID = 0;
			// Throws EOFException if the stream ends before four bytes arrive; a wrong value stops
			// the load before any field is touched.
			nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("ReqVoidedPurchase.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(LoadStream, header); 

		storeId = Serializer.LoadString(LoadStream, ""); 

		orderId = Serializer.LoadString(LoadStream, ""); 

		voidedTimeMillis = Serializer.LoadLong(LoadStream); 

		reserved = Serializer.LoadString(LoadStream, ""); 

	}

	public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException 
	{
		// Rejects negative offsets and offsets at or past the end, so a zero-length array is
		// always refused.
		if (offset >= Stream.length || offset < 0) {
			throw new XDRException("ReqVoidedPurchase.Load() - Invalid value of offset");
		}
		// The buffer views the caller's array without copying it; reading starts once the position
		// is set to offset.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
			int nTempMsgID = 0;
			nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("ReqVoidedPurchase.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(LoadStream, header); 

		storeId = Serializer.LoadString(LoadStream, ""); 

		orderId = Serializer.LoadString(LoadStream, ""); 

		voidedTimeMillis = Serializer.LoadLong(LoadStream); 

		reserved = Serializer.LoadString(LoadStream, ""); 

		// Returns bytes consumed: offset 5 with the position ending at 45 gives 40.
		return LoadStream.position() - offset;
	}


	public void SetSubMessageFlag(boolean bSubMessageFlag) 
	{
		// Later calls honor the new value; nothing is re-encoded.
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() 
	{
		return this.bSubMessageFlag;
	}
	
}
