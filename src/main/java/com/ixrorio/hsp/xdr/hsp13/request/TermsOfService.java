/*
 * Encodes four string fields into bytes and decodes them back, through either a stream or a byte
 * array, with no nested header. Every length, save and load method handles category, answer,
 * firstDate and modDate in that order, so they must change together. The private sub-message flag
 * decides whether an int identifier precedes the strings; the saving and loading sides must set it
 * the same way.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class TermsOfService implements IMessage 
{
	//
	//		Data fields
	//
	public static final int nMsgID = 0x0707BB7A;

	public String category; 
	public String answer; 
	public String firstDate; 
	public String modDate; 
	
	/**
	 * When true, the identifier is neither counted, written nor expected on load.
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
		return "TermsOfService";
	}

	public int GetLength() throws XDRException 
	{
		// Exact size for the current strings, plus the identifier when the flag is clear.
		int nLength = 0;
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
		nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer. GetStringLength(category, "");

		nLength += Serializer. GetStringLength(answer, "");

		nLength += Serializer. GetStringLength(firstDate, "");

		nLength += Serializer. GetStringLength(modDate, "");

		return nLength;
	}

	//
	//		Returns maximum size of the message
	//
	public int GetMaxLength() throws XDRException 
	{
		// Uses each string's maximum size, giving the bound Save() allocates against.
		int nLength = 0;
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
		nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer. GetStringMaxLength(category, "");

		nLength += Serializer. GetStringMaxLength(answer, "");

		nLength += Serializer. GetStringMaxLength(firstDate, "");

		nLength += Serializer. GetStringMaxLength(modDate, "");

		return nLength;
	}

	public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDRException 
	{
		// The stream is not closed, and the identifier comes out as four big-endian bytes.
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

		Serializer.SaveString(SaveStream, category, ""); 

		Serializer.SaveString(SaveStream, answer, ""); 

		Serializer.SaveString(SaveStream, firstDate, ""); 

		Serializer.SaveString(SaveStream, modDate, ""); 

	}

	public byte[] Save() throws java.io.IOException, XDRException 
	{
		// Sized for the worst case and shrunk below to the bytes written.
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

		Serializer.SaveString(SaveStream, category, ""); 

		Serializer.SaveString(SaveStream, answer, ""); 

		Serializer.SaveString(SaveStream, firstDate, ""); 

		Serializer.SaveString(SaveStream, modDate, ""); 

		byte[] Result;
				
		// If the maximum is 80 bytes and writing stops at 50, a 50-byte copy is returned; when the
		// two match, the array is returned as is.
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
			// readInt throws EOFException on a short stream; a mismatched value aborts before any
			// string is read.
			nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("TermsOfService.Load() - Invalid message identifier");
			}
		}

		category = Serializer.LoadString(LoadStream, ""); 

		answer = Serializer.LoadString(LoadStream, ""); 

		firstDate = Serializer.LoadString(LoadStream, ""); 

		modDate = Serializer.LoadString(LoadStream, ""); 

	}

	public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException 
	{
		// An offset equal to the array length is refused too, so an empty array always throws.
		if (offset >= Stream.length || offset < 0) {
			throw new XDRException("TermsOfService.Load() - Invalid value of offset");
		}
		// Shares the caller's array; reading begins at offset once the position is moved there.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);
		//
		//		Check message header flag
		//
		if (!bSubMessageFlag) {
			int nTempMsgID = 0;
			nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("TermsOfService.Load() - Invalid message identifier");
			}
		}

		category = Serializer.LoadString(LoadStream, ""); 

		answer = Serializer.LoadString(LoadStream, ""); 

		firstDate = Serializer.LoadString(LoadStream, ""); 

		modDate = Serializer.LoadString(LoadStream, ""); 

		// Bytes read since offset: starting at 0 and ending at 32 returns 32.
		return LoadStream.position() - offset;
	}


	public void SetSubMessageFlag(boolean bSubMessageFlag) 
	{
		// Must be set before saving or loading, since every method reads it at call time.
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() 
	{
		return this.bSubMessageFlag;
	}
	
}
