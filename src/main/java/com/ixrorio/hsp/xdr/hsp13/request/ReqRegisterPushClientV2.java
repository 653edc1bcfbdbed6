/*
 * Encodes and decodes a push-client registration request: an optional 4-byte message ID, a nested
 * ReqHeader, the member number, game number and provider code, then four strings. The two sizing
 * methods, both Save overloads and both Load overloads walk the fields in one fixed order. Any
 * change to a field must therefore be made the same way in all six. The sub-message flag, set
 * before saving or loading, controls whether the ID is included.
 */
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

public class ReqRegisterPushClientV2 implements IMessage
{
	/**
	 * Written as the first int of a standalone message; Load throws XDRException when the value it
	 * reads differs.
	 */
	public static final int nMsgID = 77342074;

	public ReqHeader header;
	public long memberNo;
	public int gameNo;
	/** 푸시 수신 장치 */
	public int provider;
	/** 푸시 수신자의 푸시 수신 장치 토큰값 */
	public String deviceToken;
	public String deviceId;
	public String countryCode;
	public String languageCode;

	public ReqRegisterPushClientV2()
	{
		// Created up front so a new request can be sized and saved without assigning a header
		// first; Load fills this instance in place.
		header = new ReqHeader();
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqRegisterPushClientV2";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetIntLength(provider);
		nLength += Serializer.GetStringLength(deviceToken, "");
		nLength += Serializer.GetStringLength(deviceId, "");
		nLength += Serializer.GetStringLength(countryCode, "");
		nLength += Serializer.GetStringLength(languageCode, "");
		return nLength;
	}

	/**
	 * Same sum as GetLength except that strings use the serializer's maximum size, giving the
	 * upper bound that Save() allocates.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetIntLength(provider);
		nLength += Serializer.GetStringMaxLength(deviceToken, "");
		nLength += Serializer.GetStringMaxLength(deviceId, "");
		nLength += Serializer.GetStringMaxLength(countryCode, "");
		nLength += Serializer.GetStringMaxLength(languageCode, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if(!bSubMessageFlag)
		{
			SaveStream.writeInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, provider);
		Serializer.SaveString(SaveStream, deviceToken, "");
		Serializer.SaveString(SaveStream, deviceId, "");
		Serializer.SaveString(SaveStream, countryCode, "");
		Serializer.SaveString(SaveStream, languageCode, "");
	}

	/**
	 * Writes into a GetMaxLength()-sized array and then trims it. With a maximum of 120 and 96
	 * bytes written, a 96-byte copy is returned; when all 120 are used, the array itself is
	 * returned. ByteBuffer is big-endian by default, which matches DataOutputStream in the stream
	 * overload.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if(!bSubMessageFlag)
		{
			SaveStream.putInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, provider);
		Serializer.SaveString(SaveStream, deviceToken, "");
		Serializer.SaveString(SaveStream, deviceId, "");
		Serializer.SaveString(SaveStream, countryCode, "");
		Serializer.SaveString(SaveStream, languageCode, "");

		byte[] ResultBuffer;
		if(SaveStream.position() != Stream.length)
		{
			ResultBuffer = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, ResultBuffer, 0, SaveStream.position());
		}
		else
		{
			ResultBuffer = Stream;
		}
		return ResultBuffer;
	}

	/**
	 * Reads fields in exactly the order Save writes them, so a reordering on one side breaks every
	 * field after it.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if(nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, (IMessage)header);
		memberNo = Serializer.LoadLong(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		provider = Serializer.LoadInt(LoadStream);
		deviceToken = Serializer.LoadString(LoadStream, "");
		deviceId = Serializer.LoadString(LoadStream, "");
		countryCode = Serializer.LoadString(LoadStream, "");
		languageCode = Serializer.LoadString(LoadStream, "");
		
	}

	/**
	 * Accepts only offsets from 0 to length minus 1, then decodes from there and returns the bytes
	 * consumed. Starting at 10 and ending at position 74 returns 64, which the caller can add to
	 * the offset to reach the next message.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if(offset >= Stream.length || offset < 0)
		{
			throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if(nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, (IMessage)header);
		memberNo = Serializer.LoadLong(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		provider = Serializer.LoadInt(LoadStream);
		deviceToken = Serializer.LoadString(LoadStream, "");
		deviceId = Serializer.LoadString(LoadStream, "");
		countryCode = Serializer.LoadString(LoadStream, "");
		languageCode = Serializer.LoadString(LoadStream, "");
		
		return LoadStream.position() - offset;
	}

	/**
	 * Read by every sizing, save and load method. Both sides must use the same value, because true
	 * drops the ID from the size, the encoding and the load check.
	 */
	private boolean bSubMessageFlag = false;
	public void SetSubMessageFlag(boolean bSubMessage)
	{
		bSubMessageFlag = bSubMessage;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
