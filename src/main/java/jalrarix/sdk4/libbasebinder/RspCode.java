/*
 * Holds the result codes: zero for success, minus one for error.
 */
package jalrarix.sdk4.libbasebinder;

public class RspCode
{
	public static final String TAG = "RspCode";


	/** 
	 *  操作成功
	 */
	public static final int OK = 0;
	
	/** 
	 * 操作错误
	 */
	public static final int ERROR = -1;
}
