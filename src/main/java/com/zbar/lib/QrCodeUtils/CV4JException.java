/*
 * Unchecked exception carrying a message, a cause, or both, so callers need not declare or catch
 * it.
 */
package com.zbar.lib.QrCodeUtils;

public class CV4JException extends RuntimeException {
    private static final long serialVersionUID = -2565764903880816387L;

    public CV4JException(String message) {
        super(message);
    }

    public CV4JException(Throwable cause) {
        super(cause);
    }

    public CV4JException(String message, Throwable cause) {
        super(message, cause);
    }

}
