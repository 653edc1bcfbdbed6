/*
 * Builds and parses Unity bridge messages as one text buffer of fields, each ended by "$", then
 * delivers them to the Unity game object. Writers append to the end and readers consume from the
 * front, so values must be read in the order they were written. Strings carry a length prefix,
 * lists and maps a count prefix, and objects travel as ObjectManager handles. While HSP is
 * offline, messages are queued through CallbackManager instead of sent.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityMessage {
	final String DELIMETER = "$";
	final String STRING_TRUE = "true";
	final String STRING_FALSE = "false";
	
	String methodName;
	/**
	 * Shared by the add and get methods: each get call deletes what it read, so reading a message
	 * changes it.
	 */
	StringBuilder message = new StringBuilder();

	public UnityMessage(){}

	public UnityMessage(  String methodName ) {
		this.methodName = methodName;
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public void setMessage( String message ) {
		this.message = new StringBuilder(message);
	}
	
	public String getMessage() {
		return message.toString();
	}
	
	/**
	 * Sends the message to Unity, or queues it for later while HSP is offline.
	 */
	public void sendMessage() {
		// Without a target game object, nothing is sent or queued.
		if ( HspUnity.getGameObjectName().isEmpty() ) {
			Log.e( "HSP Unity SDK", "Game object for HSP is empty. Failed to send unity message." );
			return;
		}
		if ( HSPCore.getInstance().getState() == HSPState.HSP_STATE_OFFLINE ) {
			CallbackManager.getInstance().addCallbackForWaiting( methodName, message.toString() );
		}
		else {
			UnityPlayer.UnitySendMessage( HspUnity.getGameObjectName(), methodName, message.toString() );
		}
	}
	
	/**
	 * Puts the callback id in front and the result fields after. For example, body "3$" with id 7
	 * becomes "7$3$", followed by the result.
	 */
	public void sendMessage( int callbackID, HSPResult result ) {
		message.insert( 0, DELIMETER );
		message.insert( 0, callbackID );
		if ( result != null ) {
			addHSPResult( result );
		}
		sendMessage();
	}
	
	/**
	 * Same layout as the callback form of sendMessage, but skips the offline check and sends at
	 * once whenever a game object name is set.
	 */
	public void sendInstantMessage( int callbackID, HSPResult result ) {
		message.insert( 0, DELIMETER );
		message.insert( 0, callbackID );
		if ( result != null ) {
			addHSPResult( result );
		}
		if ( HspUnity.getGameObjectName().isEmpty() ) {
			Log.e( "HSP Unity SDK", "Game object is empty. Failed to send unity message." );
			return;
		}
		else {
			UnityPlayer.UnitySendMessage( HspUnity.getGameObjectName(), methodName, message.toString() );
		}
	}

	/**
	 * Parses the text before the first "$" and removes it along with the delimiter. With no "$"
	 * left, it returns 0 and leaves the buffer unchanged. Non-numeric text makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	public int getIntValue() {
		int integer;
		int index = message.indexOf( DELIMETER );
		if ( index == -1 ) {
			integer = 0;
		}
		else {
			integer = Integer.valueOf( message.substring( 0, index ) );
			message.delete( 0, index + 1 );
		}
		return integer;
	}
	
	public long getLongValue() {
		long longValue;
		int index = message.indexOf( DELIMETER );
		if ( index == -1 ) {
			longValue = 0L;
		}
		else {
			longValue = Long.valueOf( message.substring( 0, index ) );
			message.delete( 0, index + 1 );
		}
		return longValue;
	}
	
	public double getDoubleValue() {
		double doubleValue;
		int index = message.indexOf( DELIMETER );
		if ( index == -1 ) {
			doubleValue = 0d;
		}
		else {
			doubleValue = Double.valueOf( message.substring( 0, index ) );
			message.delete( 0, index + 1 );
		}
		return doubleValue;
	}
	
	/**
	 * Only "true", in any case, gives true; any other field, or no field, gives false.
	 */
	public boolean getBoolValue() {
		boolean bool = false;
		int index = message.indexOf( DELIMETER );
		if ( index != -1 ) {
			bool = STRING_TRUE.equalsIgnoreCase( message.substring(  0, index ) );
			message.delete( 0, index + 1 );
		}
		return bool;
	}
	
	/**
	 * Reads a length field, then that many characters, so a string may itself contain "$". For
	 * example, "5$hello$..." yields "hello" after deleting "5$" and then six characters.
	 */
	public String getStringValue() {
		String value;
		int index = message.indexOf( DELIMETER );
		if ( index == -1 ) {
			value = "";
		}
		else {
			int length = Integer.valueOf( message.substring( 0, index ) );
			message.delete( 0, index + 1 );
			value = message.substring( 0, length );
			message.delete( 0, length + 1 );
		}
		return value;
	}
	
	/**
	 * A list is a count field followed by that many elements; the other list readers use the same
	 * layout, and getMap reads key and value pairs.
	 */
	public List< Long > getLongList() {
		List< Long > list = new ArrayList< Long >();
		int count = getIntValue();
		for ( int i = 0; i < count ; ++i ) {
			list.add( getLongValue() );
		}
		return list;
	}

	public List< String > getStringList() {
		List< String > list = new ArrayList< String >();
		int count = getIntValue();
		for ( int i = 0; i < count ; ++i ) {
			list.add( getStringValue() );
		}
		return list;
	}

	public List< Integer > getIntList() {
		List< Integer > list = new ArrayList< Integer >();
		int count = getIntValue();
		for ( int i = 0; i < count ; ++i ) {
			list.add( getIntValue() );
		}
		return list;
	}
	
	public Map< String, String > getMap() {
		Map< String, String > map = new HashMap< String, String >();
		int count = getIntValue();
		for ( int i=0; i < count; i++ ) {
			String key = getStringValue();
			String value = getStringValue();
			map.put( key, value );
		}
		return map;
	}
	
	/**
	 * Registers the object in ObjectManager and writes its handle; null writes -1 and registers
	 * nothing.
	 */
	public < T > void addObject ( T object ) {
		if ( object != null ) {
			addIntValue ( ObjectManager.addObject ( object ) );
		}
		else {
			addIntValue ( -1 );
		}
	}
	
	public void addIntValue( int value ) {
		message.append( value );
		message.append( DELIMETER );
	}
	
	public void addLongValue( long value ) {
		message.append( value );
		message.append( DELIMETER );
	}
	
	public void addDoubleValue( double value ) {
		message.append( value );
		message.append( DELIMETER );
	}
	
	public void addBoolValue( boolean value ) {
		message.append( value?STRING_TRUE:STRING_FALSE );
		message.append( DELIMETER );
	}
	
	/**
	 * Null is written as an empty string, so the reader gets "" back, not null.
	 */
	public void addStringValue( String value ) {
		if ( value == null ) {
			value = "";
		}
		message.append( value.length() );
		message.append( DELIMETER );
		message.append( value );
		message.append( DELIMETER );
	}
	
	/**
	 * Each element gets its own handle. A null list is written as count 0, the same as an empty
	 * one.
	 */
	public < T > void addObjectList( List< T > list ) {
		if ( list != null ) {
			addIntValue( list.size() );
			for ( T t : list ) {
				int p = ObjectManager.addObject( t );
				addIntValue( p );
			}
		}
		else {
			addIntValue( 0 );
		}
	}
	
	public void addIntList( List< Integer > list ) {
		if ( list != null ) {
			addIntValue( list.size() );
			for ( Integer integer : list ) {
				addIntValue( integer );
			}
		}
		else {
			addIntValue( 0 );
		}
	}
	
	public void addLongList( List< Long > list ) {
		if ( list != null ) {
			addIntValue( list.size() );
			for ( Long aLong: list ) {
				addLongValue( aLong );
			}
		}
		else {
			addIntValue( 0 );
		}
	}
	
	public void addStringList( List< String > list ) {
		if ( list != null ) {
			addIntValue( list.size() );
			for ( String string: list ) {
				addStringValue( string );
			}
		}
		else {
			addIntValue( 0 );
		}
	}

	/**
	 * Readers of a result must take the fields in this order: domain, code, detail code, detail.
	 */
	private void addHSPResult( HSPResult result ) {
		addStringValue( result.getDomain() );
		addIntValue( result.getCode() );
		addIntValue( result.getDetailCode() );
		addStringValue( result.getDetail() );
	}
}
