package XDR.Translator;

import XDR.IMessage;
import XDR.XDRException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Helper Routines for Saving and Loading Primitive Values.
 */
public final class Serializer
{
	//Thread Local Class::
	private static ThreadLocal decoder		= new ThreadLocal();
	
	//Thread Local Class::
	private static ThreadLocal encoder		= new ThreadLocal();
	
	
	/**
	 * Helps support a soft referenced class in a thread local.
	 */
	private static Object deref(ThreadLocal threadlocal) 
	{ 
		SoftReference softreference = (SoftReference) threadlocal.get();
			return (softreference == null) ? null : (Object)softreference.get();
	}
	
    /**
     * Helps support a soft referenced class in a thread local.
     */
	private static void set(ThreadLocal threadlocal, Object obj) 
	{ 
		threadlocal.set(new SoftReference(obj));
	}
	
	/**
	 * Reads exactly nLength bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readBytes(DataInputStream Stream, int nLength) throws IOException
	{
		final int chunkSize = 8192;
		if( nLength <= chunkSize )
		{
			byte[] b = new byte[nLength];
			Stream.readFully(b);
			return b;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = nLength;
		while( remaining > 0 )
		{
			int n = Stream.read(chunk, 0, Math.min(chunk.length, remaining));
			if( n < 0 ) { throw new EOFException(); }
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	
	//Boolean
	
	public static int GetBooleanLength(boolean b) { return 1; }

	public static int GetBooleanLength(boolean[] b) { return (b.length * 1); }


	public static void SaveBoolean(DataOutputStream Stream, boolean b) throws IOException
	{
		Stream.writeBoolean(b);
	}

	public static void SaveBoolean(DataOutputStream Stream, boolean[] b) throws IOException
	{
		for(int i = 0; i < b.length; i++) { SaveBoolean(Stream, b[i]); }
	}
	
	public static void SaveBoolean(ByteBuffer Stream, boolean b) throws IOException
	{
		byte byteValue = (byte) (b ? 1 : 0);
		Stream.put(byteValue);
	}

	public static void SaveBoolean(ByteBuffer Stream, boolean[] b) throws IOException
	{
		for(int i = 0; i < b.length; i++) { SaveBoolean(Stream, b[i]); }
	}
	
	
	public static boolean LoadBoolean(DataInputStream Stream) throws IOException
	{
		return Stream.readBoolean();
	}

	public static void LoadBoolean(DataInputStream Stream, boolean[] b) throws IOException
	{
		for(int i = 0; i < b.length; i++) { b[i] = LoadBoolean(Stream); } 
	}
	
	public static boolean LoadBoolean(ByteBuffer Stream) throws IOException
	{
		byte byteValue = Stream.get();
		return ( byteValue == 0 ) ? false : true;
	}
	
	public static void LoadBoolean(ByteBuffer Stream, boolean[] b) throws IOException
	{
		for(int i = 0; i < b.length; i++) { b[i] = LoadBoolean(Stream); } 
	}
	
	//Char

	public static int GetCharLength(char c) { return 2; }
	
	public static int GetCharLength(char[] c) { return (c.length * 2); }

	public static void SaveChar(DataOutputStream Stream, char c) throws IOException
	{
		Stream.writeChar(c);
	}
	
	public static void SaveChar(DataOutputStream Stream, char[] c) throws IOException
	{
		for(int i = 0; i < c.length; i++) { SaveChar(Stream, c[i]); }
	}
	
	public static void SaveChar(ByteBuffer Stream, char c) throws IOException
	{
		Stream.putChar(c);
	}
	
	public static void SaveChar(ByteBuffer Stream, char[] c) throws IOException
	{
		for(int i = 0; i < c.length; i++) { SaveChar(Stream, c[i]); }
	}

	
	public static char LoadChar(DataInputStream Stream) throws IOException
	{
		return Stream.readChar();
	}
	
	public static void LoadChar(DataInputStream Stream, char[] c) throws IOException
    {
       for(int i = 0; i < c.length; i++) { c[i] = LoadChar(Stream); } 
    }
	
	public static char LoadChar(ByteBuffer Stream) throws IOException
	{
		return Stream.getChar();
	}
	
	public static void LoadChar(ByteBuffer Stream, char[] c) throws IOException
    {
       for(int i = 0; i < c.length; i++) { c[i] = LoadChar(Stream); } 
    }
	
	//Byte
	
	public static int GetByteLength(byte b) { return 1; }
	
	public static int GetByteLength(byte[] b) { return (b.length * 1); }
	
	public static void SaveByte(DataOutputStream Stream, byte b) throws IOException
	{
		Stream.writeByte(b);
	}
	
	public static void SaveByte(DataOutputStream Stream, byte[] b) throws IOException
	{
		for(int i = 0; i < b.length; i++) { SaveByte(Stream,b[i]); }
	}
	
	
	public static void SaveByte(ByteBuffer Stream, byte b) throws IOException
	{
		Stream.put(b);
	}
	
	public static void SaveByte(ByteBuffer Stream, byte[] b) throws IOException
	{
		for(int i = 0; i < b.length; i++) { SaveByte(Stream,b[i]); }
	}

	
	public static byte LoadByte(DataInputStream Stream) throws IOException
	{
		return Stream.readByte();
	}
	
	
	public static void LoadByte(DataInputStream Stream, byte[] b) throws IOException
	{
		for(int i = 0; i < b.length; i++) { b[i] = LoadByte(Stream); } 
	}
	
	public static byte LoadByte(ByteBuffer Stream) throws IOException
	{
		return Stream.get();
	}

	
	public static void LoadByte(ByteBuffer Stream, byte[] b) throws IOException
	{
		for(int i = 0; i < b.length; i++) { b[i] = LoadByte(Stream); } 
	}
	
	/** 
	 * Short Routines:
	 */
	
