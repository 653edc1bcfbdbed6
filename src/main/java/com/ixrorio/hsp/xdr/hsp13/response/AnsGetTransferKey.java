/*
 * Carries the answer holding a transfer key: an optional message identifier, the shared answer
 * header, the key string and a reserved string. Each length, save and load method handles these
 * parts in that one order, so a layout change must be made in all of them at once. Save() fills a
 * buffer sized by GetMaxLength and returns only the bytes written.
 */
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

public class AnsGetTransferKey implements IMessage
{
	
	/**
	 * transferKey. 트랜스퍼 키
     */
    public String transferKey;
    
	/**
	 * reserved. 예약 필드
     */
    public String reserved;
    
	//Ans Header
	public AnsHeader header = new AnsHeader();

	/**
	 * Written first unless this is a sub-message; Load throws on a mismatch.
	 */
	public static final int nMsgID = 2429242;
	/**
	 * When true, the identifier is neither counted, written nor read, so both ends must use the
	 * same setting.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "AnsGetTransferKey";
	}
	
	/**
	 * Exact size, using the strings' actual lengths in the same order Save writes them.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if(bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		// hsp header
		nLength += Serializer.GetMessageLength(header);
		
        nLength += Serializer.GetStringLength(transferKey, "");
        nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}
	
	
	/**
	 * Upper bound on the size; Save() allocates this many bytes before writing.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if(bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		
		// hsp header
		nLength += Serializer.GetMessageLength(header);
		
        nLength += Serializer.GetStringMaxLength(transferKey, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}
	
	
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if(bSubMessageFlag == false) {
			SaveStream.writeInt(nMsgID);
		}
		
		// hsp header
		Serializer.SaveMessage(SaveStream, header);
		
        Serializer.SaveString(SaveStream, transferKey, "");
        Serializer.SaveString(SaveStream, reserved, "");
	}
	
	
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if(bSubMessageFlag == false) {
			SaveStream.putInt(nMsgID);
		}

		// hsp header
		Serializer.SaveMessage(SaveStream, header);
		
        Serializer.SaveString(SaveStream, transferKey, "");
        Serializer.SaveString(SaveStream, reserved, "");

		byte[] ret;
		// Trims to the bytes written, e.g. 64 reserved and 40 used gives a 40-byte copy; an exact
		// fit returns the buffer itself.
		if(SaveStream.position() != Stream.length) {
			ret = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, ret, 0, SaveStream.position());
		} else {
			ret = Stream;
		}
		return ret;
	}
	
	
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		
		if(bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.readInt();
			if(nMsgID !=  nTempMsgID) {
				throw new XDRException("AnsGetTransferKey.Load() - Invalid message identifier");
			}
		}

		// hsp header
		Serializer.LoadMessage(LoadStream, header);
		
        transferKey = Serializer.LoadString(LoadStream, "");
        reserved = Serializer.LoadString(LoadStream, "");
	}
	
	
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// An offset below zero or at or past the end throws, so an empty array is always rejected.
		if(offset >= Stream.length || offset < 0) {
			throw new XDRException("AnsGetTransferKey.Load() - Invalid value of offset");
		}

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		if(bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.getInt();
			if(nMsgID !=  nTempMsgID) {
				throw new XDRException("AnsGetTransferKey.Load() - Invalid message identifier");
			}
		}

		// hsp header
		Serializer.LoadMessage(LoadStream, header);
		
        transferKey = Serializer.LoadString(LoadStream, "");
        reserved = Serializer.LoadString(LoadStream, "");
		// Returns the bytes consumed: starting at offset 4 and ending at position 36 gives 32.
		return LoadStream.position() - offset;
	}
	
	public void SetSubMessageFlag(boolean bFlag) {
		bSubMessageFlag = bFlag;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
