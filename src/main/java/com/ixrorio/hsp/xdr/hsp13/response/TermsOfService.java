/*
 * Serializes and parses a flat message of four string fields, through either streams or byte
 * arrays. Every method handles the fields in the fixed order category, answer, firstDate, modDate,
 * optionally preceded by a 4-byte message ID. The private sub-message flag is read by all of these
 * methods and decides whether that ID is counted, written and expected. Save() sizes its buffer
 * from GetMaxLength and trims it to what was written, and the offset-taking Load returns how many
 * bytes it consumed.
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

public class TermsOfService implements IMessage {

	public final static int nMsgID = ( int ) 117947258L;

	// Members
	public String category;
	public String answer;
	public String firstDate;
	public String modDate;

	/**
	 * Must be set the same way on the writer and on the reader, since it controls whether the
	 * leading ID is present.
	 */
	private boolean bSubMessageFlag = false;

	@Override
	public int GetID() {
		return ( nMsgID );
	}

	@Override
	public String GetName() {
		return "TermsOfService";
	}

	@Override
	public int GetLength() throws XDRException {
		int nLength = 0;

		// The ID is counted only for a top-level message, matching the writeInt in Save.
		if ( ! bSubMessageFlag ) nLength += Serializer.GetIntLength( ( int ) nMsgID );

		nLength += Serializer.GetStringLength( category ,( String ) "" ) ;
		nLength += Serializer.GetStringLength( answer ,( String ) "" ) ;
		nLength += Serializer.GetStringLength( firstDate ,( String ) "" ) ;
		nLength += Serializer.GetStringLength( modDate ,( String ) "" ) ;

		return( nLength );
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if ( ! bSubMessageFlag ) nLength += Serializer.GetIntLength( ( int ) nMsgID );

		// Uses GetStringMaxLength instead of GetStringLength, which gives the bound that Save()
		// allocates before trimming.
		nLength += Serializer.GetStringMaxLength( category ,( String ) "" );
		nLength += Serializer.GetStringMaxLength( answer ,( String ) "" );
		nLength += Serializer.GetStringMaxLength( firstDate ,( String ) "" );
		nLength += Serializer.GetStringMaxLength( modDate ,( String ) "" );

		return( nLength );
	}

	@Override
	public void Save( OutputStream Stream ) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		if ( ! bSubMessageFlag ) SaveStream.writeInt( ( int ) nMsgID );

		Serializer.SaveString( SaveStream, category ,( String ) "" );
		Serializer.SaveString( SaveStream, answer ,( String ) "" );
		Serializer.SaveString( SaveStream, firstDate ,( String ) "" );
		Serializer.SaveString( SaveStream, modDate ,( String ) "" );
	}

	@Override
	public byte[] Save() throws IOException, XDRException {
		byte[] bytes = new byte[this.GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(bytes);

		byte[] result;

		if ( ! bSubMessageFlag ) SaveStream.putInt( ( int ) nMsgID );

		Serializer.SaveString( SaveStream, category ,( String ) "" );
		Serializer.SaveString( SaveStream, answer ,( String ) "" );
		Serializer.SaveString( SaveStream, firstDate ,( String ) "" );
		Serializer.SaveString( SaveStream, modDate ,( String ) "" );

		// When the strings take less than their maximum, only the written prefix is copied out; an
		// exact fit returns the buffer without copying.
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
			// Any other leading int aborts the load before a field is assigned, so the existing
			// field values stay untouched.
			if ( nMsgID != nTempMsgID ) {
				throw new XDRException( "TermsOfService.Load() - Invalid message identifier" );
			}
		}

		// Each field is overwritten in turn; a failure partway through leaves the earlier fields
		// updated and the later ones with their old values.
		category = Serializer.LoadString( LoadStream, "" );
		answer = Serializer.LoadString( LoadStream, "" );
		firstDate = Serializer.LoadString( LoadStream, "" );
		modDate = Serializer.LoadString( LoadStream, "" );
	}

	@Override
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws IOException, XDRException {
		// An offset equal to the array length is rejected too, so at least one byte must remain
		// after it.
		if ( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
			throw new XDRException ( "TermsOfService.Load() - Invalid value of offset" );

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		LoadStream.position(xdr_member_function_param_offset);

		if ( ! bSubMessageFlag ) {
			int nTempMsgID = LoadStream.getInt();
			if ( nMsgID != nTempMsgID ) {
				throw new XDRException( "TermsOfService.Load() - Invalid message identifier" );
			}
		}

		category = Serializer.LoadString( LoadStream, "" );
		answer = Serializer.LoadString( LoadStream, "" );
		firstDate = Serializer.LoadString( LoadStream, "" );
		modDate = Serializer.LoadString( LoadStream, "" );

		// Returns the bytes consumed from the offset; for example, starting at offset 4 and ending
		// at position 44 returns 40.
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