	public static int GetShortLength(short s) { return 2; }
	
	public static int GetShortLength(short[] s) { return (s.length * 2); }
	
	public static void SaveShort(DataOutputStream Stream, short s) throws IOException
	{
		Stream.writeShort(s);
	}

	public static void SaveShort(DataOutputStream Stream, short[] s) throws IOException
	{
		for(int i = 0; i < s.length; i++) { SaveShort(Stream,s[i]); }
	}
	
	public static void SaveShort(ByteBuffer Stream, short s) throws IOException
	{
		Stream.putShort(s);
	}

	public static void SaveShort(ByteBuffer Stream, short[] s) throws IOException
	{
		for(int i = 0; i < s.length; i++) { SaveShort(Stream,s[i]); }
	}
	
	
	public static short LoadShort(DataInputStream Stream) throws IOException
	{
		return Stream.readShort();
	}

	
	public static void LoadShort(DataInputStream Stream, short[] s) throws IOException
    {
       for(int i = 0; i < s.length; i++) { s[i] = LoadShort(Stream); } 
    }
	
	public static short LoadShort(ByteBuffer Stream) throws IOException
	{
		return Stream.getShort();
	}
	
	public static void LoadShort(ByteBuffer Stream, short[] s) throws IOException
    {
       for(int i = 0; i < s.length; i++) { s[i] = LoadShort(Stream); } 
    }
	
	//Int
	
	public static int GetIntLength(int n) { return 4; }
	
	public static int GetIntLength(int[] n) { return (n.length * 4); }
	
	public static void SaveInt(DataOutputStream Stream, int n) throws IOException
	{
		Stream.writeInt(n);
	}
	
	public static void SaveInt(DataOutputStream Stream, int[] n) throws IOException
	{
		for(int i = 0; i < n.length; i++) { SaveInt(Stream,n[i]); }
	}
	
	public static void SaveInt(ByteBuffer Stream, int n) throws IOException
	{
		Stream.putInt(n);
	}
	
	public static void SaveInt(ByteBuffer Stream, int[] n) throws IOException
	{
		for(int i = 0; i < n.length; i++) { SaveInt(Stream,n[i]); }
	}
	
	
	public static int LoadInt(DataInputStream Stream) throws IOException
	{
		return Stream.readInt();
	}
	
	
	public static void LoadInt(DataInputStream Stream, int[] n) throws IOException
	{
		for(int i = 0; i < n.length; i++) { n[i] = LoadInt(Stream); } 
	}
	
	public static int LoadInt(ByteBuffer Stream) throws IOException
	{
		return Stream.getInt();
	}
	
	public static void LoadInt(ByteBuffer Stream, int[] n) throws IOException
	{
		for(int i = 0; i < n.length; i++) { n[i] = LoadInt(Stream); } 
	}
	
	
	//Long
	
	public static int GetLongLength(long l) { return 8; }
	
