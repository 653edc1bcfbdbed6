/*
 * Encodes and decodes a terms-of-service request. After an optional message ID and a ReqHeader it
 * holds a game number, member number, an isGetter flag, a list of TermsOfService items and a
 * reserved string. The list is encoded as a 4-byte count followed by each element in turn, and
 * every sizing, save and load method handles it at the same position. Sizing and saving accept any
 * IMessage element, while Load always rebuilds elements as TermsOfService, so only items with that
 * encoding read back as written.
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
import java.util.Vector;

public class ReqTermsOfService implements IMessage
{
	/**
	 * Leading int of a standalone encoding; Load rejects any other value with XDRException.
	 */
	public static final int nMsgID = 72727162;

	public ReqHeader header;
	public int gameNo;
	public long memberNo;
	public boolean isGetter;
	/**
	 * Raw Vector: every element must implement IMessage, or sizing and saving throw XDRException
	 * at the first element that does not.
	 */
	public Vector tosList;
	public String reserved;

	public ReqTermsOfService()
	{
		header = new ReqHeader();
		// Created along with the header, so a new request encodes a count of 0 and no elements.
		tosList = new Vector();
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqTermsOfService";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetBooleanLength(isGetter);
		// Four bytes for the element count that Save writes with SaveInt. A three-item list costs
		// these 4 bytes plus the three items' own message lengths.
		nLength += 4;
		for(int i = 0; i < tosList.size(); i++)
		{
			Object TempObject = tosList.elementAt(i);
			if(TempObject instanceof IMessage)
			{
				nLength += Serializer.GetMessageLength((IMessage)TempObject);
			}
			else
			{
				throw new XDRException("ReqTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	/**
	 * Only the reserved string uses the maximum string size here; list elements are counted at
	 * their exact message length, as in GetLength.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if(!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetBooleanLength(isGetter);
		nLength += 4;
		for(int i = 0; i < tosList.size(); i++)
		{
			Object TempObject = tosList.elementAt(i);
			if(TempObject instanceof IMessage)
			{
				nLength += Serializer.GetMessageLength((IMessage)TempObject);
			}
			else
			{
				throw new XDRException("ReqTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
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
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveBoolean(SaveStream, isGetter);

		// The count goes before the elements because Load reads it first to know how many items
		// follow.
		Serializer.SaveInt(SaveStream, tosList.size());
		for(int i = 0; i < tosList.size(); i++)
		{
			Object TempObject = tosList.elementAt(i);
			if(TempObject instanceof IMessage)
			{
				Serializer.SaveMessage(SaveStream, (IMessage)TempObject);
			}
			else
			{
				throw new XDRException("ReqTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
		Serializer.SaveString(SaveStream, reserved, "");
	}

	/**
	 * Sizes the buffer from GetMaxLength(), which walks the list too. It then writes the count and
	 * each element and trims the array to the bytes actually written.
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
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveBoolean(SaveStream, isGetter);
		
		Serializer.SaveInt(SaveStream, tosList.size());
		for(int i = 0; i < tosList.size(); i++)
		{
			Object TempObject = tosList.elementAt(i);
			if(TempObject instanceof IMessage)
			{
				Serializer.SaveMessage(SaveStream, (IMessage)TempObject);
			}
			else
			{
				throw new XDRException("ReqTermsOfService.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
		}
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

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if(nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqTermsOfService.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, (IMessage)header);
		gameNo = Serializer.LoadInt(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		isGetter = Serializer.LoadBoolean(LoadStream);
		
		// Clears the list first, so loading into a reused object replaces its items instead of
		// appending to them.
		tosList.removeAllElements();
		int tosList_ItemCount;
		tosList_ItemCount = Serializer.LoadInt(LoadStream);
		// The count comes straight from the input and decides how many TermsOfService objects are
		// created and decoded; a count of 0 leaves the list empty.
		for(int i = 0; i < tosList_ItemCount; i++)
		{
			TermsOfService Item = new TermsOfService();
			Serializer.LoadMessage(LoadStream, (IMessage)Item);
			tosList.addElement(Item);
		}
		reserved = Serializer.LoadString(LoadStream, "");
		
	}

	/**
	 * Decodes the same way as the stream overload but starts at offset, which must lie within the
	 * array. It returns the bytes consumed, including every list element.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if(offset >= Stream.length || offset < 0)
		{
			throw new XDRException("ReqTermsOfService.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if(nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqTermsOfService.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, (IMessage)header);
		gameNo = Serializer.LoadInt(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		isGetter = Serializer.LoadBoolean(LoadStream);
		
		tosList.removeAllElements();
		int tosList_ItemCount;
		tosList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < tosList_ItemCount; i++)
		{
			TermsOfService Item = new TermsOfService();
			Serializer.LoadMessage(LoadStream, (IMessage)Item);
			tosList.addElement(Item);
		}
		reserved = Serializer.LoadString(LoadStream, "");
		
		return LoadStream.position() - offset;
	}

	/**
	 * Consulted by every sizing, save and load method; when true, the 4-byte ID is neither
	 * counted, written nor expected.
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
