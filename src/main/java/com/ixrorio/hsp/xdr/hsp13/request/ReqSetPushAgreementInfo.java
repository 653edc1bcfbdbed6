/*
 * Encodes and decodes a request that sets a member's push agreement for a device. After an
 * optional message ID and a nested ReqHeader come the member number, game number, device id,
 * device token, two promotion booleans and a reserved string. GetLength and GetMaxLength size the
 * encoding, the Save overloads write it and the Load overloads read it back, all in the same field
 * order. The sub-message flag decides for every one of these methods whether the message ID is
 * present.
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

public class ReqSetPushAgreementInfo implements IMessage
{
	/**
	 * Prefixed to standalone encodings and checked first on load, so bytes of another message type
	 * are rejected before any field is read.
	 */
	public static final int nMsgID = 217225018;

	public ReqHeader header;
	public long memberNo;
	public int gameNo;
	public String deviceId;
	public String deviceToken;
	public boolean allowPromotionMsg;
	public boolean allowPromotionMsgAtNight;
	public String reserved;

	public ReqSetPushAgreementInfo()
	{
		// Built here so a fresh request can be saved at once; both Load overloads decode into this
		// same header object.
		header = new ReqHeader();
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqSetPushAgreementInfo";
	}

	/**
	 * Computes the exact size from the current values, so it changes whenever a string field
	 * changes; the ID counts only for a standalone message.
	 */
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
		nLength += Serializer.GetStringLength(deviceId, "");
		nLength += Serializer.GetStringLength(deviceToken, "");
		nLength += Serializer.GetBooleanLength(allowPromotionMsg);
		nLength += Serializer.GetBooleanLength(allowPromotionMsgAtNight);
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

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
		nLength += Serializer.GetStringMaxLength(deviceId, "");
		nLength += Serializer.GetStringMaxLength(deviceToken, "");
		// The booleans have no variable part, so the same length call serves both the exact and
		// the maximum size.
		nLength += Serializer.GetBooleanLength(allowPromotionMsg);
		nLength += Serializer.GetBooleanLength(allowPromotionMsgAtNight);
		nLength += Serializer.GetStringMaxLength(reserved, "");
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
		Serializer.SaveString(SaveStream, deviceId, "");
		Serializer.SaveString(SaveStream, deviceToken, "");
		Serializer.SaveBoolean(SaveStream, allowPromotionMsg);
		Serializer.SaveBoolean(SaveStream, allowPromotionMsgAtNight);
		Serializer.SaveString(SaveStream, reserved, "");
	}

	/**
	 * Allocates the maximum size, writes, and copies out only the written prefix when less was
	 * used. If GetMaxLength() returned 80 and 71 bytes were written, the result is 71 bytes long.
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
		Serializer.SaveString(SaveStream, deviceId, "");
		Serializer.SaveString(SaveStream, deviceToken, "");
		Serializer.SaveBoolean(SaveStream, allowPromotionMsg);
		Serializer.SaveBoolean(SaveStream, allowPromotionMsgAtNight);
		Serializer.SaveString(SaveStream, reserved, "");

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
	 * Reads fields in Save order; if reading fails partway, the fields assigned before the failure
	 * keep their new values.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if(nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, (IMessage)header);
		memberNo = Serializer.LoadLong(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		deviceId = Serializer.LoadString(LoadStream, "");
		deviceToken = Serializer.LoadString(LoadStream, "");
		allowPromotionMsg = Serializer.LoadBoolean(LoadStream);
		allowPromotionMsgAtNight = Serializer.LoadBoolean(LoadStream);
		reserved = Serializer.LoadString(LoadStream, "");
		
	}

	/**
	 * Validates the start offset, decodes in place from the array and returns how many bytes it
	 * consumed. For example, reading from offset 4 to position 60 returns 56.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if(offset >= Stream.length || offset < 0)
		{
			throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if(nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, (IMessage)header);
		memberNo = Serializer.LoadLong(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		deviceId = Serializer.LoadString(LoadStream, "");
		deviceToken = Serializer.LoadString(LoadStream, "");
		allowPromotionMsg = Serializer.LoadBoolean(LoadStream);
		allowPromotionMsgAtNight = Serializer.LoadBoolean(LoadStream);
		reserved = Serializer.LoadString(LoadStream, "");
		
		return LoadStream.position() - offset;
	}

	/**
	 * False by default, so a new object reads and writes the message ID unless
	 * SetSubMessageFlag(true) is called; sender and receiver must agree on it.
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