	public static int GetLongLength(long[] l) { return (l.length * 8); }
	
	
	public static void SaveLong(DataOutputStream Stream, long l) throws IOException
	{
		Stream.writeLong(l);
	}
	
	public static void SaveLong(DataOutputStream Stream, long[] l) throws IOException
	{
		for(int i = 0; i < l.length; i++) { SaveLong(Stream,l[i]); }
	}
	
	public static void SaveLong(ByteBuffer Stream, long l) throws IOException
	{
		Stream.putLong(l);
	}
	
	public static void SaveLong(ByteBuffer Stream, long[] l) throws IOException
	{
		for(int i = 0; i < l.length; i++) { SaveLong(Stream,l[i]); }
	}
	
	public static long LoadLong(DataInputStream Stream) throws IOException
	{
		return Stream.readLong();
	}
	
	
	public static void LoadLong(DataInputStream Stream, long[] l) throws IOException
	{
		for(int i = 0; i < l.length; i++) { l[i] = LoadLong(Stream); } 
	}
	
	public static long LoadLong(ByteBuffer Stream) throws IOException
	{
		return Stream.getLong();
	}
	
	public static void LoadLong(ByteBuffer Stream, long[] l) throws IOException
	{
		for(int i = 0; i < l.length; i++) { l[i] = LoadLong(Stream); } 
	}
	
	
	
	
	//Float
	
	public static int GetFloatLength(float f) { return 4; }
	
	public static int GetFloatLength(float[] f) { return (f.length * 4); }
	
	public static void SaveFloat(DataOutputStream Stream, float f) throws IOException
	{
		Stream.writeFloat(f);
	}
	
	public static void SaveFloat(DataOutputStream Stream, float[] f) throws IOException
	{
		for(int i = 0; i < f.length; i++) { SaveFloat(Stream,f[i]); }
	}
	
	public static void SaveFloat(ByteBuffer Stream, float f) throws IOException
	{
		Stream.putFloat(f);
	}
	
	public static void SaveFloat(ByteBuffer Stream, float[] f) throws IOException
	{
		for(int i = 0; i < f.length; i++) { SaveFloat(Stream,f[i]); }
	}
	
	
	public static float LoadFloat(DataInputStream Stream) throws IOException
	{
		return Stream.readFloat();
	}

	
	public static void LoadFloat(DataInputStream Stream, float[] f) throws IOException
	{
		for(int i = 0; i < f.length; i++) { f[i] = LoadFloat(Stream); } 
	}
	
	public static float LoadFloat(ByteBuffer Stream) throws IOException
	{
		return Stream.getFloat();
	}
	
	public static void LoadFloat(ByteBuffer Stream, float[] f) throws IOException
	{
		for(int i = 0; i < f.length; i++) { f[i] = LoadFloat(Stream); } 
	}
	
	
	//Double
	
	public static int GetDoubleLength(double d) { return 8; }
	
	public static int GetDoubleLength(double[] d) { return (d.length * 8); }
	
	public static void SaveDouble(DataOutputStream Stream, double d) throws IOException
	{
		Stream.writeDouble(d);
	}
	
	public static void SaveDouble(DataOutputStream Stream, double d[]) throws IOException
	{
		for(int i = 0; i < d.length; i++) { SaveDouble(Stream,d[i]); }
	}
	
	public static void SaveDouble(ByteBuffer Stream, double d) throws IOException
	{
		Stream.putDouble(d);
	}
	
	public static void SaveDouble(ByteBuffer Stream, double[] d) throws IOException
	{
		for(int i = 0; i < d.length; i++) { SaveDouble(Stream,d[i]); }
	}

	
	public static double LoadDouble(DataInputStream Stream) throws IOException
	{
		return Stream.readDouble();
	}
	
	
	public static void LoadDouble(DataInputStream Stream, double[] d) throws IOException
	{
		for(int i = 0; i < d.length; i++) { d[i] = LoadDouble(Stream); } 
	}
	
	
	public static double LoadDouble(ByteBuffer Stream) throws IOException
	{
		return Stream.getDouble();
	}

	
	public static void LoadDouble(ByteBuffer Stream, double[] d) throws IOException
	{
		for(int i = 0; i < d.length; i++) { d[i] = LoadDouble(Stream); } 
	}
	
	//String
	public static int GetStringLength(String strValue)
	{
		return GetStringLength(strValue,"");
	}
	
