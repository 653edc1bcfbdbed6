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

public class MemberProfile implements IMessage
{
	public static final int nMsgID = 317024013;
	
	public long memberNo;
	public boolean valid;
	public String nickname;
	public boolean onlineExposed;
	public String lastLoginTimestamp;
	public int recentPlayedGameNo;
	public int currentGameNo;
	public boolean admin;
	public int relationTypeFromMe;
	public int relationTypeToMe;
	public boolean nicknameChanged;
	public int age;
	public int gender;
	public String todayWords;
	public boolean ageExposed;
	public boolean genderExposed;
	public Vector playedGameNoList;
	public String gameUserData;
	public String ixrorioID;
	public String phoneNo;
	public boolean useAddressBook;
	public String reserved;

	// Variables for XDR serialization
	private boolean bSubMessageFlag;
	
	public MemberProfile()
	{
		playedGameNoList = new Vector();
		bSubMessageFlag = false;
	}
		
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "MemberProfile";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetBooleanLength(valid);
		nLength += Serializer.GetStringLength(nickname, "");
		nLength += Serializer.GetBooleanLength(onlineExposed);
		nLength += Serializer.GetStringLength(lastLoginTimestamp, "");
		nLength += Serializer.GetIntLength(recentPlayedGameNo);
		nLength += Serializer.GetIntLength(currentGameNo);
		nLength += Serializer.GetBooleanLength(admin);
		nLength += Serializer.GetIntLength(relationTypeFromMe);
		nLength += Serializer.GetIntLength(relationTypeToMe);
		nLength += Serializer.GetBooleanLength(nicknameChanged);
		nLength += Serializer.GetIntLength(age);
		nLength += Serializer.GetIntLength(gender);
		nLength += Serializer.GetStringLength(todayWords, "");
		nLength += Serializer.GetBooleanLength(ageExposed);
		nLength += Serializer.GetBooleanLength(genderExposed);
		nLength += 4;
		for(int i=0; i<playedGameNoList.size(); i++)
		{
			Object obj = playedGameNoList.elementAt(i);
			
			if(!(obj instanceof Integer))
				throw new XDRException("MemberProfile.GetLength() - Invalid element type. Element type must be Integer.");
			
			nLength += Serializer.GetIntLength(((Integer)obj).intValue());
		}

