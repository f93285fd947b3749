/*
 * Base for runtime exceptions that carry a code and the moment they were built. The message is
 * fixed once in the constructor and then returned by getMessage and by a JSON-like toString.
 */
package net.velrono.redfort.exceptions;

import java.util.Date;

/** 
 *  Enrich runtime exception expressiveness
 */
public abstract class RunExTemplate extends RuntimeException {
    private final String code;
    private final String message;
    private final long timestamp;
    private final String prettyStamp;

    protected RunExTemplate(String code, String message) {
        // Throwable keeps this short code>message text, while the overridden getMessage returns
        // the longer form built below.
        super(code + ">" + message);
        
        // One clock read feeds both the raw millisecond stamp and its Date text, so the two always
        // describe the same instant.
        long now = System.currentTimeMillis();
        this.code = code;
        this.timestamp = now;
        this.prettyStamp = new Date(now).toString();
        
        this.message = code + "::" + message + "; Thrown at raw:" 
                + timestamp + ", pretty: " + prettyStamp;
    }
    
    public String getCode() {
        return code;
    }
    
    @Override
    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPrettyStamp() {
        return prettyStamp;
    }

    @Override
    public String toString() {
        return new StringBuilder().append('{')
                .append("\"code\":\"").append(code).append('"')
                .append(",\"message\":\"").append(message).append('"')
                .append(",\"rawTimeStamp\":").append(timestamp)
                .append(",\"prettyTimeStamp\":\"").append(prettyStamp).append('"')
                .append('}')
                .toString();
    }
}