	public static int GetStringLength(String strValue, String encodingType)
	{
		int i;
		if( strValue == null || strValue.length() == 0 ){ i = 4; }
		else
		{
			StringEncoder enc = (StringEncoder)deref(encoder);
			if( enc == null || !enc.matches(encodingType) )
			{
				enc = new StringEncoder(encodingType);
				set(encoder,enc);
			}
			i = enc.Encode(strValue).position() + 4;
		}
		return i;
	}

	
	public static int GetStringLength(String[] strValue)
	{
		return GetStringLength(strValue,"");
	}
	
	public static int GetStringLength(String[] strValue, String encodingType)
	{
		int length = 0;
		for(int i = 0; i < strValue.length; i++)
		{ length += GetStringLength(strValue[i],encodingType); }
		return length;
	}
	
	
	public static int GetStringMaxLength(String strValue)
	{
		return GetStringMaxLength(strValue,"");
	}
	
	public static int GetStringMaxLength(String strValue, String encodingType)
	{
		int i;
		
		if( strValue == null || strValue.length() == 0 ){ i = 4; }
		else
		{
			StringEncoder enc = (StringEncoder)deref(encoder);
			
			if( enc == null || !enc.matches(encodingType) )
			{
				enc = new StringEncoder(encodingType);
				set(encoder,enc);
			}
			
			i = enc.getMaxLength(strValue) + 4;
		}
		
		return i;
	}

	public static int GetStringMaxLength(String[] strValue)
	{
		return GetStringLength(strValue,"");
	}
	
	
	public static int GetStringMaxLength(String[] strValue, String encodingType)
	{
		int length = 0;
		for(int i = 0; i < strValue.length; i++)
		{ length += GetStringLength(strValue[i],encodingType); }
		return length;
	}
	
	public static void SaveString(DataOutputStream Stream, String strValue)
                       throws IOException
	{
		SaveString(Stream,strValue,"");
	}
	
	
	public static void SaveString(DataOutputStream Stream, String strValue, String encodingType)
                       throws IOException
	{
		if( strValue == null || strValue.length() == 0 ){ Stream.writeInt(0); }
		else
		{
			StringEncoder enc = (StringEncoder)deref(encoder);
			if( enc == null || !enc.matches(encodingType) )
			{
				enc = new StringEncoder(encodingType);
				set(encoder,enc);
			}
			
			ByteBuffer bbuff = enc.Encode(strValue);
			Stream.writeInt(bbuff.position());
			Stream.write(bbuff.array(),0,bbuff.position());
		}
	}
	
	
	public static void SaveString(DataOutputStream Stream, String[] strValue)
              throws IOException
    {  
		SaveString(Stream,strValue,""); 
	}
	
	
	public static void SaveString(DataOutputStream Stream, String[] strValue,String encodingType)
                       throws IOException
    { 
			for(int i = 0; i < strValue.length; i++) 
			{ SaveString(Stream,strValue[i],encodingType); }
	}
		
	
	public static void SaveString(ByteBuffer Stream, String strValue)
                   throws IOException
    { 
		 SaveString(Stream,strValue,"");
	}
	
	
	public static void SaveString(ByteBuffer Stream, String strValue,String encodingType)
                       throws IOException
    {
		if( strValue == null || strValue.length() == 0 ){ Stream.putInt(0); }
		else
		{
			StringEncoder enc = (StringEncoder)deref(encoder);
			if( enc == null || !enc.matches(encodingType) )
			{
				enc = new StringEncoder(encodingType);
				set(encoder,enc);
			}
			enc.Encode(Stream,strValue);
		}
	}
	
	
	public static void SaveString(ByteBuffer Stream, String[] strValue)
                   throws IOException
    { 
		SaveString(Stream,strValue,""); 
	}
	
	
	public static void SaveString(ByteBuffer Stream, String[] strValue, String encodingType)
                       throws IOException
     {
			for(int i = 0; i < strValue.length; i++)
			{ SaveString(Stream,strValue[i],encodingType); }
	  }
	
	
	public static String LoadString(DataInputStream Stream)
                     throws IOException
    { 
		return LoadString(Stream,"");
	}
	
