/*
 * Serializes and parses a message made of a header followed by a counted list of nested messages,
 * through either streams or byte arrays. The length methods, the two Save methods and the two Load
 * methods all walk the same layout in the same order: an optional message ID, the header, an
 * element count, then each element. The private sub-message flag is read by every one of them and
 * decides whether the ID is present, so the writer and the reader of one payload must set it the
 * same way. Loading always rebuilds the list from scratch and fills it with VoidedItemDelivery
 * objects.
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
import java.util.Vector;

public class AnsVoidedItemList implements IMessage {

	public final static int nMsgID = ( int ) 258841322L;

	// Members
	public AnsHeader header = new AnsHeader();
	/**
	 * Raw Vector, so any object can be added, but every length or save call throws XDRException
	 * when it reaches an element that is not an IMessage, and Load fills it only with
	 * VoidedItemDelivery instances.
	 */
	public Vector voidedItemList = new Vector();

	/**
	 * When true, the message ID is left out of the length, the saved bytes and the load check, as
	 * when this message is nested inside another.
	 */
	private boolean bSubMessageFlag = false;

	@Override
	public int GetID() {
		return ( nMsgID );
	}

	@Override
	public String GetName() {
		return "AnsVoidedItemList";
	}

	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;

		if ( ! bSubMessageFlag ) nLength += Serializer.GetIntLength( ( int ) nMsgID );

		nLength += Serializer.GetMessageLength( header );
		// Adds 4 bytes for the element count that both Save methods write between the header and
		// the elements.
		nLength += 4;

		for ( int i = 0; i < voidedItemList.size(); ++i )
		{
			Object obj = voidedItemList.elementAt( i );
			if ( !( obj instanceof IMessage ) )
				throw new XDRException( "AnsVoidedItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );

			nLength += Serializer.GetMessageLength( ( IMessage )obj );
		}

		return( nLength );
	}

	/**
	 * Walks the same fields as GetLength and also measures the header and the elements with
	 * GetMessageLength; Save() uses this result to size its buffer.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if ( ! bSubMessageFlag ) nLength += Serializer.GetIntLength( ( int ) nMsgID );

		nLength += Serializer.GetMessageLength( header );
		nLength += 4;

		for ( int i = 0; i < voidedItemList.size(); ++i )
		{
			Object obj = voidedItemList.elementAt( i );
			if ( !( obj instanceof IMessage ) )
				throw new XDRException( "AnsVoidedItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );

			nLength += Serializer.GetMessageLength( ( IMessage )obj );
		}

		return( nLength );
	}

	@Override
	public void Save( OutputStream Stream ) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		// The ID goes first so that Load can check it before parsing anything else.
		if ( ! bSubMessageFlag ) SaveStream.writeInt( ( int ) nMsgID );

		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveInt( SaveStream, voidedItemList.size() );

		// An invalid element stops the loop with an exception after the earlier elements were
		// already written to the stream, so partial output is left behind.
		for ( int i = 0; i < voidedItemList.size(); ++i )
		{
			Object obj = voidedItemList.elementAt( i );
			if ( !( obj instanceof IMessage ) )
				throw new XDRException( "AnsVoidedItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );

			Serializer.SaveMessage( SaveStream, ( IMessage )obj );
		}
	}
	
	@Override
	public byte[] Save() throws IOException, XDRException {
		// Allocates the upper bound and trims below; for example, a 100-byte bound with 60 bytes
		// written returns a new 60-byte copy, while an exact fit returns this buffer itself.
		byte[] bytes = new byte[this.GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(bytes);

		byte[] result;
		if ( ! bSubMessageFlag ) SaveStream.putInt( ( int ) nMsgID );

		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveInt( SaveStream, voidedItemList.size() );

		for ( int i = 0; i < voidedItemList.size(); ++i )
		{
			Object obj = voidedItemList.elementAt( i );
			if ( !( obj instanceof IMessage ) )
				throw new XDRException( "AnsVoidedItemList.GetLength() - Invalid element type. Element type must be XDR.IMessage." );

			Serializer.SaveMessage( SaveStream, ( IMessage )obj );
		}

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
			// A mismatched ID aborts the load before the header is read.
			if ( nMsgID != nTempMsgID ) {
				throw new XDRException( "AnsVoidedItemList.Load() - Invalid message identifier" );
			}
		}

		Serializer.LoadMessage( LoadStream, ( IMessage ) header );

		// Clearing first keeps elements from an earlier load out of the result.
		voidedItemList.clear();
		VoidedItemDelivery voidedItemList_Item;
		// The count read here sets how many VoidedItemDelivery objects are created; a zero or
		// negative count leaves the list empty.
		int voidedItemList_ItemCount = Serializer.LoadInt( LoadStream );
		for ( int i = 0; i < voidedItemList_ItemCount; ++i ) {
			voidedItemList_Item = new VoidedItemDelivery();
			Serializer.LoadMessage( LoadStream, ( IMessage ) voidedItemList_Item );
			voidedItemList.addElement( voidedItemList_Item );
		}
	}

	@Override
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws IOException, XDRException {
		// Rejects offsets outside the array, so an empty array always fails here.
		if ( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
			throw new XDRException ( "AnsVoidedItemList.Load() - Invalid value of offset" );

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		LoadStream.position(xdr_member_function_param_offset);

		if ( ! bSubMessageFlag ) {
			int nTempMsgID = LoadStream.getInt();
			if ( nMsgID != nTempMsgID ) {
				throw new XDRException( "AnsVoidedItemList.Load() - Invalid message identifier" );
			}
		}

		Serializer.LoadMessage( LoadStream, ( IMessage ) header );

		voidedItemList.clear();
		VoidedItemDelivery voidedItemList_Item;
		int voidedItemList_ItemCount = Serializer.LoadInt( LoadStream );
		for ( int i = 0; i < voidedItemList_ItemCount; ++i ) {
			voidedItemList_Item = new VoidedItemDelivery();
			Serializer.LoadMessage( LoadStream, ( IMessage ) voidedItemList_Item );
			voidedItemList.addElement( voidedItemList_Item );
		}

		// Returns the number of bytes consumed, not the end position: starting at offset 10 and
		// stopping at 58 gives 48, which lets a caller step to whatever follows.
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
