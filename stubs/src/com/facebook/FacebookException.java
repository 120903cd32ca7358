// Stand-in for the Facebook SDK's exception (com.facebook.FacebookException).
// Not the library: a plain unchecked exception.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
