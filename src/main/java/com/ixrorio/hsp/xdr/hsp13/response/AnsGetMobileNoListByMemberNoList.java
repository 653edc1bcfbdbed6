/*
 * Encodes and decodes the answer that maps member numbers to mobile phone numbers: an optional
 * message identifier, the shared answer header, an entry count followed by key/value pairs, and a
 * reserved string. The two length methods walk the map in the same order and with the same type
 * checks as the two Save methods. The two Load methods rebuild the map from the count and the
 * pairs. Keys must be Long and values String; anything else makes sizing or saving throw
 * XDRException. Save() relies on GetMaxLength to size its buffer, so the size and write paths must
 * stay in step whenever the layout changes.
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
import java.util.HashMap;
import java.util.Vector;

public class AnsGetMobileNoListByMemberNoList implements IMessage
{
	
	/**
	 * mobileNoMap. Map(memberNo,mobileNo)<br/>memberNo = 회원번호<br/>mobileNo = 휴대전화번호<br/> 
     */
    public HashMap mobileNoMap = new HashMap ();
    
	/**
	 * reserved. 예약 필드
     */
    public String reserved;
    
	//Ans Header
	public AnsHeader header = new AnsHeader();

	/**
	 * Written first unless this is a sub-message; Load throws if the value read differs.
	 */
	public static final int nMsgID = 164082490;
	/**
	 * When true, the identifier is skipped in every length, save and load path, so both ends must
	 * agree on it.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "AnsGetMobileNoListByMemberNoList";
	}
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if(bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		// hsp header
		nLength += Serializer.GetMessageLength(header);
		
        // Reserves space for the entry count that Save writes with SaveInt ahead of the pairs.
        nLength += 4;// length of mobileNoMap
        // Snapshots the keys so the loop can index them with elementAt; Save writes the size of
        // the same kind of snapshot as the count.
        Vector vecKeys_mobileNoMap = new Vector(mobileNoMap.keySet());
        for(int i = 0; i < vecKeys_mobileNoMap.size(); i++)
        {
            Object objKey = vecKeys_mobileNoMap.elementAt(i);
            Object objValue = mobileNoMap.get(objKey);            
            // A null key fails this test and throws, just as a non-Long key does, so a map holding
            // one cannot be sized or saved.
            if(objKey instanceof java.lang.Long)
            {
                nLength += Serializer.GetLongLength(((Long)objKey).longValue());
            }
            else
            {
                throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
            }
            // A null value also fails instanceof and throws, not only a value of the wrong type.
            if(objValue instanceof String)
            {
                nLength += Serializer.GetStringLength((String)objValue, "");
            }
            else
            {
                throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
            }
        }
        
        nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}
	
	
	/**
	 * Same walk as GetLength but with string upper bounds, so that Save() gets a buffer large
	 * enough for every pair.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if(bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		
		// hsp header
		nLength += Serializer.GetMessageLength(header);
		
        nLength += 4;// length of mobileNoMap
        Vector vecKeys_mobileNoMap = new Vector(mobileNoMap.keySet());
        for(int i = 0; i < vecKeys_mobileNoMap.size(); i++)
        {
            Object objKey = vecKeys_mobileNoMap.elementAt(i);
            Object objValue = mobileNoMap.get(objKey);            
            if(objKey instanceof java.lang.Long)
            {
                nLength += Serializer.GetLongLength(((Long)objKey).longValue());
            }
            else
            {
                throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
            }
            if(objValue instanceof String)
            {
                nLength += Serializer.GetStringMaxLength((String)objValue, "");
            }
            else
            {
                throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
            }
        }
        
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
		
        // The count comes from the same snapshot the loop walks. If a type check throws part way,
        // the count and the earlier pairs have already gone to the stream.
        Vector vecKeys_mobileNoMap = new Vector(mobileNoMap.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_mobileNoMap.size());
        for(int i = 0; i < vecKeys_mobileNoMap.size(); i++)
        {
            Object objKey = vecKeys_mobileNoMap.elementAt(i);
            Object objValue = mobileNoMap.get(objKey);            
            if(objKey instanceof java.lang.Long)
            {
                Serializer.SaveLong(SaveStream, ((Long)objKey).longValue());
            }
            else
            {
                throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid key type. Key must be Long.");
            }
            if(objValue instanceof String)
            {
                Serializer.SaveString(SaveStream, (String)objValue, "");
            }
            else
            {
                throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid value type. Value must be String.");
            }
        }
        
                Serializer.SaveString(SaveStream, reserved, "");
	}
	
	
	public byte[] Save() throws IOException, XDRException
	{
		// Sized by the upper bound, then trimmed below to the bytes actually written.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if(bSubMessageFlag == false) {
			SaveStream.putInt(nMsgID);
		}

		// hsp header
		Serializer.SaveMessage(SaveStream, header);
		
        Vector vecKeys_mobileNoMap = new Vector(mobileNoMap.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_mobileNoMap.size());
        for(int i = 0; i < vecKeys_mobileNoMap.size(); i++)
        {
            Object objKey = vecKeys_mobileNoMap.elementAt(i);
            Object objValue = mobileNoMap.get(objKey);            
            if(objKey instanceof java.lang.Long)
            {
                Serializer.SaveLong(SaveStream, ((Long)objKey).longValue());
            }
            else
            {
                throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid key type. Key must be Long.");
            }
            if(objValue instanceof String)
            {
                Serializer.SaveString(SaveStream, (String)objValue, "");
            }
            else
            {
                throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid value type. Value must be String.");
            }
        }
        
                Serializer.SaveString(SaveStream, reserved, "");

		byte[] ret;
		// Copies out only the written bytes, e.g. 200 reserved and 143 used gives a 143-byte
		// array. An exact fit returns the buffer itself.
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
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
			}
		}

		// hsp header
		Serializer.LoadMessage(LoadStream, header);
		
        // Cleared first so that a reused object keeps no entries from an earlier load.
        mobileNoMap.clear();
        // A zero or negative count skips the loop, leaving the map empty before the reserved field
        // is read.
        int mobileNoMap_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < mobileNoMap_ItemCount; i++)
        {
            Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
            String ValueItem = Serializer.LoadString(LoadStream, "");
            // A key repeated in the stream overwrites the earlier value, so the map can end up
            // with fewer entries than the count read.
            mobileNoMap.put(KeyItem, ValueItem);
        }
        reserved = Serializer.LoadString(LoadStream, "");
	}
	
	
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Rejects a negative offset or one at or past the end, so an empty array always throws.
		if(offset >= Stream.length || offset < 0) {
			throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid value of offset");
		}

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);
		
		if(bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.getInt();
			if(nMsgID !=  nTempMsgID) {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
			}
		}

		// hsp header
		Serializer.LoadMessage(LoadStream, header);
		
        mobileNoMap.clear();
        int mobileNoMap_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < mobileNoMap_ItemCount; i++)
        {
            Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
            String ValueItem = Serializer.LoadString(LoadStream, "");
            mobileNoMap.put(KeyItem, ValueItem);
        }
        reserved = Serializer.LoadString(LoadStream, "");
		// Returns the number of bytes consumed from the offset, so a caller can step past this
		// message in a larger array.
		return LoadStream.position() - offset;
	}
	
	public void SetSubMessageFlag(boolean bFlag) {
		bSubMessageFlag = bFlag;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