	public static String LoadString(DataInputStream Stream, String encodingType)
            throws IOException
    {
		String       s;
		int       nLength;
		nLength = Stream.readInt();
		if( nLength > 0 )
		{
			byte[] byteValue = readBytes(Stream, nLength);
			s = (encodingType.length()>0)?
					new String(byteValue,encodingType):
					new String(byteValue);
		}
		else{ s = new String(); }
		return s;
	}
	
	
	public static void LoadString(DataInputStream Stream, String[] strValue)
              throws IOException
    { 
		LoadString(Stream,strValue,"");
    }

	
	public static void LoadString(DataInputStream Stream, String[] strValue, String encodingType)
              throws IOException
    {
			for(int i = 0; i < strValue.length; i++) 
			{ strValue[i] = LoadString(Stream,encodingType); }
    }

	public static String LoadString(ByteBuffer Stream)
                     throws IOException
    { 
		return LoadString(Stream,"");
	}
	
	public static String LoadString(ByteBuffer Stream, String encodingType)
            throws IOException
    {
		String       s;
		int       nLength;
		nLength = Stream.getInt();
		if( nLength > 0 )
		{	
			byte[]   byteValue  = Stream.array();
			int      nPos      = Stream.position();
			
			s = (encodingType.length()>0)?
					new String(byteValue,nPos,nLength,encodingType):
					new String(byteValue,nPos,nLength);
			
			((Buffer) Stream).position( nPos + nLength );
		}
		else{ s = new String(); }
		return s;
	}
	
	
	public static void LoadString(ByteBuffer Stream, String[] strValue)
              throws IOException
    { 
		LoadString(Stream,strValue,"");
    }

	
	public static void LoadString(ByteBuffer Stream, String[] strValue, String encodingType)
              throws IOException
    {
			for(int i = 0; i < strValue.length; i++) {
			strValue[i] = LoadString(Stream,encodingType); }
    }

	
	//Message:
	public static int GetMessageLength(IMessage Message) throws XDRException
	{
		boolean bFlag = Message.GetSubMessageFlag();
		Message.SetSubMessageFlag(true);
		final int nLength = Message.GetLength();
		
		Message.SetSubMessageFlag(bFlag);
		
		return nLength;
	}

	public static int GetMessageLength(IMessage[] Message) throws XDRException
	{
		int nLength = 0;
		for(int i = 0; i < Message.length; i++)
		{ nLength += GetMessageLength(Message[i]); }
		return nLength;
	}

	public static void SaveMessage(DataOutputStream Stream,
                                   IMessage   Message)
                throws IOException, XDRException
	{
		boolean bFlag = Message.GetSubMessageFlag();
		Message.SetSubMessageFlag(true);
		
		try   { Message.Save(Stream);  }
		finally { Message.SetSubMessageFlag(bFlag); }
	}

	public static void SaveMessage(DataOutputStream Stream,
                                   IMessage[] Message)
                throws IOException, XDRException
    { 
		for(int i = 0; i < Message.length; i++) { SaveMessage(Stream,Message[i]); } 
	}

	
	public static void SaveMessage(ByteBuffer Stream,
                                   IMessage   Message)
              throws IOException, XDRException
	{
		boolean bFlag = Message.GetSubMessageFlag();
		Message.SetSubMessageFlag(true);
		
		try   { Stream.put(Message.Save());  }
		finally { Message.SetSubMessageFlag(bFlag); }
	}

	public static void SaveMessage(ByteBuffer Stream,
                                   IMessage[] Message)
              throws IOException, XDRException
    { 
		for(int i = 0; i < Message.length; i++) { SaveMessage(Stream,Message[i]); } 
	}
	

	public static void LoadMessage(DataInputStream Stream,
                                   IMessage   Message)
                throws IOException, XDRException
	{
		boolean bFlag = Message.GetSubMessageFlag();
		Message.SetSubMessageFlag(true);
		
		try   { Message.Load(Stream);  }
		finally { Message.SetSubMessageFlag(bFlag); }
	}


	public static void LoadMessage(DataInputStream Stream,
                                   IMessage[] Message)
                throws IOException, XDRException
    { 
		for(int i = 0; i < Message.length; i++) { LoadMessage(Stream,Message[i]); } 
	}

	
	public static void LoadMessage(ByteBuffer Stream,
                                   IMessage   Message)
                throws IOException, XDRException
	{
		boolean bFlag = Message.GetSubMessageFlag();
		Message.SetSubMessageFlag(true);
		
		try   { int bytes = Message.Load(Stream.array(), Stream.position()); ((Buffer) Stream).position(Stream.position()+bytes);  }
		finally { Message.SetSubMessageFlag(bFlag); }
	}

