/*
 * Writes and reads one answer message made of a response header and a string, always in the same
 * order: an optional integer message identifier, then the header, then the string. The length
 * methods size the output, the byte-array Save fills a buffer and trims it, and the two Load
 * overloads read that order back and reject a wrong identifier. The per-instance sub-message flag
 * drops the identifier on every path, so writer and reader must set it the same way.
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

public class AnsSetPushAgreementInfo implements IMessage {
    /**
     * Written first by both Save overloads and compared by both Load overloads, but only while the
     * sub-message flag is false.
     */
    public static final int nMsgID = 34425498;



    public AnsHeader header = new AnsHeader();

    public java.lang.String reserved;

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsSetPushAgreementInfo";
    }

    /**
     * Exact size of what Save writes with the current field values, counting the identifier only
     * when the flag is false.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;

        if ( bSubMessageFlag == false ) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(reserved, "");

        return nLength;
    }

    /**
     * Upper bound used to allocate Save's buffer; it differs from GetLength only by taking the
     * string's maximum length.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;

        if ( bSubMessageFlag == false ) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(reserved, "");

        return nLength;
    }

    public byte[] Save() throws IOException, XDRException {
        byte Stream[] = new byte[this.GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

        if ( bSubMessageFlag == false ) {
            SaveStream.putInt(nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, reserved, "");
        byte temp[] = null;


        // Trims the buffer when the string used less than its maximum, so if 40 bytes were
        // reserved and 32 written, a 32-byte copy is returned.
        if ( SaveStream.position() != Stream.length ) {
            temp = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, temp, 0, SaveStream.position());
        } else {
            temp = Stream;
        }


        return temp;
    }

    /**
     * Writes the same sequence as the byte-array Save, straight to the stream with no sizing step.
     */
    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);

        if ( bSubMessageFlag == false ) {
            SaveStream.writeInt(nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, reserved, "");
    }


    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);

        if ( bSubMessageFlag == false ) {
            int nTempMsgID = LoadStream.readInt();
            if ( nMsgID != nTempMsgID ) {
                throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        reserved = Serializer.LoadString(LoadStream, "");
    }

    public int Load(byte[] Stream, int offset) throws IOException, XDRException {
        // Only offsets from zero up to length minus one pass, so an empty array is always
        // rejected.
        if ( offset >= Stream.length ) {
            throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid value of offset");
        }
        if ( offset < 0 ) {
            throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);

        if ( bSubMessageFlag == false ) {
            int nTempMsgID = LoadStream.getInt();
            if ( nMsgID != nTempMsgID ) {
                throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        reserved = Serializer.LoadString(LoadStream, "");


        // Bytes consumed from offset, which lets a caller step to data that follows this message.
        return LoadStream.position() - offset;
    }


    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
    /**
     * False by default, so a new instance writes and expects its identifier.
     */
    private boolean bSubMessageFlag = false;
}
