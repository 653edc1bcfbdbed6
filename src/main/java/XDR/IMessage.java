package XDR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IMessage
{
	public abstract String GetName();
	public abstract int GetID();
	public abstract int GetLength() throws XDRException;

	public abstract boolean GetSubMessageFlag();
	public abstract void SetSubMessageFlag(boolean bFlag);

	public abstract void Load(InputStream   stream) throws IOException, XDRException;
	public abstract byte[] Save()                   throws IOException, XDRException;
	public abstract int    Load(byte[] buff,int nPos)  throws IOException, XDRException;
	public abstract void   Save(OutputStream stream)
					     throws IOException, XDRException;
}
