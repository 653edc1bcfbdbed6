/*
 * Serializes and parses one record of three numbers and five strings, through either streams or
 * byte arrays; AnsVoidedItemList loads its list elements as this type. GetLength and GetMaxLength
 * measure the same sequence that the Save methods write and the Load methods read: an optional
 * 4-byte message ID, then itemDeliverySequence, gameNo, memberNo and the five strings in
 * declaration order. The private sub-message flag is read by all of these methods and decides
 * whether the ID is included, so a nested record needs the same flag on both sides. Save()
 * allocates GetMaxLength bytes and trims the result to the bytes actually written.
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

public class VoidedItemDelivery implements IMessage {

	public final static int nMsgID = ( int ) 205341082L;

	// Members
	public long itemDeliverySequence;
	public int gameNo;
	public long memberNo;
	public String itemId;
	public String itemName;
	public String voidedDate;
	public String itemGiveInfo;
	public String reserved;

	/**
	 * When true, no ID is counted, written or checked, so any caller that nests this record must
	 * set it before measuring, saving or loading.
	 */
	private boolean bSubMessageFlag = false;

	@Override
	public int GetID() {
		return ( nMsgID );
	}

	@Override
	public String GetName() {
		return "VoidedItemDelivery";
	}

	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;

		if ( ! bSubMessageFlag ) nLength += Serializer.GetIntLength( ( int ) nMsgID );

		// Sums the encoded size of each field, with the numbers measured by their own Serializer
		// helpers rather than by fixed constants.
		nLength += Serializer.GetLongLength( ( long ) itemDeliverySequence );
		nLength += Serializer.GetIntLength( ( int ) gameNo );
		nLength += Serializer.GetLongLength( ( long ) memberNo );
		nLength += Serializer.GetStringLength( itemId ,( String ) "" ) ;
		nLength += Serializer.GetStringLength( itemName ,( String ) "" ) ;
		nLength += Serializer.GetStringLength( voidedDate ,( String ) "" ) ;
		nLength += Serializer.GetStringLength( itemGiveInfo ,( String ) "" ) ;
		nLength += Serializer.GetStringLength( reserved ,( String ) "" ) ;

		return( nLength );
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if ( ! bSubMessageFlag ) nLength += Serializer.GetIntLength( ( int ) nMsgID );

		// Only the string terms differ from GetLength: they use GetStringMaxLength, so the result
		// bounds what Save() writes.
		nLength += Serializer.GetLongLength( ( long ) itemDeliverySequence );
		nLength += Serializer.GetIntLength( ( int ) gameNo );
		nLength += Serializer.GetLongLength( ( long ) memberNo );
		nLength += Serializer.GetStringMaxLength( itemId ,( String ) "" );
		nLength += Serializer.GetStringMaxLength( itemName ,( String ) "" );
		nLength += Serializer.GetStringMaxLength( voidedDate ,( String ) "" );
		nLength += Serializer.GetStringMaxLength( itemGiveInfo ,( String ) "" );
		nLength += Serializer.GetStringMaxLength( reserved ,( String ) "" );

		return( nLength );
	}

	@Override
	public void Save( OutputStream Stream ) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		// Written with writeInt directly rather than through Serializer, which produces the 4
		// bytes that Load reads back with readInt.
		if ( ! bSubMessageFlag ) SaveStream.writeInt( ( int ) nMsgID );

		// Each Serializer call writes one field, in the order the Load methods read them back; an
		// exception partway through leaves a partial record in the stream.
		Serializer.SaveLong( SaveStream, itemDeliverySequence );
		Serializer.SaveInt( SaveStream, gameNo );
		Serializer.SaveLong( SaveStream, memberNo );
		Serializer.SaveString( SaveStream, itemId ,( String ) "" );
		Serializer.SaveString( SaveStream, itemName ,( String ) "" );
		Serializer.SaveString( SaveStream, voidedDate ,( String ) "" );
		Serializer.SaveString( SaveStream, itemGiveInfo ,( String ) "" );
		Serializer.SaveString( SaveStream, reserved ,( String ) "" );
	}
	
	@Override
	public byte[] Save() throws IOException, XDRException {
		byte[] bytes = new byte[this.GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(bytes);
		byte[] result;

		if ( ! bSubMessageFlag ) SaveStream.putInt( ( int ) nMsgID );

		Serializer.SaveLong( SaveStream, itemDeliverySequence );
		Serializer.SaveInt( SaveStream, gameNo );
		Serializer.SaveLong( SaveStream, memberNo );
		Serializer.SaveString( SaveStream, itemId ,( String ) "" );
		Serializer.SaveString( SaveStream, itemName ,( String ) "" );
		Serializer.SaveString( SaveStream, voidedDate ,( String ) "" );
		Serializer.SaveString( SaveStream, itemGiveInfo ,( String ) "" );
		Serializer.SaveString( SaveStream, reserved ,( String ) "" );

		// Trim step: with a 90-byte bound and 70 bytes written, a new 70-byte array is returned,
		// and with an exact fit the original buffer is returned as is.
		if (SaveStream.position() != bytes.length) {
			result = new byte[SaveStream.position()];
			System.arraycopy(bytes, 0, result, 0, SaveStream.position());
		} else {
			result = bytes;
		}

		return result;
	}

	@Override
	public void Load( InputStream Stream ) throws IOException, XDRException {
		DataInputStream LoadStream = new DataInputStream( Stream );

		if ( ! bSubMessageFlag ) {
			int nTempMsgID = LoadStream.readInt();
			// A mismatched ID throws before any field changes.
			if ( nMsgID != nTempMsgID ) {
				throw new XDRException( "VoidedItemDelivery.Load() - Invalid message identifier" );
			}
		}

		// Fields are read in the order they are saved; a failure partway through leaves the
		// earlier fields updated and the later ones unchanged.
		itemDeliverySequence = Serializer.LoadLong( LoadStream );
		gameNo = Serializer.LoadInt( LoadStream );
		memberNo = Serializer.LoadLong( LoadStream );
		itemId = Serializer.LoadString( LoadStream, "" );
		itemName = Serializer.LoadString( LoadStream, "" );
		voidedDate = Serializer.LoadString( LoadStream, "" );
		itemGiveInfo = Serializer.LoadString( LoadStream, "" );
		reserved = Serializer.LoadString( LoadStream, "" );
	}

	@Override
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws IOException, XDRException {
		// Rejects negative offsets and offsets at or past the end, so an empty array always
		// throws.
		if ( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
			throw new XDRException ( "VoidedItemDelivery.Load() - Invalid value of offset" );

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		// The buffer position moves forward as fields are read, and its distance from this
		// starting point is the return value.
		LoadStream.position(xdr_member_function_param_offset);

		if ( ! bSubMessageFlag ) {
			int nTempMsgID = LoadStream.getInt();
			if ( nMsgID != nTempMsgID ) {
				throw new XDRException( "VoidedItemDelivery.Load() - Invalid message identifier" );
			}
		}

		itemDeliverySequence = Serializer.LoadLong( LoadStream );
		gameNo = Serializer.LoadInt( LoadStream );
		memberNo = Serializer.LoadLong( LoadStream );
		itemId = Serializer.LoadString( LoadStream, "" );
		itemName = Serializer.LoadString( LoadStream, "" );
		voidedDate = Serializer.LoadString( LoadStream, "" );
		itemGiveInfo = Serializer.LoadString( LoadStream, "" );
		reserved = Serializer.LoadString( LoadStream, "" );

		// Returning the bytes consumed lets a caller continue parsing after this record; for
		// example, offset 20 ending at position 96 gives 76.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	@Override
	public void SetSubMessageFlag(boolean p_bSubMessageFlag) {
		bSubMessageFlag = p_bSubMessageFlag;
	}

	@Override
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

}