	public static void LoadMessage(ByteBuffer Stream,
                                   IMessage[] Message)
                throws IOException, XDRException
    { 
		for(int i = 0; i < Message.length; i++) { LoadMessage(Stream,Message[i]); } 
	}
	
	
	//Inner Class:: 
	private static final class StringEncoder
	{
		private final CharBuffer in = CharBuffer.allocate(8096);
		private final char[] tempChars = in.array();
		private Charset charset = null;
		private CharsetEncoder encoder = null;
		private byte[] destination = null;
	
		private boolean matches(String encodingType)
		{
			Charset cs = Charset.defaultCharset();
			if (encodingType != null && encodingType.length() > 0
			&& Charset.isSupported(encodingType))
			{ cs = Charset.forName(encodingType); }
			return cs.equals(charset);
		}
	
		private static void check(CoderResult cr)
		{
			if( cr.isOverflow() ) { throw new BufferOverflowException(); }
			if( cr.isError() ) { throw new IllegalArgumentException(cr.toString()); }
		}
	
		public StringEncoder(String encodingType)
		{
			charset = Charset.defaultCharset();
			if (encodingType != null && encodingType.length() > 0
	    	&& Charset.isSupported(encodingType)) 
			{ charset = Charset.forName(encodingType); }
			encoder = charset.newEncoder();
	    }
	 
	    public final int getMaxLength(String strValue)
	    { return (int) (strValue.length() * encoder.maxBytesPerChar()); }
	    
	    
	    //reuses the destination buffer whenever possible
	    public final ByteBuffer Encode(String strValue)
	    {
	    	ByteBuffer wrapper;
	    
	    	if( charset == Charset.defaultCharset() )
	    	{ 
	    		wrapper = ByteBuffer.wrap(strValue.getBytes()); 
	    		((Buffer) wrapper).position(wrapper.limit());
	    	}
	    	else //encode
	    	{
	    		encoder.reset();
	    		if( destination == null ) 
	    		{ destination = new byte[(int)(strValue.length() * encoder.maxBytesPerChar())]; } 
	    		else 
	    		{ 
	    			int strLen = (int)(strValue.length() * encoder.maxBytesPerChar());
	    			if( destination.length < strLen ) { destination = new byte[strLen]; }
	    		}
	    		
	    		wrapper = ByteBuffer.wrap(destination);
	    		
	    		int readOffset	= 0;
	    		boolean bDone	= false;
	    		while(!bDone)
	    		{
	    			int readLength = strValue.length() - readOffset;

	    			if( readLength > tempChars.length ) { readLength = tempChars.length; }

	    			strValue.getChars(readOffset, readOffset + readLength, tempChars, 0);
	    			((Buffer) in).clear();
	    			((Buffer) in).limit(readLength);
	    			
	    			readOffset += readLength;
	    			if (readOffset == strValue.length()) { bDone = true; } else { bDone = false; }
	    			encoder.encode(in, wrapper, bDone);
	    		} 
	    		encoder.flush(wrapper);
	    		
	    	}
	    	return wrapper;
	   }
	  
	 
	    public final void Encode(ByteBuffer wrapper, String strValue)
	    {
	    	encoder.reset();
	    	
	    	int lengthEnd;
	    	
	    	int lengthStart = wrapper.position();
	    	((Buffer) wrapper).position(lengthStart+4);
	    	
	    	int readOffset	= 0;
	    	boolean bDone	= false;
	    	while(!bDone)
	    	{
	    		int readLength = strValue.length() - readOffset;

	    		if( readLength > tempChars.length ) { readLength = tempChars.length; }

	    		strValue.getChars(readOffset, readOffset + readLength, tempChars, 0);
	    		((Buffer) in).clear();
	    		((Buffer) in).limit(readLength);
	    		
	    		readOffset += readLength;
	    		if (readOffset == strValue.length()) { bDone = true; } else { bDone = false; }
	    		
	    		check(encoder.encode(in, wrapper, bDone));
	    	}
	    	
	    	check(encoder.flush(wrapper));
	    	
	    		lengthEnd = wrapper.position();
	    		
	    		int length = (lengthEnd-lengthStart) - 4;
	    		
	    		((Buffer) wrapper).position(lengthStart);
	    		wrapper.putInt(length);
	    		((Buffer) wrapper).position(lengthEnd);
	   }

	}
	
}
