/*
 * Checked exception for network errors; each of its four constructors hands its message and cause
 * straight to the Exception constructor of the same shape.
 */
package cn.zalvovo.wifi.comm.falconexception;

/**网络错误时抛出的异常
 */
public class NetErrorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NetErrorException()
    {   
        super();
    }

    public NetErrorException(String detailMessage)
    {   
        super(detailMessage);
    }

    public NetErrorException(String detailMessage, Throwable throwable)
    {   
        super(detailMessage, throwable);
    }
    
    public NetErrorException(Throwable throwable)
    {
        super(throwable);
    }
    
}
