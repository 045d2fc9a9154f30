/*
 * A checked exception whose message is set after construction; getMessage returns that message,
 * which is empty by default.
 */
package com.dortezo.hotel.xml;

public class ResponseFailedException extends Exception {

    private static final long serialVersionUID = 7992419297324984451L;

    private String faildMsg = "";
    
    @Override
    public String getMessage() {
        return faildMsg;
    }

    public void setMsg(String msg) {
        this.faildMsg = msg;
    }
}
