/*
 * Encodes a request made of a nested header, an int game number and two strings into bytes, and
 * decodes it back, through either a stream or a byte array. Every length, save and load method
 * walks the fields in one order (header, gameNo, startVoidedDate, endVoidedDate), so a change to
 * one method must be made in all six. A private flag, set before any of these calls, decides
 * whether a leading int identifier is written, counted and checked, and the writing and reading
 * sides must agree on it.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqVoidedItemList implements IMessage 
{
	//
	//		Data fields
	//
	public static final int nMsgID = 0x0CC19C6A;

	/**
	 * Serialized first through the serializer's nested-message calls, so its bytes come before
	 * gameNo.
	 */
	public ReqHeader header = new ReqHeader(); 

	public int gameNo; 
	public String startVoidedDate; 
	public String endVoidedDate; 

	
	/**
	 * False by default, so a lone instance carries its identifier; when true, the identifier is
	 * left out of lengths, saves and loads alike.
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
		return "ReqVoidedItemList";
	}

	public int GetLength() throws XDRException 
	{
		// Exact encoded size for the current field values; GetMaxLength differs only in taking
		// each string's maximum size instead.
		int nLength = 0;
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
		nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer. GetMessageLength(header);

		nLength += Serializer. GetIntLength(gameNo);

		nLength += Serializer. GetStringLength(startVoidedDate, "");

		nLength += Serializer. GetStringLength(endVoidedDate, "");

		return nLength;
	}

	//
	//		Returns maximum size of the message
	//
	public int GetMaxLength() throws XDRException 
	{
		// Upper bound that Save() uses to size its array, so the writes there cannot run past its
		// end.
		int nLength = 0;
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
		nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer. GetMessageLength(header);

		nLength += Serializer. GetIntLength(gameNo);

		nLength += Serializer. GetStringMaxLength(startVoidedDate, "");

		nLength += Serializer. GetStringMaxLength(endVoidedDate, "");

		return nLength;
	}

	public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDRException 
	{
		// The wrapper is not closed, so the caller's stream stays open; writeInt puts the
		// identifier out as four big-endian bytes.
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

		Serializer.SaveInt(SaveStream, gameNo); 

		Serializer.SaveString(SaveStream, startVoidedDate, ""); 

		Serializer.SaveString(SaveStream, endVoidedDate, ""); 

	}

	public byte[] Save() throws java.io.IOException, XDRException 
	{
		// Sized by the maximum rather than the exact length, then trimmed below once the real size
		// is known.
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

		Serializer.SaveInt(SaveStream, gameNo); 

		Serializer.SaveString(SaveStream, startVoidedDate, ""); 

		Serializer.SaveString(SaveStream, endVoidedDate, ""); 

		byte[] Result;
				
		// Trims to what was written: if the maximum came to 100 bytes and the position ends at 60,
		// a 60-byte copy is returned; if they are equal, the buffer itself is returned with no
		// copy.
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
			// readInt throws EOFException when fewer than four bytes remain.
			nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("ReqVoidedItemList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(LoadStream, header); 

		gameNo = Serializer.LoadInt(LoadStream); 

		startVoidedDate = Serializer.LoadString(LoadStream, ""); 

		endVoidedDate = Serializer.LoadString(LoadStream, ""); 

	}

	public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException 
	{
		// An offset equal to the length is refused too, so an empty array always throws here.
		if (offset >= Stream.length || offset < 0) {
			throw new XDRException("ReqVoidedItemList.Load() - Invalid value of offset");
		}
		// Wrapping shares the caller's array rather than copying it; the position is then moved so
		// reading starts at offset.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
			int nTempMsgID = 0;
			nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("ReqVoidedItemList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(LoadStream, header); 

		gameNo = Serializer.LoadInt(LoadStream); 

		startVoidedDate = Serializer.LoadString(LoadStream, ""); 

		endVoidedDate = Serializer.LoadString(LoadStream, ""); 

		// Bytes consumed from offset: starting at 10 and ending at 58 gives 48, so a caller can
		// step to whatever follows in the array.
		return LoadStream.position() - offset;
	}


	public void SetSubMessageFlag(boolean bSubMessageFlag) 
	{
		// Takes effect on the next length, save or load call; bytes already produced are not
		// changed.
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() 
	{
		return this.bSubMessageFlag;
	}
	
}
