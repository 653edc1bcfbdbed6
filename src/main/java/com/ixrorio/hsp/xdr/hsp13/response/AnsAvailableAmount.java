/*
 * Carries the answer to an available-amount request as a binary message: a fixed message
 * identifier, the shared answer header, an error message, the usable amount and limit data as JSON
 * text. Save writes these parts in one fixed order, either to a stream or into a byte array sized
 * by GetMaxLength, and both Load methods read them back in that same order. Any field that is
 * added or moved must therefore change all length, save and load paths together. When the
 * sub-message flag is set, the leading identifier is left out of sizing, saving and loading alike.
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

public class AnsAvailableAmount implements IMessage {

    /**
     * Written first on save and compared on load; a mismatch makes Load throw, so both ends must
     * use this same value.
     */
    public static final int nMsgID = 76050394;
    public AnsHeader header = new AnsHeader();
    
	/**
	 * message. 오류 메시지
     */
    public String message;
    
	/**
	 * availableAmount. 사용 가능 금액.
     */
    public long availableAmount;
    
	/**
	 * limitJsonInfo. limit 정보 (json 형식).
     */
    public String limitJsonInfo;
    
    /**
     * When true, the identifier is neither counted, written nor expected. Sender and receiver must
     * use the same setting, or every later field is read from the wrong position.
     */
    private boolean bSubMessageFlag = false;

    public int GetID() { 
        return nMsgID;
    }

    public String GetName() {
        return "AnsAvailableAmount";
    }

    /**
     * Sums the part sizes in the same order Save writes them, using exact string lengths.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if (bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(message, "");
        nLength += Serializer.GetLongLength(availableAmount);
        nLength += Serializer.GetStringLength(limitJsonInfo, "");
        return nLength;
    }

    /**
     * Differs from GetLength only in asking Serializer for string upper bounds; Save() uses this
     * result to size its buffer.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if (bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(message, "");
        nLength += Serializer.GetLongLength(availableAmount);
        nLength += Serializer.GetStringMaxLength(limitJsonInfo, "");
        return nLength;
    }

    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if (bSubMessageFlag == false)
        {
            SaveStream.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(SaveStream, header);
        
        Serializer.SaveString(SaveStream, message, "");
        
        Serializer.SaveLong(SaveStream, availableAmount);
        
        Serializer.SaveString(SaveStream, limitJsonInfo, "");
    }

    public byte[] Save() throws IOException, XDRException
    {
        // The array is allocated at the upper bound and trimmed below. If the fields needed more
        // room than this, ByteBuffer would throw BufferOverflowException.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if (bSubMessageFlag == false)
        {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        
        Serializer.SaveString(SaveStream, message, "");
        
        Serializer.SaveLong(SaveStream, availableAmount);
        
        Serializer.SaveString(SaveStream, limitJsonInfo, "");
        
        byte[] ret;
        // Trims when fewer bytes were written than were reserved: with 120 reserved and the
        // position at 87, a new 87-byte copy is returned. On an exact fit the buffer itself is
        // returned without a copy.
        if (SaveStream.position() != Stream.length)
        {
            ret = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, ret, 0, SaveStream.position());
        }
        else
        {
            ret = Stream;
        }
        return ret;
    }

    public void Load(InputStream Stream) throws IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if (bSubMessageFlag == false)
        {
            int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsAvailableAmount.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        
        message = Serializer.LoadString(LoadStream, "");
        
        availableAmount = Serializer.LoadLong(LoadStream);
        
        limitJsonInfo = Serializer.LoadString(LoadStream, "");
    }

    public int Load(byte[] Stream, int offset) throws IOException, XDRException
    {
        // Rejects a negative offset or one at or past the end, so an empty array always throws
        // before any read.
        if (offset >= Stream.length || offset < 0)
        {
            throw new XDRException("AnsAvailableAmount.Load() - Invalid value of offset");
        }
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);
        if (bSubMessageFlag == false)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("AnsAvailableAmount.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, header);
        
        message = Serializer.LoadString(LoadStream, "");
        
        availableAmount = Serializer.LoadLong(LoadStream);
        
        limitJsonInfo = Serializer.LoadString(LoadStream, "");
        
        // Returns the bytes consumed, not the end position: starting at 10 and ending at 58
        // returns 48, which lets a caller step on to the next message.
        return LoadStream.position() - offset;
    }

    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
}
