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

public class ReqGetMemberProfiles implements IMessage
{
	public static final int nMsgID = 317024011;
	
	public ReqHeader header;
	public int gameNo;
	public long memberNo;
	public Vector memberNoList;
	public String reserved;

	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public ReqGetMemberProfiles()
	{
		header = new ReqHeader();
		memberNoList = new Vector();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "ReqGetMemberProfiles";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += 4;
		for(int i=0; i<memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);
			
			if(!(obj instanceof Long))
				throw new XDRException("ReqGetMemberProfiles.GetLength() - Invalid element type. Element type must be Long.");
			
			nLength += Serializer.GetLongLength(((Long)obj).longValue());
		}

		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += 4;
		for(int i=0; i<memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);
			
			if(!(obj instanceof Long))
				throw new XDRException("ReqGetMemberProfiles.GetLength() - Invalid element type. Element type must be Long.");
			
			nLength += Serializer.GetLongLength(((Long)obj).longValue());
		}

		nLength += Serializer.GetStringMaxLength(reserved, "");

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
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveInt(SaveStream, memberNoList.size());
		for(int i=0; i<memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);
			
			if(!(obj instanceof Long))
				throw new XDRException("ReqGetMemberProfiles.Save() - Invalid element type. Element type must be Long.");

			Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
		}
		
		Serializer.SaveString(SaveStream, reserved, "");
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
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveInt(SaveStream, memberNoList.size());
		for(int i=0; i<memberNoList.size(); i++)
		{
			Object obj = memberNoList.elementAt(i);
			
			if(!(obj instanceof Long))
				throw new XDRException("ReqGetMemberProfiles.Save() - Invalid element type. Element type must be Long.");

			Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
		}
		
		Serializer.SaveString(SaveStream, reserved, "");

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
				throw new XDRException("ReqGetMemberProfiles.Load() - Invalid message identifier");
		}
		
		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		memberNoList.clear();
		int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < memberNoList_ItemCount; i++)
		{
			memberNoList.addElement(Long.valueOf(Serializer.LoadLong(LoadStream)));
		}
		
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "ReqGetMemberProfiles.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqGetMemberProfiles.Load() - Invalid message identifier");
		}

		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		memberNoList.clear();
		int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < memberNoList_ItemCount; i++)
		{
			memberNoList.addElement(Long.valueOf(Serializer.LoadLong(LoadStream)));
		}
		
		reserved = Serializer.LoadString(LoadStream, "");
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
