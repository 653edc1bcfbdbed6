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
import java.util.Vector;

public class AnsGetIdpFriends implements IMessage
{
	public static final int nMsgID = 317024042;
	
	public AnsHeader header;
	public Vector friendList;
	public String reserved;

	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public AnsGetIdpFriends()
	{
		header = new AnsHeader();
		friendList = new Vector();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "AnsGetIdpFriends";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += 4;
		for(int i=0; i<friendList.size(); i++)
		{
			Object obj = friendList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("AnsGetIdpFriends.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			
			nLength += Serializer.GetMessageLength((IMessage)obj);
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
		nLength += 4;
		for(int i=0; i<friendList.size(); i++)
		{
			Object obj = friendList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("AnsGetIdpFriends.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			
			nLength += Serializer.GetMessageLength((IMessage)obj);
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
		Serializer.SaveInt(SaveStream, friendList.size());
		for(int i=0; i<friendList.size(); i++)
		{
			Object obj = friendList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("AnsGetIdpFriends.Save() - Invalid element type. Element type must be XDR.IMessage.");

			Serializer.SaveMessage(SaveStream, (IMessage)obj);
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
		Serializer.SaveInt(SaveStream, friendList.size());
		for(int i=0; i<friendList.size(); i++)
		{
			Object obj = friendList.elementAt(i);
			
			if(!(obj instanceof IMessage))
				throw new XDRException("AnsGetIdpFriends.Save() - Invalid element type. Element type must be XDR.IMessage.");

			Serializer.SaveMessage(SaveStream, (IMessage)obj);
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
				throw new XDRException("AnsGetIdpFriends.Load() - Invalid message identifier");
		}
		
		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		friendList.clear();
		int friendList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < friendList_ItemCount; i++)
		{
			ToastLoginAnsMemberData item = new ToastLoginAnsMemberData();
			Serializer.LoadMessage(LoadStream, item);
			friendList.addElement(item);
		}
		
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "AnsGetIdpFriends.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("AnsGetIdpFriends.Load() - Invalid message identifier");
		}

		// Load message data
		Serializer.LoadMessage(LoadStream, header);
		friendList.clear();
		int friendList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < friendList_ItemCount; i++)
		{
			ToastLoginAnsMemberData item = new ToastLoginAnsMemberData();
			Serializer.LoadMessage(LoadStream, item);
			friendList.addElement(item);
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
