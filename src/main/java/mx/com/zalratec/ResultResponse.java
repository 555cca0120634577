/*
 * Carries a single integer result code through the Response interface.
 */
package mx.com.zalratec;

import model.Response;

public class ResultResponse implements Response {
    public int code;

    public ResultResponse(int code){
        this.code = code;
    }
}