		nLength += Serializer.GetStringLength(gameUserData, "");
		nLength += Serializer.GetStringLength(ixrorioID, "");
		nLength += Serializer.GetStringLength(phoneNo, "");
		nLength += Serializer.GetBooleanLength(useAddressBook);
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}
	
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		
		// Calculate XDR data length
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetBooleanLength(valid);
		nLength += Serializer.GetStringMaxLength(nickname, "");
		nLength += Serializer.GetBooleanLength(onlineExposed);
		nLength += Serializer.GetStringMaxLength(lastLoginTimestamp, "");
		nLength += Serializer.GetIntLength(recentPlayedGameNo);
		nLength += Serializer.GetIntLength(currentGameNo);
		nLength += Serializer.GetBooleanLength(admin);
		nLength += Serializer.GetIntLength(relationTypeFromMe);
		nLength += Serializer.GetIntLength(relationTypeToMe);
		nLength += Serializer.GetBooleanLength(nicknameChanged);
		nLength += Serializer.GetIntLength(age);
		nLength += Serializer.GetIntLength(gender);
		nLength += Serializer.GetStringMaxLength(todayWords, "");
		nLength += Serializer.GetBooleanLength(ageExposed);
		nLength += Serializer.GetBooleanLength(genderExposed);
		nLength += 4;
		for(int i=0; i<playedGameNoList.size(); i++)
		{
			Object obj = playedGameNoList.elementAt(i);
			
			if(!(obj instanceof Integer))
				throw new XDRException("MemberProfile.GetLength() - Invalid element type. Element type must be Integer.");
			
			nLength += Serializer.GetIntLength(((Integer)obj).intValue());
		}

		nLength += Serializer.GetStringMaxLength(gameUserData, "");
		nLength += Serializer.GetStringMaxLength(ixrorioID, "");
		nLength += Serializer.GetStringMaxLength(phoneNo, "");
		nLength += Serializer.GetBooleanLength(useAddressBook);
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
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveBoolean(SaveStream, valid);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveBoolean(SaveStream, onlineExposed);
		Serializer.SaveString(SaveStream, lastLoginTimestamp, "");
		Serializer.SaveInt(SaveStream, recentPlayedGameNo);
		Serializer.SaveInt(SaveStream, currentGameNo);
		Serializer.SaveBoolean(SaveStream, admin);
		Serializer.SaveInt(SaveStream, relationTypeFromMe);
		Serializer.SaveInt(SaveStream, relationTypeToMe);
		Serializer.SaveBoolean(SaveStream, nicknameChanged);
		Serializer.SaveInt(SaveStream, age);
		Serializer.SaveInt(SaveStream, gender);
		Serializer.SaveString(SaveStream, todayWords, "");
		Serializer.SaveBoolean(SaveStream, ageExposed);
		Serializer.SaveBoolean(SaveStream, genderExposed);
		Serializer.SaveInt(SaveStream, playedGameNoList.size());
		for(int i=0; i<playedGameNoList.size(); i++)
		{
			Object obj = playedGameNoList.elementAt(i);
			
			if(!(obj instanceof Integer))
				throw new XDRException("MemberProfile.Save() - Invalid element type. Element type must be Integer.");

			Serializer.SaveInt(SaveStream, ((Integer)obj).intValue());
		}
		
		Serializer.SaveString(SaveStream, gameUserData, "");
		Serializer.SaveString(SaveStream, ixrorioID, "");
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveBoolean(SaveStream, useAddressBook);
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
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveBoolean(SaveStream, valid);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveBoolean(SaveStream, onlineExposed);
		Serializer.SaveString(SaveStream, lastLoginTimestamp, "");
		Serializer.SaveInt(SaveStream, recentPlayedGameNo);
		Serializer.SaveInt(SaveStream, currentGameNo);
		Serializer.SaveBoolean(SaveStream, admin);
		Serializer.SaveInt(SaveStream, relationTypeFromMe);
		Serializer.SaveInt(SaveStream, relationTypeToMe);
		Serializer.SaveBoolean(SaveStream, nicknameChanged);
		Serializer.SaveInt(SaveStream, age);
		Serializer.SaveInt(SaveStream, gender);
		Serializer.SaveString(SaveStream, todayWords, "");
		Serializer.SaveBoolean(SaveStream, ageExposed);
		Serializer.SaveBoolean(SaveStream, genderExposed);
		Serializer.SaveInt(SaveStream, playedGameNoList.size());
		for(int i=0; i<playedGameNoList.size(); i++)
		{
			Object obj = playedGameNoList.elementAt(i);
			
			if(!(obj instanceof Integer))
				throw new XDRException("MemberProfile.Save() - Invalid element type. Element type must be Integer.");

			Serializer.SaveInt(SaveStream, ((Integer)obj).intValue());
		}
		
		Serializer.SaveString(SaveStream, gameUserData, "");
		Serializer.SaveString(SaveStream, ixrorioID, "");
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveBoolean(SaveStream, useAddressBook);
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
				throw new XDRException("MemberProfile.Load() - Invalid message identifier");
		}
		
		// Load message data
		memberNo = Serializer.LoadLong(LoadStream);
		valid = Serializer.LoadBoolean(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		onlineExposed = Serializer.LoadBoolean(LoadStream);
		lastLoginTimestamp = Serializer.LoadString(LoadStream, "");
		recentPlayedGameNo = Serializer.LoadInt(LoadStream);
		currentGameNo = Serializer.LoadInt(LoadStream);
		admin = Serializer.LoadBoolean(LoadStream);
		relationTypeFromMe = Serializer.LoadInt(LoadStream);
		relationTypeToMe = Serializer.LoadInt(LoadStream);
		nicknameChanged = Serializer.LoadBoolean(LoadStream);
		age = Serializer.LoadInt(LoadStream);
		gender = Serializer.LoadInt(LoadStream);
		todayWords = Serializer.LoadString(LoadStream, "");
		ageExposed = Serializer.LoadBoolean(LoadStream);
		genderExposed = Serializer.LoadBoolean(LoadStream);
		playedGameNoList.clear();
		int playedGameNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < playedGameNoList_ItemCount; i++)
		{
			playedGameNoList.addElement(Integer.valueOf(Serializer.LoadInt(LoadStream)));
		}
		
		gameUserData = Serializer.LoadString(LoadStream, "");
		ixrorioID = Serializer.LoadString(LoadStream, "");
		phoneNo = Serializer.LoadString(LoadStream, "");
		useAddressBook = Serializer.LoadBoolean(LoadStream);
		reserved = Serializer.LoadString(LoadStream, "");
	}

	@Override
	public int Load(byte[] Stream, int offset) throws IOException, XDRException {

		if( offset >= Stream.length || offset < 0)
			throw new XDRException( "MemberProfile.Load() - Invalid value of offset");
		
		ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		// Load Message identifier
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			
			// Check if the message identifier is valid
			if(nMsgID != nTempMsgID)
				throw new XDRException("MemberProfile.Load() - Invalid message identifier");
		}

		// Load message data
		memberNo = Serializer.LoadLong(LoadStream);
		valid = Serializer.LoadBoolean(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		onlineExposed = Serializer.LoadBoolean(LoadStream);
		lastLoginTimestamp = Serializer.LoadString(LoadStream, "");
		recentPlayedGameNo = Serializer.LoadInt(LoadStream);
		currentGameNo = Serializer.LoadInt(LoadStream);
		admin = Serializer.LoadBoolean(LoadStream);
		relationTypeFromMe = Serializer.LoadInt(LoadStream);
		relationTypeToMe = Serializer.LoadInt(LoadStream);
		nicknameChanged = Serializer.LoadBoolean(LoadStream);
		age = Serializer.LoadInt(LoadStream);
		gender = Serializer.LoadInt(LoadStream);
		todayWords = Serializer.LoadString(LoadStream, "");
		ageExposed = Serializer.LoadBoolean(LoadStream);
		genderExposed = Serializer.LoadBoolean(LoadStream);
		playedGameNoList.clear();
		int playedGameNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for(int i = 0; i < playedGameNoList_ItemCount; i++)
		{
			playedGameNoList.addElement(Integer.valueOf(Serializer.LoadInt(LoadStream)));
		}
		
		gameUserData = Serializer.LoadString(LoadStream, "");
		ixrorioID = Serializer.LoadString(LoadStream, "");
		phoneNo = Serializer.LoadString(LoadStream, "");
		useAddressBook = Serializer.LoadBoolean(LoadStream);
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
