package com.ixrorio.hsp.xdr.serverpush;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AnsServerPushPacket implements IMessage
{
	public static final int nMsgID = 235854330;
	
	public AnsHeader header;
	public int gameNo;
	public int type;
	public long sourceMemberNo;
	public Vector packet;
	public String reserved;
	
	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public AnsServerPushPacket()
	{
		header = new AnsHeader();
		packet = new Vector();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "AnsServerPushPacket";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetIntLength(type);
		nLength += Serializer.GetLongLength(sourceMemberNo);
		nLength += 4;
		for(int i=0; i<packet.size(); i++)
		{
			Object obj = packet.elementAt(i);
			
			if(!(obj instanceof Byte))
				throw new XDRException("AnsServerPushPacket.GetLength() - Invalid element type. Element type must be Byte.");
			
			nLength += Serializer.GetByteLength(((Byte)obj).byteValue());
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
		nLength += Serializer.GetIntLength(type);
		nLength += Serializer.GetLongLength(sourceMemberNo);
		nLength += 4;
		for(int i=0; i<packet.size(); i++)
		{
			Object obj = packet.elementAt(i);
			
			if(!(obj instanceof Byte))
				throw new XDRException("AnsServerPushPacket.GetLength() - Invalid element type. Element type must be Byte.");
			
			nLength += Serializer.GetByteLength(((Byte)obj).byteValue());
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
		Serializer.SaveInt(SaveStream, type);
		Serializer.SaveLong(SaveStream, sourceMemberNo);
		Serializer.SaveInt(SaveStream, packet.size());
		for(int i=0; i<packet.size(); i++)
		{
			Object obj = packet.elementAt(i);
			
			if(!(obj instanceof Byte))
				throw new XDRException("AnsServerPushPacket.Save() - Invalid element type. Element type must be Byte.");
			
			Serializer.SaveByte(SaveStream, ((Byte)obj).byteValue());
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
		Serializer.SaveInt(SaveStream, type);
		Serializer.SaveLong(SaveStream, sourceMemberNo);
		Serializer.SaveInt(SaveStream, packet.size());
		for(int i=0; i<packet.size(); i++)
		{
			Object obj = packet.elementAt(i);
			
			if(!(obj instanceof Byte))
				throw new XDRException("AnsServerPushPacket.Save() - Invalid element type. Element type must be Byte.");
			
			Serializer.SaveByte(SaveStream, ((Byte)obj).byteValue());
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
				throw new XDRException("AnsServerPushPacket.Load() - Invalid message identifier");
		}
		
		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		type = Serializer.LoadInt(LoadStream);
		sourceMemberNo = Serializer.LoadLong(LoadStream);
		packet.clear();
		int packet_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < packet_ItemCount; i++)
		{
			packet.addElement(Byte.valueOf(Serializer.LoadByte(LoadStream)));
		}
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "AnsServerPushPacket.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("AnsServerPushPacket.Load() - Invalid message identifier");
		}

		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		type = Serializer.LoadInt(LoadStream);
		sourceMemberNo = Serializer.LoadLong(LoadStream);
		packet.clear();
		int packet_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < packet_ItemCount; i++)
		{
			packet.addElement(Byte.valueOf(Serializer.LoadByte(LoadStream)));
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
