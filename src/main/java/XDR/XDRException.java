package XDR;

public class XDRException extends Exception
{
	public XDRException()                { super(); } 
	public XDRException(String strError) { super(strError); } 
}
